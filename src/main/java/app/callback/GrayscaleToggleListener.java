/*
 * Click handler for the photo option dialog's grayscale checkbox. It stores the checkbox state as
 * a setting and copies it onto the menu item at the given index. It then broadcasts
 * PdfPhotoActivity's refresh action and closes the option dialog.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import maker.pdf.converter.ui.PdfPhotoActivity;

public class GrayscaleToggleListener implements View.OnClickListener {
    public GrayscaleToggleListener(PdfPhotoActivity activity, CheckBox checkBox, ArrayList items, int index) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onClick(View view) {

        // The state is stored as the string "1" when checked and "0" when not, not as a boolean.
        activity.settings.put("grayscale", ( checkBox.isChecked() ? "1" : "0"));
        // The menu item's checked flag follows the checkbox, so unchecking resets it.
        ((FuncMenuItem) items.get(index)).checked = checkBox.isChecked();

        Intent intent = new Intent();
        intent.setAction(PdfPhotoActivity.refreshAction);
        activity.sendBroadcast(intent);
        activity.optionDialog.dismiss();
    }


    private final PdfPhotoActivity activity;
    private final CheckBox checkBox;
    private final ArrayList items;
    private final int index;


}
