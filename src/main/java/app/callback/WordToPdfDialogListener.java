/*
 * Dialog button handler that closes the activity's progressDialog, whichever button was pressed.
 */
package app.callback;

import android.content.DialogInterface;

import maker.pdf.converter.ui.WordToPdfAcivity;

public class WordToPdfDialogListener implements DialogInterface.OnClickListener {

    public final WordToPdfAcivity activity;

    public WordToPdfDialogListener(WordToPdfAcivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.dismiss();
    }
}
