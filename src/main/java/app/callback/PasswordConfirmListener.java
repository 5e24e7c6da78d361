package app.callback;

import android.view.View;
import android.widget.EditText;

import maker.pdf.converter.ui.AddPasswordActivity;

/**
 * Confirm handler of the open-password dialog on the add-password screen: the typed text becomes
 * the password that opens the source file, and the protect task runs again.
 */
public class PasswordConfirmListener implements View.OnClickListener {
    public final AddPasswordActivity activity;
    public final EditText input;

    public PasswordConfirmListener(AddPasswordActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        activity.openPassword = input.getText().toString();
        activity.passwordDialog.dismiss();
        activity.progressBar.setVisibility(View.VISIBLE);
        new Thread(new PasswordProtectTask(activity, activity.passwordInput.getText().toString())).start();
    }
}
