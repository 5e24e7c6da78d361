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
import java.util.Objects;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordToPdfAcivity;

/**
 * Adapter for the function menu of the word-to-PDF screen. Each row shows an item's icon and
 * title, and a tap opens the settings dialog for that item's action.
 */
public class MenuAdapter extends BaseAdapter {
   public WordToPdfAcivity activity;
   public ArrayList<FuncMenuItem> items;

   public MenuAdapter(WordToPdfAcivity wordToPdfAcivity, ArrayList<FuncMenuItem> arrayList) {
      this.activity = wordToPdfAcivity;
      this.items = arrayList;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int i) {
      return this.items.get(i);
   }

   @Override
   public long getItemId(int i) {
      // Every row reports id 0, so rows can only be told apart by position.
      return 0;
   }

   @Override
   public View getView(final int position, View view, ViewGroup viewGroup) {
      // A fresh row view is inflated on every call and the recycled view is not used, so each
      // returned row carries its own new click listener.
      View inflate = LayoutInflater.from(this.activity).inflate(R.layout.pdf_photo_menu_item, null);
      final FuncMenuItem item = this.items.get(position);
      ((ImageView) inflate.findViewById(R.id.photo_icon)).setBackgroundResource(item.iconRes);
      ((TextView) inflate.findViewById(R.id.photo_title)).setText(item.title);
      // The listener keeps the item and position from bind time. The confirm listeners below get
      // the live items list and this position, and work on the entry at that index.
      inflate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Log.d("pickview", (item.id == 8) + "");
            // The item's id is mapped to an action code. Code 7 opens the password dialog, 13
            // the font-size dialog and 14 the page-size dialog. Any other code does nothing on
            // tap.
            int action = MenuActions.actionOf(item.id);
            if (action != 7) {
               if (action == 13) {
                  final WordToPdfAcivity wordToPdfAcivity = MenuAdapter.this.activity;
                  ArrayList<FuncMenuItem> menuItems = MenuAdapter.this.items;
                  Objects.requireNonNull(wordToPdfAcivity);
                  AlertDialog.Builder builder = new AlertDialog.Builder(wordToPdfAcivity);
                  View inflate = View.inflate(wordToPdfAcivity, R.layout.dialog_fontsize, null);
                  builder.setView(inflate);
                  AlertDialog dialog = builder.create();
                  // The open dialog is kept on the activity. The close and confirm listeners are
                  // given the activity, not the dialog itself.
                  wordToPdfAcivity.supportActionBarDelegate = dialog;
                  dialog.show();
                  EditText editText = (EditText) inflate.findViewById(R.id.dialog_input);
                  CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.chk);
                  ((Button) inflate.findViewById(R.id.dialog_close)).setOnClickListener(new WordToPdfMenuDismissListener(wordToPdfAcivity));
                  ((Button) inflate.findViewById(R.id.input_ok)).setOnClickListener(new FontSizeOptionListener(wordToPdfAcivity, editText, menuItems, position, checkBox));
               } else if (action == 14) {
                  WordToPdfAcivity wordToPdfAcivity2 = MenuAdapter.this.activity;
                  ArrayList<FuncMenuItem> arrayList = MenuAdapter.this.items;
                  Objects.requireNonNull(wordToPdfAcivity2);
                  AlertDialog.Builder builder2 = new AlertDialog.Builder(wordToPdfAcivity2);
                  View inflate2 = View.inflate(wordToPdfAcivity2, R.layout.dialog_pagesize, null);
                  builder2.setView(inflate2);
                  AlertDialog dialog2 = builder2.create();
                  wordToPdfAcivity2.supportActionBarDelegate = dialog2;
                  dialog2.show();
                  RadioGroup radioGroup = (RadioGroup) inflate2.findViewById(R.id.dialog_radio_grp);
                  Spinner spinner = (Spinner) inflate2.findViewById(R.id.droplist);
                  // The spinner starts on its fifth entry (index 4) before either listener is
                  // attached.
                  spinner.setSelection(4);
                  // Each listener is handed the other control, so a change in the radio group or
                  // the spinner can act on its partner.
                  radioGroup.setOnCheckedChangeListener(new RadioSpinnerListener(wordToPdfAcivity2, spinner));
                  spinner.setOnItemSelectedListener(new PageSizeSelectListener(wordToPdfAcivity2, radioGroup));
                  ((Button) inflate2.findViewById(R.id.dialog_close)).setOnClickListener(new WordDialogCloseListener(wordToPdfAcivity2));
                  ((Button) inflate2.findViewById(R.id.input_ok)).setOnClickListener(new PageSizeChooseListener(wordToPdfAcivity2, radioGroup, inflate2, spinner, arrayList, position));
               }
            } else {
               WordToPdfAcivity wordToPdfAcivity3 = MenuAdapter.this.activity;
               ArrayList<FuncMenuItem> arrayList2 = MenuAdapter.this.items;
               Objects.requireNonNull(wordToPdfAcivity3);
               AlertDialog.Builder builder3 = new AlertDialog.Builder(wordToPdfAcivity3);
               View inflate3 = View.inflate(wordToPdfAcivity3, R.layout.dialog_password, null);
               builder3.setView(inflate3);
               AlertDialog dialog3 = builder3.create();
               wordToPdfAcivity3.supportActionBarDelegate = dialog3;
               dialog3.show();
               EditText editText2 = (EditText) inflate3.findViewById(R.id.dialog_input);
               ((Button) inflate3.findViewById(R.id.input_remove)).setOnClickListener(new PasswordClearListener(wordToPdfAcivity3, editText2, arrayList2, position));
               ((Button) inflate3.findViewById(R.id.dialog_close)).setOnClickListener(new WordDialogCloseListener(wordToPdfAcivity3));
               ((Button) inflate3.findViewById(R.id.input_ok)).setOnClickListener(new WordPasswordConfirmListener(wordToPdfAcivity3, editText2, arrayList2, position));
            }
         }
      });
      // Items whose checked is false get the selected square background.
      if (!item.checked) {
         inflate.setBackgroundResource(R.drawable.square_select);
      } else {
         inflate.setBackgroundResource(R.drawable.square_normal);
      }
      return inflate;
   }
}
