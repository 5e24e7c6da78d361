package maker.pdf.converter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Target of a tap on FileScanService's notification. It only logs: apps targeting Android 12 may
 * not start an activity from a notification's broadcast.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("pickview", "notification tapped");
    }
}
