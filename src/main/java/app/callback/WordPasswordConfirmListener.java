/*
 * Confirms the password option of the Word screen, then, whatever was typed, sends the
 * "refresh.word.list" broadcast and closes the option dialog.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import maker.pdf.converter.ui.WordToPdfAcivity;

/**
 * Confirm handler for the Word screen's password option. A non-empty entry is stored in
 * extraValues and marks the menu item checked.
 */
public class WordPasswordConfirmListener implements View.OnClickListener {

    public final WordToPdfAcivity activity;
    public final EditText passwordInput;
    public final ArrayList items;
    /**
     * Index into items; the entry there must be a FuncMenuItem, or the cast in onClick throws
     * ClassCastException.
     */
    public final int position;

    public WordPasswordConfirmListener(WordToPdfAcivity activity, EditText passwordInput, ArrayList items, int position) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String password = passwordInput.getText().toString();

        // An empty entry neither removes a password stored earlier nor unchecks the item, so the
        // earlier choice stays in effect and only the dialog closes.
        if (!password.equals("")) {
            activity.extraValues.put("password", password);
            ((FuncMenuItem) items.get(position)).checked = true;
        }

        Intent intent = new Intent();
        intent.setAction("refresh.word.list");
        activity.sendBroadcast(intent);
        activity.optionDialog.dismiss();
    }
}
