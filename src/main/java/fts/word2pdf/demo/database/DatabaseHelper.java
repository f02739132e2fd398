package fts.word2pdf.demo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the DAOs: holds the app's shared database and gives the time stamp stored in updatedOn.
 */
public class DatabaseHelper {

    protected SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        db = fts.word2pdf.demo.util.DatabaseHelper.getDatabase(context);
    }

    /**
     * Year-first text down to the second, so stamps sort as strings; a new formatter each call, as
     * SimpleDateFormat is not thread-safe.
     */
    protected String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
