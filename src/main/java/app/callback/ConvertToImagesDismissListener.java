package app.callback;

import android.view.View;

import maker.pdf.converter.ui.ConvertToImagesActivity;

/**
 * Tapping the preview image closes the dialog held in the activity's dialog field.
 */
public class ConvertToImagesDismissListener implements View.OnClickListener {

	public final ConvertToImagesActivity activity;

	public ConvertToImagesDismissListener(ConvertToImagesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
