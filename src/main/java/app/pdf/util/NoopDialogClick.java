/*
 * A dialog button listener that does nothing, for buttons where the dialog's default dismissal is
 * enough.
 */
package app.pdf.util;

import android.content.DialogInterface;

public final class NoopDialogClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Do nothing.
    }
}
