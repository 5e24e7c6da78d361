/*
 * Click handler that only dismisses the Word-to-PDF activity's option dialog, storing no value and
 * sending no refresh broadcast.
 */
package app.callback;

import android.view.View;

import maker.pdf.converter.ui.WordToPdfAcivity;

public class WordDialogCloseListener implements View.OnClickListener{
    public WordDialogCloseListener(WordToPdfAcivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.optionDialog.dismiss();
    }

    private final WordToPdfAcivity activity;
}
