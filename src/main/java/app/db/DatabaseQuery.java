/*
 * Runs a raw SQL query on the "pdfmaker" database through PdfDatabaseHelper and copies every
 * result row into a map keyed by the requested column names, with each value read as a string.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseQuery {
    /**
     * A new helper is built on each call, and values binds the ? placeholders and may be null. A
     * name in columns that is missing from the result ends the read, and the rows already read are
     * kept.
     */
    public static ArrayList<HashMap<String, String>> queryRows(Context context, String sql, String columns[], String values[]) {
        PdfDatabaseHelper helper = new PdfDatabaseHelper(context, "pdfmaker");
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, values);
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for(String c: columns) {
                    row.put(c, cursor.getString(cursor.getColumnIndex(c)));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            // errors yield the rows read so far
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return rows;
    }
}
