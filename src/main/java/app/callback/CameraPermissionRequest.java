/*
 * A deferred callback that, when run, passes the camera permission host's activity and the stored
 * permission list to XXPermissions.startPermissionActivity.
 */
package app.callback;

import com.hjq.permissions.XXPermissions;

import java.util.List;

import app.pdf.util.Callback;

public final class CameraPermissionRequest implements Callback {
    public final CameraPermissionCallback host;
    public final List permissions;

    public CameraPermissionRequest(CameraPermissionCallback cameraPermissionCallback, List list) {
        this.host = cameraPermissionCallback;
        this.permissions = list;
    }

    @Override
    public final void run() {
        XXPermissions.startPermissionActivity(host.activity, permissions);
    }
}
