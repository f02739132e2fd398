/*
 * Records documents in the doc_list table, one row per file path. insertDocument skips any path
 * that existsByPath already finds. getAllDocuments turns every row back into a FileEntry and adds
 * a relative last-modified text read from the file on disk. Access goes through a lazily created
 * shared instance that uses DatabaseHelper's db and getDateTime.
 */
package fts.word2pdf.demo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import fts.word2pdf.demo.model.FileEntry;
import fts.word2pdf.demo.util.TimeAgo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentListDao extends DatabaseHelper {

    /**
     * Shared instance made on the first getInstance call; later Contexts are ignored.
     */
    private static DocumentListDao instance;

    private String pathColumn = "path";
    private String sizeColumn = "size";

    private DocumentListDao(Context context) {
        super(context);
    }

    public static DocumentListDao getInstance(Context context) {
        if (instance == null) {
            instance = new DocumentListDao(context);
        }
        return instance;
    }

    /**
     * Returns 0 when the path is already stored, otherwise the insert result: the row id, or -1 on
     * failure. updatedOn gets the current getDateTime value.
     */
    public long insertDocument(FileEntry item) {
        if (existsByPath(item.getFilePath())) {
            return 0;
        }

        ContentValues values = new ContentValues();
        String now = getDateTime();
        values.put("name", item.getName());
        values.put(pathColumn, item.getFilePath());
        values.put(sizeColumn, item.getSize());
        values.put("updatedOn", now);

        long inserted = db.insert("doc_list", null, values);
        return inserted;
    }

    /**
     * True when at least one doc_list row has this path; the FileEntry is built only to test for
     * null.
     */
    public boolean existsByPath(String path) {
        String selectQuery = "SELECT  * FROM doc_list"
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

        c.close();
        return item != null;
    }

    public List<FileEntry> getAllDocuments() {
        List<FileEntry> items = new ArrayList<>();

        String selectQuery = "SELECT  * FROM doc_list";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                FileEntry item = new FileEntry();
                item.setId(c.getInt((c.getColumnIndex("id"))));
                item.setName((c.getString(c.getColumnIndex("name"))));
                item.setFilePath((c.getString(c.getColumnIndex(pathColumn))));
                item.setSize((c.getString(c.getColumnIndex(sizeColumn))));
                item.setUpdatedOn((c.getString(c.getColumnIndex("updatedOn"))));
                // This value comes from the filesystem, not the table. File.lastModified returns 0
                // for a missing file, so a deleted document is formatted from time 0.
                item.setLastModified(TimeAgo.formatTimeAgo(new File(item.getFilePath()).lastModified()));
                items.add(item);
            } while (c.moveToNext());
        }

        c.close();
        return items;
    }
}
