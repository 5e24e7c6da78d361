/*
 * Supplies FuncMenuItem entries to a list on the word-to-PDF screen and draws each entry as an
 * icon with a title. Tapping an entry maps its id to an action code, which opens the password,
 * font-size or page-size option dialog. Each dialog is stored on the activity. Its buttons get
 * listeners that receive the activity, the dialog's controls, the shared item list and the tapped
 * position, so each listener knows which entry it acts on.
 */
package app.pdf.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callback.PageSizeSelectListener;
import app.callback.WordDialogCloseListener;
import app.callback.PageSizeChooseListener;
import app.callback.PasswordClearListener;
import app.callback.WordPasswordConfirmListener;
import app.callback.WordToPdfMenuDismissListener;
import app.callback.FontSizeOptionListener;
import app.callback.RadioSpinnerListener;

import java.util.ArrayList;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordToPdfAcivity;

public class MenuAdapter extends BaseAdapter {
   public WordToPdfAcivity activity;
   /**
    * The list is kept as given, not copied, so the dialog listeners that receive it and this
    * adapter work on the same entries.
    */
   public ArrayList<FuncMenuItem> items;

   public MenuAdapter(WordToPdfAcivity activity, ArrayList<FuncMenuItem> items) {
      this.activity = activity;
      this.items = items;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Every row reports id 0, so entries can only be told apart by position.
      return 0;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      // A new row view is inflated on every call with no parent, and convertView is not used.
      View itemView = LayoutInflater.from(this.activity).inflate(R.layout.pdf_photo_menu_item, null);
      final FuncMenuItem item = this.items.get(position);
      itemView.findViewById(R.id.photo_icon).setBackgroundResource(item.iconRes);
      ((TextView) itemView.findViewById(R.id.photo_title)).setText(item.title);
      // item and position are final so that this click listener can use them after getView has
      // returned.
      itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Only logs whether the tapped entry has id 8; this does not change what happens next.
            Log.d("pickview", (item.id == 8) + "");
            // The item's id is mapped to an action code. Code 7 opens the password dialog, 13
            // the font-size dialog and 14 the page-size dialog. Any other code does nothing on
            // tap.
            int action = MenuActions.actionOf(item.id);
            if (action != 7) {
               if (action == 13) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                  View dialogView = View.inflate(activity, R.layout.dialog_fontsize, null);
                  builder.setView(dialogView);
                  AlertDialog dialog = builder.create();
                  // Stored on the activity, replacing any dialog held there before, where
                  // listeners given the activity can reach it.
                  activity.optionDialog = dialog;
                  dialog.show();
                  EditText fontSizeInput = dialogView.findViewById(R.id.dialog_input);
                  CheckBox rememberBox = dialogView.findViewById(R.id.chk);
                  dialogView.findViewById(R.id.dialog_close).setOnClickListener(new WordToPdfMenuDismissListener(activity));
                  // The confirm listener gets the typed size, the checkbox, the item list and the
                  // tapped position.
                  dialogView.findViewById(R.id.input_ok).setOnClickListener(new FontSizeOptionListener(activity, fontSizeInput, items, position, rememberBox));
               } else if (action == 14) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                  View dialogView = View.inflate(activity, R.layout.dialog_pagesize, null);
                  builder.setView(dialogView);
                  AlertDialog dialog = builder.create();
                  activity.optionDialog = dialog;
                  dialog.show();
                  RadioGroup radioGroup = dialogView.findViewById(R.id.dialog_radio_grp);
                  Spinner spinner = dialogView.findViewById(R.id.droplist);
                  // The page-size drop list starts on its fifth entry, index 4.
                  spinner.setSelection(4);
                  // Each of these two listeners is given the other control, so a change on one
                  // side can reach the other.
                  radioGroup.setOnCheckedChangeListener(new RadioSpinnerListener(activity, spinner));
                  spinner.setOnItemSelectedListener(new PageSizeSelectListener(activity, radioGroup));
                  dialogView.findViewById(R.id.dialog_close).setOnClickListener(new WordDialogCloseListener(activity));
                  // Confirm gets both controls, the whole dialog view, the item list and the
                  // position.
                  dialogView.findViewById(R.id.input_ok).setOnClickListener(new PageSizeChooseListener(activity, radioGroup, dialogView, spinner, items, position));
               }
            } else {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               View dialogView = View.inflate(activity, R.layout.dialog_password, null);
               builder.setView(dialogView);
               AlertDialog dialog = builder.create();
               activity.optionDialog = dialog;
               dialog.show();
               EditText passwordInput = dialogView.findViewById(R.id.dialog_input);
               // The remove button gets the same input, list and position as confirm, but through
               // its own listener.
               dialogView.findViewById(R.id.input_remove).setOnClickListener(new PasswordClearListener(activity, passwordInput, items, position));
               dialogView.findViewById(R.id.dialog_close).setOnClickListener(new WordDialogCloseListener(activity));
               dialogView.findViewById(R.id.input_ok).setOnClickListener(new WordPasswordConfirmListener(activity, passwordInput, items, position));
            }
         }
      });
      // Items whose checked is false get the selected square background.
      if (!item.checked) {
         itemView.setBackgroundResource(R.drawable.square_select);
      } else {
         itemView.setBackgroundResource(R.drawable.square_normal);
      }
      return itemView;
   }
}
