/*
 * Confirms the border option in PdfPhotoActivity's option dialog. A non-empty trimmed input is
 * stored as a string under "border" in activity.settings, and the menu item at position gets the
 * border label plus the value and is marked checked. For example, " 12 " is stored and shown as
 * 12. A refreshAction broadcast is sent and optionDialog closes either way, so an empty input only
 * refreshes and closes.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import app.pdf.util.Defaults;
import app.pdf.util.PrefHelper;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.PdfPhotoActivity;

public class BorderOptionListener implements View.OnClickListener {

	public final PdfPhotoActivity activity;
	public final EditText input;
	public final CheckBox checkBox;
	/**
	 * Menu entries of the activity. The one at position is cast to FuncMenuItem, so it must be
	 * one.
	 */
	public final ArrayList items;
	public final int position;

	public BorderOptionListener(PdfPhotoActivity activity, EditText input,
			CheckBox checkBox, ArrayList items, int position) {
		this.activity = activity;
		this.input = input;
		this.checkBox = checkBox;
		this.items = items;
		this.position = position;
	}

	public void onClick(View v) {

		String border = input.getText().toString().trim();

		if (!border.equals("")) {
			activity.settings.put("border", border);

			// Remembered input must be an integer or Integer.valueOf throws. It goes to prefs and
			// Defaults.border.
			if (checkBox.isChecked()) {
				int value = Integer.valueOf(border);
				PrefHelper.writePref("border", value);
				Defaults.border = value;
			}

			((FuncMenuItem) items.get(position)).title = activity
					.getString(R.string.menu_border) + border;
			((FuncMenuItem) items.get(position)).checked = true;
		}

		Intent intent = new Intent();
		intent.setAction(PdfPhotoActivity.refreshAction);
		activity.sendBroadcast(intent);

		activity.optionDialog.dismiss();
	}
}
