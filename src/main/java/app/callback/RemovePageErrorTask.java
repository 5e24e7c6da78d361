/*
 * PageRemoveTask posts this to the UI thread when loading or saving fails. It hides the loading
 * bar and shows the message as a toast.
 */
package app.callback;

import android.view.View;

import app.pdf.util.AppUtils;
import maker.pdf.converter.ui.RemovePageActivity;

/**
 * Implements Runnable so it can be passed to runOnUiThread.
 */
public class RemovePageErrorTask implements Runnable {
  public final RemovePageActivity activity;
  public final String message;

  public RemovePageErrorTask(RemovePageActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  public void run() {
    activity.loadingBar.setVisibility(View.GONE);
    AppUtils.showToast(activity, message);
  }
}
