/*
 * On click, stores the trimmed input text as the activity's password and closes the dialog. It
 * then calls loadPages, so the load runs with the password just entered.
 */
package app.callback;

import android.view.View;
import android.widget.EditText;

import maker.pdf.converter.ui.RemovePageActivity;

public class RemovePageConfirmListener implements View.OnClickListener {
    public final RemovePageActivity activity;
    public final EditText textInput;

    public RemovePageConfirmListener(RemovePageActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(View v) {
        // Trimming drops leading and trailing spaces, so "  abc " becomes "abc".
        activity.password = textInput.getText().toString().trim();
        activity.dialog.dismiss();
        activity.loadPages();
    }
}
