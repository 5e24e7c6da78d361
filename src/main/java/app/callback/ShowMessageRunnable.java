/*
 * Hides the merge screen's progress bar and shows the given message as a toast. It touches views,
 * so it must run on the UI thread.
 */
package app.callback;

import android.view.View;

import app.pdf.util.AppUtils;
import maker.pdf.converter.ui.MergePdfActivity;

public class ShowMessageRunnable implements Runnable {
    public final MergePdfActivity activity;
    public final String message;

    public ShowMessageRunnable(MergePdfActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        AppUtils.showToast(activity, message);
    }
}
