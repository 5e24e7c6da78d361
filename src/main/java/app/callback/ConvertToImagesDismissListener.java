package app.callback;

import android.view.View;

import maker.pdf.converter.ui.ConvertToImagesActivity;

/**
 * Tapping the preview image closes the dialog held in the activity's passwordDialog field.
 */
public class ConvertToImagesDismissListener implements View.OnClickListener {

	public final ConvertToImagesActivity activity;

	public ConvertToImagesDismissListener(ConvertToImagesActivity _activity) {
		activity = _activity;
	}

	public void onClick(View v) {
		activity.passwordDialog.dismiss();
	}
}
