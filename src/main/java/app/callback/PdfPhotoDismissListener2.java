package app.callback;

import android.view.View;

import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Click handler that only closes optionDialog and applies no input.
 */
public class PdfPhotoDismissListener2 implements View.OnClickListener {

	public final PdfPhotoActivity activity;

	public PdfPhotoDismissListener2(PdfPhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.optionDialog.dismiss();
	}
}
