package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Remove handler for the photo screen's password option: clears the field, drops the stored
 * password and unchecks the menu item; the broadcast makes the lists redraw.
 */
public class PasswordRemoveListener implements View.OnClickListener {

    public final PdfPhotoActivity activity;
    public final EditText passwordInput;
    public final ArrayList items;
    public final int position;

    public PasswordRemoveListener(PdfPhotoActivity activity, EditText passwordInput, ArrayList items, int position) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        passwordInput.setText("");
        activity.settings.remove("password");
        ((FuncMenuItem) items.get(position)).checked = false;

        Intent intent = new Intent();
        intent.setAction(PdfPhotoActivity.refreshAction);
        activity.sendBroadcast(intent);
        activity.optionDialog.dismiss();
    }
}
