/*
 * Stores the password typed in PdfPhotoActivity's option dialog under "password" in
 * activity.settings and marks the menu item at position checked. It then broadcasts refreshAction
 * and closes optionDialog.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import maker.pdf.converter.ui.PdfPhotoActivity;

public class PdfPhotoPasswordListener implements View.OnClickListener {

	public final PdfPhotoActivity activity;
	public final EditText passwordInput;
	public final ArrayList items;
	public final int position;

	public PdfPhotoPasswordListener(PdfPhotoActivity activity,
			EditText passwordInput, ArrayList items, int position) {
		this.activity = activity;
		this.passwordInput = passwordInput;
		this.items = items;
		this.position = position;
	}

	public void onClick(View v) {

		// Unlike the other option inputs, the text is not trimmed, so spaces stay part of the
		// password. An empty input leaves settings and the menu unchanged.
		String password = passwordInput.getText().toString();

		if (!password.equals("")) {
			activity.settings.put("password", password);
			((FuncMenuItem) items.get(position)).checked = true;
		}

		Intent intent = new Intent();
		intent.setAction(PdfPhotoActivity.refreshAction);
		activity.sendBroadcast(intent);

		activity.optionDialog.dismiss();
	}
}
