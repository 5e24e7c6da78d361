/*
 * Click handler that closes the AlertDialog given at construction. The EditWaterMarkActivity
 * argument is not stored.
 */
package app.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import maker.pdf.converter.ui.EditWaterMarkActivity;

public class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissListener(EditWaterMarkActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
