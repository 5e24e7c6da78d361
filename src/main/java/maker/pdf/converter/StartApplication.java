package maker.pdf.converter;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import app.db.PdfDatabaseHelper;
import app.pdf.util.AppUtils;
import app.pdf.util.Defaults;

/**
 * The application. It keeps itself in instance for code without a Context, restores the option
 * values saved by the option dialogs, and records generated and found files in the database.
 */
public class StartApplication extends Application {
    public static StartApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Only a stored value replaces the default in Defaults.
        SharedPreferences prefs = getSharedPreferences("pdf", Context.MODE_PRIVATE);
        if (prefs.contains("compress")) {
            Defaults.compress = prefs.getInt("compress", Defaults.compress);
        }
        if (prefs.contains("border")) {
            Defaults.border = prefs.getInt("border", Defaults.border);
        }
        if (prefs.contains("fontsize")) {
            Defaults.fontSize = prefs.getInt("fontsize", Defaults.fontSize);
        }
    }

    /**
     * Adds the file to the pdflist table, the list of generated PDFs.
     */
    public static void saveHistory(String title, String path) {
        insertFile("pdflist", title, path);
    }

    /**
     * Adds the file to the filelist table, the list of known documents.
     */
    public static void saveFileRecord(String title, String path) {
        insertFile("filelist", title, path);
    }

    /**
     * filesum is the md5 of the path and has a unique index, so a path already in the table is
     * not added again: insert then fails quietly and returns -1.
     */
    private static void insertFile(String table, String title, String path) {
        PdfDatabaseHelper helper = new PdfDatabaseHelper(getAppContext(), "pdfmaker");
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("filepath", path);
            values.put("dateline", System.currentTimeMillis());
            values.put("filesum", AppUtils.md5(path));
            db.insert(table, null, values);
        } finally {
            db.close();
        }
    }
}
