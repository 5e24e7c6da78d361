package app.callback;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

import app.pdf.util.AppUtils;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.SelectImagesActivity;

public class CameraPermissionCallback implements OnPermissionCallback {
    public final SelectImagesActivity activity;

    public CameraPermissionCallback(SelectImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // The camera opens only when all requested permissions are granted. A partial grant does
        // nothing.
        if (!all) {
            return;
        }
        activity.openCamera();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // When the permission is permanently denied, a dialog explains it and then hands the same
        // list to CameraPermissionRequest. Otherwise only a toast is shown.
        if (never) {
            AppUtils.showDialogThen(activity, activity.getString(R.string.permission_camera), new CameraPermissionRequest(this, permissions));
            return;
        }
        AppUtils.showToast(activity, activity.getString(R.string.permission_deny_camera));
    }
}
