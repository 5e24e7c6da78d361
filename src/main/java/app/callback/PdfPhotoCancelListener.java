package app.callback;

import android.view.View;

import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Only dismisses the photo screen's option dialog; nothing is saved or broadcast.
 */
public class PdfPhotoCancelListener implements View.OnClickListener{
    public PdfPhotoCancelListener(PdfPhotoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.optionDialog.dismiss();
    }

    private final PdfPhotoActivity activity;
}
