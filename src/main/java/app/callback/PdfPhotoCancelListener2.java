package app.callback;

import android.view.View;

import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Cancel handler that closes optionDialog without storing any option.
 */
public class PdfPhotoCancelListener2 implements View.OnClickListener {

	public final PdfPhotoActivity activity;

	public PdfPhotoCancelListener2(PdfPhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.optionDialog.dismiss();
	}
}
