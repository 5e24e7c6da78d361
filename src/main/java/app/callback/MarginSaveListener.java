/*
 * Click handler for the photo margin dialog. It reads the four margin fields and stores them as
 * one JSON-style string under "margin" in the activity's settings. It then marks the menu item at
 * the given index as checked, broadcasts the refresh action and closes the option dialog.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.pdf.adapters.FuncMenuItem;
import app.pdf.util.AppUtils;
import maker.pdf.converter.ui.PdfPhotoActivity;

public class MarginSaveListener implements View.OnClickListener {
    public MarginSaveListener(PdfPhotoActivity activity, EditText topInput, EditText bottomInput,
                              EditText leftInput, EditText rightInput, ArrayList items, int index) {
        this.activity = activity;
        this.topInput = topInput;
        this.bottomInput = bottomInput;
        this.leftInput = leftInput;
        this.rightInput = rightInput;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Each field is trimmed before it is passed to AppUtils.parseFloatOr, with 0.0f as the
        // default argument.
        float top = AppUtils.parseFloatOr(topInput.getText().toString().trim(), 0.0f);
        float bottom = AppUtils.parseFloatOr(bottomInput.getText().toString().trim(), 0.0f);
        float left = AppUtils.parseFloatOr(leftInput.getText().toString().trim(), 0.0f);
        float right = AppUtils.parseFloatOr(rightInput.getText().toString().trim(), 0.0f);

        // Each value is inserted through Float's string form and wrapped in quotes, so typing 5 in
        // the top field gives "top":"5.0" in the stored string.
        String margin = "{\"top\":\"" + top + "\",\"bottom\":\"" + bottom + "\",\"left\":\"" + left
                + "\",\"right\":\"" + right + "\"}";
        // Saving marks the menu item checked whatever values were entered, unlike the grayscale
        // toggle, which follows its checkbox.
        activity.settings.put("margin", margin);

        ((FuncMenuItem) items.get(index)).checked = true;
        Intent intent = new Intent();
        intent.setAction(PdfPhotoActivity.refreshAction);
        activity.sendBroadcast(intent);
        activity.optionDialog.dismiss();
    }


    private final PdfPhotoActivity activity;
    private final EditText topInput;
    private final EditText bottomInput;
    private final EditText leftInput;
    private final EditText rightInput;
    private final ArrayList items;
    private final int index;


}
