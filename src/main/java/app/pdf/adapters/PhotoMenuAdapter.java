/*
 * Builds the views for the photo screen's function menu. A tap maps the item's id through
 * MenuActions.actionOf and opens the matching option dialog. Each dialog follows one pattern:
 * build it from a layout, store it in activity.optionDialog and show it. A close button is then
 * wired to PdfPhotoCloseListener and an OK button to an option listener. Most OK listeners get the
 * inputs, the shared item list and the tapped position so they can update that item. The make-PDF
 * listener gets only the activity and a text field.
 */
package app.pdf.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callback.BorderOptionListener;
import app.callback.CompressOptionListener;
import app.callback.GrayscaleToggleListener;
import app.callback.MakePdfConfirmListener;
import app.callback.MarginSaveListener;
import app.callback.PdfPhotoCloseListener;
import app.callback.PdfPhotoPasswordListener;
import app.callback.PasswordRemoveListener;

import java.util.ArrayList;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Adapter for the photo screen's function menu. Each FuncMenuItem supplies an icon resource, a
 * title, an id and a checked flag.
 */
public class PhotoMenuAdapter extends BaseAdapter {
    /**
     * Typed as PdfPhotoActivity because the dialogs write its optionDialog field and call
     * loadInterstitialAd on it.
     */
    public PdfPhotoActivity activity;

    /**
     * The constructor keeps the caller's list itself, and the option listeners receive this same
     * list with the tapped position.
     */
    public ArrayList<FuncMenuItem> items;

