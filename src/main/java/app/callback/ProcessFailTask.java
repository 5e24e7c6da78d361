/*
 * Runnable that PasswordProtectTask posts to the UI thread when encryption or saving fails. It
 * hides the activity's progress bar and shows the given message as a toast.
 */
package app.callback;

import android.view.View;

import app.pdf.util.AppUtils;
import maker.pdf.converter.ui.AddPasswordActivity;

public class ProcessFailTask implements Runnable {
    public ProcessFailTask(AddPasswordActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        AppUtils.showToast(activity,message);
    }

    private final AddPasswordActivity activity;
    private final String message;
}
