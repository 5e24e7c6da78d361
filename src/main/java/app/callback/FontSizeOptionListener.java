/*
 * Confirms the font size option in WordToPdfAcivity. A non-empty trimmed value is stored as a
 * string under "fontsize" in activity.extraValues, may be remembered, and becomes part of the
 * title of the menu item at position, which is marked checked. A refresh broadcast is then sent
 * and optionDialog closes, also when the input is empty.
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
import maker.pdf.converter.ui.WordToPdfAcivity;

public class FontSizeOptionListener implements View.OnClickListener {

	public final WordToPdfAcivity activity;
	public final EditText input;
	public final ArrayList items;
	public final int position;
	public final CheckBox checkBox;

	public FontSizeOptionListener(WordToPdfAcivity activity, EditText input,
			ArrayList items, int position, CheckBox checkBox) {
		this.activity = activity;
		this.input = input;
		this.items = items;
		this.position = position;
		this.checkBox = checkBox;
	}

	public void onClick(View v) {

		String fontSize = input.getText().toString().trim();

		if (!fontSize.equals("")) {
			activity.extraValues.put("fontsize", fontSize);

			((FuncMenuItem) items.get(position)).checked = true;

			// When remember is checked, the input must be an integer or Integer.valueOf throws.
			// The value goes to prefs and Defaults.fontSize.
			if (checkBox.isChecked()) {
				// 记住设置
				int value = Integer.valueOf(fontSize);
				PrefHelper.writePref("fontsize", value);
				// 设置默认值
				Defaults.fontSize = value;
			}

			((FuncMenuItem) items.get(position)).title = activity
					.getString(R.string.fontsize_menu) + fontSize;
			((FuncMenuItem) items.get(position)).checked = true;
		}

		Intent intent = new Intent();
		// The action is a literal string here, unlike the constant used by the PdfPhotoActivity
		// listeners, so a receiver must register this exact text.
		intent.setAction("refresh.word.list");
		activity.sendBroadcast(intent);

		activity.optionDialog.dismiss();
	}
}
