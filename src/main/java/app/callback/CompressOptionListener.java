/*
 * Confirms the compression option in PdfPhotoActivity. A non-empty trimmed rate is stored as a
 * string under "compress" in activity.settings, may be remembered, and appears in the menu item at
 * position as the compress label, the value and a percent sign. For example, input 60 shows as
 * label + "60%". A refreshAction broadcast follows and optionDialog closes, also when the input is
 * empty.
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

public class CompressOptionListener implements View.OnClickListener {

	public final PdfPhotoActivity activity;
	public final EditText compressInput;
	public final CheckBox checkBox;
	public final ArrayList items;
	public final int position;

	public CompressOptionListener(PdfPhotoActivity activity,
			EditText compressInput, ArrayList items, int position,
			CheckBox checkBox) {
		this.activity = activity;
		this.compressInput = compressInput;
		this.items = items;
		this.position = position;
		this.checkBox = checkBox;
	}

	public void onClick(View v) {

		String compRate = compressInput.getText().toString().trim();

		if (!compRate.equals("")) {
			activity.settings.put("compress", compRate);
			((FuncMenuItem) items.get(position)).checked = true;

			// When remember is checked, the input must be an integer or Integer.valueOf throws.
			// The value goes to prefs and Defaults.compress.
			if (checkBox.isChecked()) {
				// 记住设置
				int value = Integer.valueOf(compRate);
				PrefHelper.writePref("compress", value);
				// 设置默认值
				Defaults.compress = value;
			}

			((FuncMenuItem) items.get(position)).title = activity
					.getString(R.string.menu_compress) + compRate + "%";
			((FuncMenuItem) items.get(position)).checked = true;
		}

		// The broadcast is sent even when nothing was stored, so the option list always redraws
		// before the dialog closes.
		Intent intent = new Intent();
		intent.setAction(PdfPhotoActivity.refreshAction);
		activity.sendBroadcast(intent);

		activity.optionDialog.dismiss();
	}
}
