/*
 * Reads and writes ints in the app-private "pdf" preferences file through the application context.
 * A missing key reads as 0. commit writes synchronously before writePref returns.
 */
package app.pdf.util;

import android.content.Context;
import android.content.SharedPreferences;

import maker.pdf.converter.StartApplication;

public class PrefHelper {
    public static int readPref(String key) {
        SharedPreferences prefs = StartApplication.getAppContext().getSharedPreferences("pdf", Context.MODE_PRIVATE);

        return prefs.getInt(key, 0);
    }

    public static void writePref(String key, int value) {
        SharedPreferences.Editor edit = StartApplication.getAppContext().getSharedPreferences("pdf", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }
}
