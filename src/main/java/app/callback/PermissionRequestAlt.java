package app.callback;

import com.hjq.permissions.XXPermissions;

import java.util.List;

import app.pdf.util.Callback;

/**
 * Deferred action for the second storage permission flow: opens the permission settings screen for
 * the host's activity with the given list.
 */
public final class PermissionRequestAlt implements Callback {
    public final StoragePermissionCallback2 host;
    public final List permissions;

    public PermissionRequestAlt(StoragePermissionCallback2 storagePermissionCallback2, List list) {
        this.host = storagePermissionCallback2;
        this.permissions = list;
    }

    @Override
    public final void run() {
        StoragePermissionCallback2 storagePermissionCallback2 = this.host;
        List list = this.permissions;
        XXPermissions.startPermissionActivity(storagePermissionCallback2.activity, list);
    }
}
