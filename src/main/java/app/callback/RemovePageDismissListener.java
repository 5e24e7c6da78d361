/*
 * Click handler that closes the dialog held in RemovePageActivity's dialog field.
 */
package app.callback;

import android.view.View;

import maker.pdf.converter.ui.RemovePageActivity;

public class RemovePageDismissListener implements View.OnClickListener {

	public final RemovePageActivity activity;

	public RemovePageDismissListener(RemovePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
