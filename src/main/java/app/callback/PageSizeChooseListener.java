/*
 * OK handler for the Word-to-PDF page size dialog. It takes the tag of the checked radio button as
 * the page size; for the tag "other" it uses the first token of the spinner's selected text
 * instead. The result is stored under "pagesize" in the activity's extra values, the menu item is
 * marked checked, "refresh.word.list" is broadcast and the dialog closes.
 */
package app.callback;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.pdf.adapters.FuncMenuItem;
import maker.pdf.converter.ui.WordToPdfAcivity;

public class PageSizeChooseListener implements View.OnClickListener{
    public PageSizeChooseListener(WordToPdfAcivity activity, RadioGroup group, View dialogView, Spinner spinner, ArrayList items, int index) {
        this.activity = activity;
        this.group = group;
        this.dialogView = dialogView;
        this.spinner = spinner;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Log.d("pickview", "select radiobutton tag: " + this.group.getTag()+"");
        int radioButtonId = this.group.getCheckedRadioButtonId();

        // The checked button must be inside dialogView; its tag is the page size, and the tag "other"
        // defers to the spinner.
        String tag = dialogView.findViewById(radioButtonId).getTag().toString();
        if(tag.equals("other"))
        {
            String val = this.spinner.getSelectedItem().toString();
            // take the leading non-whitespace part of the spinner text
            Pattern pattern   = Pattern.compile("([^\\s]*)");
            Matcher   matcher   = pattern.matcher(val);
            if (matcher.find())
                tag = matcher.group(1);
        }

        Log.d("pickview","final tag:" + tag);
        this.activity.extraValues.put("pagesize", tag);
        ((FuncMenuItem) this.items.get(this.index)).checked = true;
        Intent intent = new Intent();
        // This is the same action string that PasswordClearListener broadcasts.
        intent.setAction("refresh.word.list");
        this.activity.sendBroadcast(intent);

        this.activity.optionDialog.dismiss();
    }


    private final WordToPdfAcivity activity;
    private final RadioGroup group;
    private final View dialogView;
    private final Spinner spinner;
    private final ArrayList items;
    private final int index;
}
