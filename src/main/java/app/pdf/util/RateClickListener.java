/*
 * A dialog click handler that dismisses the dialog and opens the app-store page for the context's
 * own package. It opens the page only if some activity can handle the market intent, which avoids
 * an exception when none can. Either way, it then records has_rate as true in the "pdf"
 * preferences, the same file PrefHelper uses, so the flag is set even when the store never opened.
 */
package app.pdf.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import maker.pdf.converter.StartApplication;

public final class RateClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.d("msg", "msg:" + context.getPackageName());
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        if(intent.resolveActivity(context.getPackageManager()) != null){
            context.startActivity(intent);
        }
        SharedPreferences prefs = StartApplication.getAppContext().getSharedPreferences("pdf", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("has_rate", true);
        edit.commit();
    }
}
