/*
 * Unlike the option listeners, it sends no refresh broadcast and changes no menu entries.
 */
package app.callback;

import android.view.View;

import maker.pdf.converter.ui.WordToPdfAcivity;

/**
 * Closes the optionDialog without applying anything.
 */
public class WordToPdfMenuDismissListener implements View.OnClickListener {

	public final WordToPdfAcivity activity;

	public WordToPdfMenuDismissListener(WordToPdfAcivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.optionDialog.dismiss();
	}
}
