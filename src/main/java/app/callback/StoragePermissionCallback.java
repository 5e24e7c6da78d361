package app.callback;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

import app.pdf.util.AppUtils;
import app.service.FileScanService;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordSelectActivity;
import maker.pdf.converter.ui.WordToPdfAcivity;

public class StoragePermissionCallback implements OnPermissionCallback {
    public final WordToPdfAcivity activity;

    public StoragePermissionCallback(WordToPdfAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // The scan service and the Word file list start only when all requested permissions are
        // granted. A partial grant does nothing.
        if (!all) {
            return;
        }
        ContextCompat.startForegroundService(activity, new Intent(activity, FileScanService.class));
        Intent intent = new Intent(activity, WordSelectActivity.class);
        intent.putExtra("subfix", new String[]{".doc", ".docx"});
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // When the permission is permanently denied, a dialog explains it and then opens the
        // settings screen through PermissionRequest. Otherwise only a toast is shown.
        if (never) {
            AppUtils.showDialogThen(activity, activity.getString(R.string.permission_storage), new PermissionRequest(this, permissions));
            return;
        }
        AppUtils.showToast(activity, activity.getString(R.string.permission_deny_storage));
    }
}
