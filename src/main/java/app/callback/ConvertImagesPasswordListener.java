package app.callback;

import android.view.View;
import android.widget.EditText;

import maker.pdf.converter.ui.ConvertToImagesActivity;

/**
 * Confirm handler of the open-password dialog: stores the trimmed password, closes the dialog and
 * renders the pages again with it.
 */
public class ConvertImagesPasswordListener implements View.OnClickListener {
    public final ConvertToImagesActivity activity;
    public final EditText textInput;

    public ConvertImagesPasswordListener(ConvertToImagesActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(View v) {
        activity.password = textInput.getText().toString().trim();
        activity.dialog.dismiss();
        activity.loadImages();
    }
}