    public PhotoMenuAdapter(PdfPhotoActivity activity, ArrayList<FuncMenuItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every item reports id 0. The click handling below uses FuncMenuItem.id instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a fresh view is inflated on every call.
        View layout;

        // Positions 0 to 4 use the standard item layout and get the checked-state background
        // below. Position 5 and later use the last-item layout.
        if (position < 5) {
            layout = LayoutInflater.from(activity).inflate(R.layout.pdf_photo_menu_item, null);
        } else {
            layout = LayoutInflater.from(activity).inflate(R.layout.pdf_photo_menu_item_last, null);
        }

        ImageView iconView = layout.findViewById(R.id.photo_icon);

        FuncMenuItem item = items.get(position);
        // The icon is set as a background, so it is scaled to the view's bounds instead of drawn
        // as image content.
        iconView.setBackgroundResource(item.iconRes);

        TextView textView = layout.findViewById(R.id.photo_title);
        textView.setText(item.title);

        // A new listener is made per getView call and captures this item and position.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs only whether the raw id equals 8, under the tag pickview.
                Log.d("pickview", (item.id == 8) + "");
                // The switch uses the value returned by MenuActions.actionOf for item.id, not item.id
                // itself. Cases 7 to 12 each open one dialog, and any other value does nothing.
                switch (MenuActions.actionOf(item.id)) {
                    // Password dialog with remove, close and OK buttons. The remove and OK
                    // listeners each receive the input field, the item list and the position.
                    case 7: {
                        //Add Password
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // This local layout shadows the row view also named layout, so the
                        // findViewById calls below search the dialog's view.
                        View layout = View.inflate(activity, R.layout.dialog_password, null);
                        builder.setView(layout);
                        // The dialog is stored in activity.optionDialog so the close and confirm
                        // listeners can dismiss it. Opening another dialog replaces the reference.
                        activity.optionDialog = builder.create();
                        activity.optionDialog.show();
                        final EditText inputText = layout.findViewById(R.id.dialog_input);
                        final Button removeBtn = layout.findViewById(R.id.input_remove);
                        removeBtn.setOnClickListener(new PasswordRemoveListener(activity, inputText, items, position));

                        final Button cancelBtn = layout.findViewById(R.id.dialog_close);
                        cancelBtn.setOnClickListener(new PdfPhotoCloseListener(activity));

                        final Button okBtn = layout.findViewById(R.id.input_ok);
                        okBtn.setOnClickListener(new PdfPhotoPasswordListener(activity, inputText, items, position));
                        break;
                    }


                    // Compress dialog. The text input and checkbox are passed to
                    // CompressOptionListener, with the checkbox last.
                    case 8: {
                        //pop dialog

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View layout = View.inflate(activity, R.layout.dialog_compress, null);
                        builder.setView(layout);
                        activity.optionDialog = builder.create();
                        activity.optionDialog.show();

                        final EditText inputText = layout.findViewById(R.id.dialog_input);
                        final CheckBox chk = layout.findViewById(R.id.chk);
                        final Button cancelBtn = layout.findViewById(R.id.dialog_close);
                        cancelBtn.setOnClickListener(new PdfPhotoCloseListener(activity));

                        final Button okBtn = layout.findViewById(R.id.input_ok);
                        okBtn.setOnClickListener(new CompressOptionListener(activity, inputText, items, position, chk));


                    }


                    // This break sits outside the case braces but still ends case 8.
                    break;

                    case 9: {
                        //pop dialog

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View layout = View.inflate(activity, R.layout.dialog_border, null);
                        builder.setView(layout);
                        activity.optionDialog = builder.create();
                        activity.optionDialog.show();

                        final EditText inputText = layout.findViewById(R.id.dialog_input);
                        final CheckBox chk = layout.findViewById(R.id.chk);
                        final Button cancelBtn = layout.findViewById(R.id.dialog_close);
                        cancelBtn.setOnClickListener(new PdfPhotoCloseListener(activity));

                        final Button okBtn = layout.findViewById(R.id.input_ok);
                        // Unlike the compress case, the checkbox comes before the list and
                        // position, matching BorderOptionListener's constructor.
                        okBtn.setOnClickListener(new BorderOptionListener(activity, inputText, chk, items, position));


                    }


                    break;

                    // Margin dialog. The four fields are passed as top, bottom, left, right, and
                    // that order must match MarginSaveListener's parameters.
                    case 10: {
                        //pop dialog

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View layout = View.inflate(activity, R.layout.dialog_margin, null);
                        builder.setView(layout);
                        activity.optionDialog = builder.create();
                        activity.optionDialog.show();

                        final EditText topText = layout.findViewById(R.id.dialog_input_top);
                        final EditText bottomText = layout.findViewById(R.id.dialog_input_bottom);
                        final EditText leftText = layout.findViewById(R.id.dialog_input_left);
                        final EditText rightText = layout.findViewById(R.id.dialog_input_right);
                        final Button cancelBtn = layout.findViewById(R.id.dialog_close);
                        cancelBtn.setOnClickListener(new PdfPhotoCloseListener(activity));

                        final Button okBtn = layout.findViewById(R.id.input_ok);
                        okBtn.setOnClickListener(new MarginSaveListener(activity, topText, bottomText, leftText, rightText, items, position));


                    }


                    break;

                    // Grayscale dialog with only a checkbox and no text input.
                    case 11: {
                        //pop dialog

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View layout = View.inflate(activity, R.layout.dialog_grayscale, null);
                        builder.setView(layout);
                        activity.optionDialog = builder.create();
                        activity.optionDialog.show();

                        final CheckBox chk = layout.findViewById(R.id.chk);
                        final Button cancelBtn = layout.findViewById(R.id.dialog_close);
                        cancelBtn.setOnClickListener(new PdfPhotoCloseListener(activity));

                        final Button okBtn = layout.findViewById(R.id.input_ok);
                        okBtn.setOnClickListener(new GrayscaleToggleListener(activity, chk, items, position));


                    }


                    break;

                    // Make-PDF dialog. No break follows, but as the last case it has nothing to
                    // fall into.
                    case 12: {
                        //pop dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View layout = View.inflate(activity, R.layout.dialog_makepdf, null);
                        builder.setView(layout);

                        activity.optionDialog = builder.create();
                        activity.optionDialog.show();

                        final EditText inputText = layout.findViewById(R.id.dialog_input);
                        final Button cancelBtn = layout.findViewById(R.id.dialog_close);
                        cancelBtn.setOnClickListener(new PdfPhotoCloseListener(activity));

                        final Button okBtn = layout.findViewById(R.id.input_ok);

                        // The ad load is requested as soon as the dialog opens, before OK or close
                        // is pressed.
                        activity.loadInterstitialAd(1);
                        // Unlike the other confirm listeners, this one receives no list or
                        // position, only the activity and the text field.
                        okBtn.setOnClickListener(new MakePdfConfirmListener(activity, inputText));


                    }
                }
            }
        });

        // Only the first five positions get a background. Unchecked items get square_select and
        // checked items get square_normal.
        if (position < 5) {
            if (!item.checked) {
                layout.setBackgroundResource(R.drawable.square_select);
            } else if (item.checked) {
                layout.setBackgroundResource(R.drawable.square_normal);
            } else {
                return layout;
            }
        }
        // Rows at position 5 and later keep whatever background their layout defines.
        return layout;
    }
}
