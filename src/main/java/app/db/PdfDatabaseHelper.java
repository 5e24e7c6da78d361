/*
 * Opens the app's SQLite database at schema version 1. When the file is first created, it builds
 * two tables of the same shape, filelist and pdflist. Each has an id key, a title, a path, a
 * dateline number and a filesum text with a unique index on it.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PdfDatabaseHelper  extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public PdfDatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("pickview", "create database ");

        db.execSQL("CREATE TABLE \"filelist\" (\n" +
                "  \"id\" integer,\n" +
                "  \"title\" text,\n" +
                "  \"filepath\" text,\n" +
                "  \"dateline\" integer DEFAULT 0,\n" +
                "  \"filesum\" text DEFAULT 0,\n" +
                "  PRIMARY KEY (\"id\")\n" +
                ");");

        db.execSQL("CREATE UNIQUE INDEX \"mdm\"\n" +
                "ON \"filelist\" (\n" +
                "  \"filesum\"\n" +
                ");");

        db.execSQL("CREATE TABLE \"pdflist\" (\n" +
                "  \"id\" integer,\n" +
                "  \"title\" text DEFAULT 0,\n" +
                "  \"filepath\" text,\n" +
                "  \"dateline\" integer,\n" +
                "  \"filesum\" text DEFAULT 0,\n" +
                "  PRIMARY KEY (\"id\")\n" +
                ");");

        db.execSQL("CREATE UNIQUE INDEX \"mdsum\"\n" +
                "ON \"pdflist\" (\n" +
                "  \"filesum\"\n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("pickview", "update database ");
    }
}
