package app.pdf.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import maker.pdf.converter.StartApplication;

public final class RateClickListener implements DialogInterface.OnClickListener {
    public final Context appContext;

    public RateClickListener(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.d("msg", "msg:" + appContext.getPackageName());
        intent.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
        // Without this check, startActivity would throw ActivityNotFoundException on devices with
        // no store app.
        if(intent.resolveActivity(appContext.getPackageManager()) != null){
            appContext.startActivity(intent);
        }
        SharedPreferences prefs = StartApplication.getAppContext().getSharedPreferences("pdf", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("has_rate", true);
        edit.commit();
    }
}
