/*
 * Dismisses the RemovePageActivity's dialog on click and does nothing else. No password is read
 * and no pages are loaded.
 */
package app.callback;

import android.view.View;

import maker.pdf.converter.ui.RemovePageActivity;

public class RemovePageCancelListener implements View.OnClickListener {
    public final RemovePageActivity activity;

    public RemovePageCancelListener(RemovePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
