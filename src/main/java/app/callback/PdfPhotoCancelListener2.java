package app.callback;

import android.view.View;

import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Cancel handler that closes loadingDialog without storing any option.
 */
public class PdfPhotoCancelListener2 implements View.OnClickListener {

	public final PdfPhotoActivity activity;

	public PdfPhotoCancelListener2(PdfPhotoActivity _activity) {
		this.activity = _activity;
	}

	public void onClick(View v) {
		activity.loadingDialog.dismiss();
	}
}
