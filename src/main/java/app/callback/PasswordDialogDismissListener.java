package app.callback;

import android.view.View;

import maker.pdf.converter.ui.AddPasswordActivity;

/**
 * Closes the open-password dialog of the add-password screen without retrying.
 */
public class PasswordDialogDismissListener implements View.OnClickListener {
    public final AddPasswordActivity activity;

    public PasswordDialogDismissListener(AddPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordDialog.dismiss();
    }
}
