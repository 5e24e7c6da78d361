package app.callback;

import android.view.View;

import maker.pdf.converter.ui.EditWaterMarkActivity;

/**
 * Click handler that closes the dialog passed at construction.
 */
public class DialogDismissListener implements View.OnClickListener {

    public final c.b.c.g_2 dialog;

    public DialogDismissListener(EditWaterMarkActivity activity, c.b.c.g_2 _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
