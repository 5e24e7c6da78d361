package app.callback;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

import app.pdf.util.AppUtils;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.SelectImagesActivity;

public class StoragePermissionCallback2 implements OnPermissionCallback {
    public final SelectImagesActivity activity;

    public StoragePermissionCallback2(SelectImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Images load only when all requested permissions are granted. A partial grant does
        // nothing.
        if (!all) {
            return;
        }
        activity.loadImages(true);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // When the permission is permanently denied, a dialog explains it and then hands the same
        // list to PermissionRequestAlt. Otherwise only a toast is shown.
        if (never) {
            AppUtils.showDialogThen(activity, activity.getString(R.string.permission_storage), new PermissionRequestAlt(this, permissions));
            return;
        }
        AppUtils.showToast(activity, activity.getString(R.string.permission_deny_storage));
    }
}
