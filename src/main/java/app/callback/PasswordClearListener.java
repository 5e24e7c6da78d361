/*
 * Clear handler for the Word-to-PDF password dialog. It empties the input and drops any stored
 * "password" entry from the activity's extra values. It then unchecks the menu item at the given
 * index, broadcasts "refresh.word.list" and closes the dialog.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import maker.pdf.converter.ui.WordToPdfAcivity;

public class PasswordClearListener implements View.OnClickListener{
    public PasswordClearListener(WordToPdfAcivity activity, EditText editText, ArrayList items, int index) {
        this.activity = activity;
        this.passwordInput = editText;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        passwordInput.setText("");
        if( activity.extraValues.containsKey("password")) {
            activity.extraValues.remove("password");
        }
        ((FuncMenuItem) items.get(index)).checked = false;

        // Uses the same "refresh.word.list" action as the page size handler.
        Intent intent = new Intent();
        intent.setAction("refresh.word.list");
        activity.sendBroadcast(intent);
        activity.optionDialog.dismiss();
    }

    private final WordToPdfAcivity activity;
    private final EditText passwordInput;
    private final ArrayList items;
    private final int index;
}
