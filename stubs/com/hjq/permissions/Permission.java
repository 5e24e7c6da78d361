// Stand-in for the unserved permission helper (XXPermissions, Permission): permission names.
package com.hjq.permissions;

public class Permission {
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
}
