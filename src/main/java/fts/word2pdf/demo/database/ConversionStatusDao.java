/*
 * Stores conversion jobs as rows of the conversion_status table, using the db handle and
 * getDateTime inherited from DatabaseHelper through one lazily created shared instance.
 * insertConversion asks existsByPath whether the output path is already stored before it writes.
 * updateConversion and deleteConversion match rows by srcFilePath, which holds the job key, while
 * updateStatus matches by output path. getAllConversions maps every row back into a ConversionJob
 * and parses size and timeToConvert from text into long values.
 */
package fts.word2pdf.demo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.model.FileEntry;

import java.util.ArrayList;
import java.util.List;

public class ConversionStatusDao extends DatabaseHelper {

    /**
     * Created by the first getInstance call, after which every caller gets this same object and
     * any later Context is ignored.
     */
    private static ConversionStatusDao instance;

    /**
     * Column names reused in queries and ContentValues; id, name and updatedOn are written as
     * literals instead.
     */
    private String pathColumn = "path";
    private String sizeColumn = "size";
    private String srcFilePathColumn = "srcFilePath";
    private String srcFileSizeColumn = "srcFileSize";
    private String statusColumn = "status";
    private String errorCountColumn = "errorCount";
    private String timeToConvertColumn = "timeToConvert";

    private ConversionStatusDao(Context context) {
        super(context);

    }

    /**
     * The check-then-create has no locking, and the first caller's Context is the one handed to
     * DatabaseHelper.
     */
    public static ConversionStatusDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConversionStatusDao(context);
        }
        return instance;
    }

    /**
     * Rewrites status, attempts, size, conversion time, output name and path for the row whose
     * srcFilePath equals the job key, and stamps updatedOn with the current time. srcFileSize is
     * not touched, and if no row matches, nothing is changed and no row is added.
     */
    public void updateConversion(ConversionJob item) {
        ContentValues values = new ContentValues();
        String now = getDateTime();
        values.put("updatedOn", now);
        values.put(statusColumn, item.getState().toString());
        values.put(errorCountColumn, item.getAttempts());
        values.put(sizeColumn, item.getSize());
        values.put(timeToConvertColumn, item.getTimeToConvert());
        values.put("name", item.getOutputName());
        values.put(pathColumn, item.getOutputPath());

        // updating row
        db.update("conversion_status", values, srcFilePathColumn + " = ?",
                new String[]{item.getKey()});
    }

    /**
     * Maps the first matching row into a FileEntry only so it can be tested for null, so the
     * result is true exactly when at least one row has this output path.
     */
    public boolean existsByPath(String path) {
        String selectQuery = "SELECT  * FROM conversion_status"
                + " where " + pathColumn + " = ? limit 1";
        Cursor c = db.rawQuery(selectQuery, new String[]{path});
        FileEntry item = null;
        if (c.moveToFirst()) {
            item = new FileEntry();
            item.setId(c.getInt((c.getColumnIndex("id"))));
            item.setName((c.getString(c.getColumnIndex("name"))));
            item.setFilePath((c.getString(c.getColumnIndex(pathColumn))));
            item.setSize((c.getString(c.getColumnIndex(sizeColumn))));
            item.setUpdatedOn((c.getString(c.getColumnIndex("updatedOn"))));
        }

        // The cursor is closed on both branches before the boolean is returned.
        c.close();
        return item != null;
    }

    /**
     * Returns one job per row in the order the query yields them, or an empty list for an empty
     * table. The name column fills both the output name and the display name.
     */
    public List<ConversionJob> getAllConversions() {
        List<ConversionJob> items = new ArrayList<>();

        String selectQuery = "SELECT  * FROM conversion_status";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ConversionJob item = new ConversionJob();
                item.setId(c.getInt((c.getColumnIndex("id"))));
                item.setOutputName((c.getString(c.getColumnIndex("name"))));
                item.setDisplayName((c.getString(c.getColumnIndex("name"))));
                item.setOutputPath((c.getString(c.getColumnIndex(pathColumn))));
                // Long.parseLong throws NumberFormatException if the stored text is null or not a
                // whole number; the same holds for timeToConvert below.
                item.setSize(Long.parseLong((c.getString(c.getColumnIndex(sizeColumn)))));
                item.setKey((c.getString(c.getColumnIndex(srcFilePathColumn))));
                item.setSrcFileSize((c.getString(c.getColumnIndex(srcFileSizeColumn))));
                // The state comes back from the text that insert and update stored via
                // getState().toString().
                item.updateState((c.getString(c.getColumnIndex(statusColumn))));
                item.setAttempts(c.getInt((c.getColumnIndex(errorCountColumn))));
                item.setUpdatedOn((c.getString(c.getColumnIndex("updatedOn"))));
                item.setTimeToConvert(Long.parseLong((c.getString(c.getColumnIndex(timeToConvertColumn)))));
                items.add(item);
            } while (c.moveToNext());
        }

        c.close();
        return items;
    }

    /**
     * Changes only status and updatedOn, and finds the row by output path rather than by the key
     * that updateConversion uses.
     */
    public void updateStatus(ConversionJob item) {
        ContentValues values = new ContentValues();
        String now = getDateTime();
        values.put("updatedOn", now);
        values.put(statusColumn, item.getState().toString());

        // updating row
        db.update("conversion_status", values, pathColumn + " = ?",
                new String[]{item.getOutputPath()});
    }

    /**
     * Removes every row whose srcFilePath equals the job key; no match deletes nothing.
     */
    public void deleteConversion(ConversionJob item) {
        db.delete("conversion_status", srcFilePathColumn + " = ?",
                new String[]{item.getKey()});
    }

    /**
     * Returns 0 without writing when a row with the same output path exists. Otherwise it returns
     * what SQLiteDatabase.insert returns: the new row id, or -1 if the insert fails.
     */
    public long insertConversion(ConversionJob item) {
        if (existsByPath(item.getOutputPath())) {
            return 0;
        }
        ContentValues values = new ContentValues();
        String now = getDateTime();
        values.put("name", item.getOutputName());
        values.put(pathColumn, item.getOutputPath());
        values.put(sizeColumn, item.getSize());
        values.put(srcFilePathColumn, item.getKey());
        values.put(srcFileSizeColumn, item.getSrcFileSize());
        values.put(statusColumn, item.getState().toString());
        values.put(errorCountColumn, item.getAttempts());
        values.put("updatedOn", now);
        values.put(timeToConvertColumn, item.getTimeToConvert());

        long inserted = db.insert("conversion_status", null, values);
        return inserted;
    }
}
