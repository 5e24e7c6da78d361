package app.callback;

import android.view.View;

import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Only dismisses the photo screen's option dialog; no setting changes.
 */
public class PdfPhotoDismissListener implements View.OnClickListener {
    public PdfPhotoDismissListener(PdfPhotoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.optionDialog.dismiss();
    }

    private final PdfPhotoActivity activity;
}
