package app.callback;

import android.view.View;

import com.hjq.permissions.XXPermissions;

import maker.pdf.converter.ui.WordToPdfAcivity;

/**
 * Up to Android 10, Word files are picked from the app's own file list, which needs the storage
 * permission first.
 */
public class WordSelectListener implements View.OnClickListener {
    public final WordToPdfAcivity activity;

    public WordSelectListener(WordToPdfAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        XXPermissions.with(activity).permission(android.Manifest.permission.READ_EXTERNAL_STORAGE).request(new StoragePermissionCallback(activity));
    }
}
