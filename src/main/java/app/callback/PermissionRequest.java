package app.callback;

import com.hjq.permissions.XXPermissions;

import java.util.List;

import app.pdf.util.Callback;

/**
 * Deferred action for the storage permission flow: opens the permission settings screen for the
 * host's activity with the given permission list.
 */
public final class PermissionRequest implements Callback {
    public final StoragePermissionCallback host;
    public final List permissions;

    public PermissionRequest(StoragePermissionCallback storagePermissionCallback, List list) {
        this.host = storagePermissionCallback;
        this.permissions = list;
    }

    @Override
    public final void run() {
        StoragePermissionCallback storagePermissionCallback = this.host;
        List list = this.permissions;
        XXPermissions.startPermissionActivity(storagePermissionCallback.activity, list);
    }
}
