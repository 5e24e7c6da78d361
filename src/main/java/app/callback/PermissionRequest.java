/*
 * Callback that, when run, passes the storage permission host's activity and the stored permission
 * list to XXPermissions.startPermissionActivity.
 */
package app.callback;

import com.hjq.permissions.XXPermissions;

import java.util.List;

import app.pdf.util.Callback;

public final class PermissionRequest implements Callback {
    public final StoragePermissionCallback host;
    public final List permissions;

    public PermissionRequest(StoragePermissionCallback host, List permissions) {
        this.host = host;
        this.permissions = permissions;
    }

    @Override
    public final void run() {
        XXPermissions.startPermissionActivity(host.activity, permissions);
    }
}
