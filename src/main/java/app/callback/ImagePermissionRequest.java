/*
 * Callback that, when run, hands the image permission host's activity and the stored permission
 * list to XXPermissions.startPermissionActivity.
 */
package app.callback;

import com.hjq.permissions.XXPermissions;

import java.util.List;

import app.pdf.util.Callback;

public final class ImagePermissionRequest implements Callback {
    public final ImagePermissionCallback host;
    public final List permissions;

    public ImagePermissionRequest(ImagePermissionCallback imagePermissionCallback, List list) {
        this.host = imagePermissionCallback;
        this.permissions = list;
    }

    @Override
    public final void run() {
        // Both fields are final, so these locals hold the same values that were given to the
        // constructor.
        ImagePermissionCallback imagePermissionCallback = this.host;
        List list = this.permissions;
        XXPermissions.startPermissionActivity(imagePermissionCallback.activity, list);
    }
}
