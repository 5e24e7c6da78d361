/*
 * Static helpers for the UI and for parsing: an MD5 hex digest, hiding the soft keyboard, parsing
 * numbers with a default, toasts, tip dialogs and a PDF document picker. Each tip dialog inflates
 * a layout that holds a dialog_title text and an iknown button. showFilePickerTip and
 * showTipDialog keep AppConfig flags so that each key shows its tip only once. showFilePickerTip
 * leads into openFilePicker, and the picker's result goes back to the hosting activity.
 */
package app.pdf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.security.MessageDigest;

import app.pdf.config.AppConfig;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;

public class AppUtils {
    /**
     * Returns the digest as 32 uppercase hex characters, two per byte. Any failure returns an
     * empty string, and that includes a null input, which throws inside the try.
     */
    public static String md5(String input) {
        StringBuilder ret = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(input.getBytes());
            ret = new StringBuilder(md5.length * 2);
            // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as FF and
            // not as a negative number.
            for (byte b : md5)
                ret.append(String.format("%02X", new Integer(b & 0xff)));
        } catch (Exception e) {
            return "";
        }
        return ret.toString();
    }
    //隐藏软键盘
    public static boolean hideKeyboard(Activity activity) {
        // Returns false when there is no activity or no input service. Otherwise it returns the
        // input manager's own result for the activity's window token.
        if (null == activity) return false;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) return false;

        return imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Null or unparsable text gives defaultVal. For example, "1.5" gives 1.5f, while "abc" gives
     * the default.
     */
    public static float parseFloatOr(String number, float defaultVal) {
        if(number == null) return defaultVal;

        try {
            return Float.parseFloat(number);
        }catch (NumberFormatException ex) {
            return defaultVal;
        }
    }

    /**
     * Follows the same rule as parseFloatOr: "12" gives 12, while "12.5" or "" gives defaultVal.
     */
    public static int parseIntOr(String number, int defaultVal) {
        if(number == null) return defaultVal;

        try {
            return Integer.parseInt(number);
        }catch (NumberFormatException ex) {
            return defaultVal;
        }
    }

    /**
     * ctx must be an AppCompatActivity or the cast throws. The result comes back with request code 900.
     */
    public static void openFilePicker(Context ctx, boolean multiMode){
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // In multi-select mode, a long toast also tells the user how to pick several files.
        if(multiMode){
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            AppUtils.showLongToast(ctx.getString(R.string.select_multi_file));
        }
        i.setType("file/*.pdf"); //PDF文件
        // The MIME array limits the picker to PDF documents.
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{ //需要MimeType数组
                "application/pdf"
        });

        Intent destIntent = Intent.createChooser(i, "Choose File");
        ((AppCompatActivity)ctx).startActivityForResult(destIntent, 900); //文件选择请求码
    }

    public static void showFilePickerTip(final Context ctx, String key, final boolean multiMode){
        // The tip shows once per key. The flag is set right after the dialog is shown, so later
        // calls open the picker directly, even if this dialog was closed without its button.
        if(!AppConfig.getFlag("rm_tipinfo", key)){
            //显示注释
            final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            final View view = View.inflate(ctx, R.layout.rm_dialog_tip, null);

            builder.setView(view);

            final AlertDialog dialog = builder.create();
            TextView tvText = view.findViewById(R.id.dialog_title);
            tvText.setText(ctx.getString(R.string.search_file_tip_alert));
            view.findViewById(R.id.iknown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog) {
                        dialog.dismiss();
                        // The picker opens only from this button, after the dialog has been
                        // dismissed.
                        openFilePicker(ctx, multiMode);
                    }
                }
            });

            dialog.show();
            AppConfig.setFlag("rm_tipinfo", key, true);
        }else{
            openFilePicker(ctx, multiMode);
        }
    }

    public static void showLongToast(String msg){
        Toast toast = Toast.makeText(StartApplication.getAppContext(),msg,Toast.LENGTH_LONG);
        // The toast is anchored at the bottom and raised 180 pixels. It uses the application
        // context, so no activity is needed.
        toast.setGravity(Gravity.BOTTOM,0,180);
        toast.show();
    }

    /**
     * Shows msg once per code, tracked under the tipinfo group. Any error is shown as a toast of
     * its message, and errors from that toast are ignored.
     */
    public static void showTipDialog(final Context activity, String code, final String msg){
        try{
            if(!AppConfig.getFlag("tipinfo", code)){
                //显示注释
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final View view = View.inflate(activity, R.layout.dialog_tip, null);

                builder.setView(view);

                final AlertDialog dialog = builder.create();
                TextView tvText = view.findViewById(R.id.dialog_title);
                tvText.setText(msg);
                view.findViewById(R.id.iknown).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialog) dialog.dismiss();
                    }
                });

                dialog.show();
                AppConfig.setFlag("tipinfo", code, true);
            }
        }catch(Exception ex){
            try {
                AppUtils.showToast(activity, ex.getMessage());
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Unlike the tip methods, this dialog shows every time. callback must not be null, and it runs
     * only after the iknown button dismisses the dialog, not when the dialog is closed another
     * way.
     */
    public static void showDialogThen(final Context ctx, String msg, final Callback callback){
        //显示注释
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final View view = View.inflate(ctx, R.layout.dialog_tip, null);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        TextView tvText = view.findViewById(R.id.dialog_title);
        tvText.setText(msg);
        view.findViewById(R.id.iknown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) dialog.dismiss();
                callback.run();
            }
        });

        dialog.show();
    }

    /**
     * A plain long toast on the given context, without the positioning that showLongToast applies.
     */
    public static void showToast(Context ctx, String msg){
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
}
