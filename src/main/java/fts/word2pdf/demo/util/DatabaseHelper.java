/*
 * Keeps one static SQLiteDatabase handle for the W2P database and makes sure its three tables
 * exist. getDatabase builds a helper whenever the handle is missing or closed. The helper's
 * constructor calls createTables, which opens the database and stores it in the static field.
 * Tables are created with IF NOT EXISTS on every open, not in onCreate, which stays empty, as does
 * onUpgrade at version 1.
 */
package fts.word2pdf.demo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("deprecation")
public class DatabaseHelper extends SQLiteOpenHelper {
  
  private final Context context;
  private static String DB_PATH = "/data/data/fts.word2pdf.demo/databases/";
  private static String DB_NAME = "W2P";
  private static SQLiteDatabase database;
  
  public static SQLiteDatabase getDatabase(Context context) {
    if(database == null) {
      // The helper object is dropped at once; its constructor has already stored the opened
      // database in the static field.
      new DatabaseHelper(context);
    } else if(!database.isOpen()) {
      new DatabaseHelper(context);
    }
    return database;
  }
  
  private DatabaseHelper(Context context) {
    super(context, DB_NAME, null, 1);
    this.context = context;
    createTables();
  }
  
  public void createTables() {   
    database = this.getReadableDatabase();
    
    // ON CONFLICT ROLLBACK on each primary key makes a duplicate id roll back the whole running
    // transaction, not just fail the one statement.
    database.execSQL("CREATE TABLE if not exists in_app_items (\n" + "    "
                    + "id         INTEGER PRIMARY KEY ASC ON CONFLICT ROLLBACK AUTOINCREMENT,\n" + "    "
                    + "name        TEXT,\n" + "    "
                    + "itemDesc        TEXT,\n" + "    "
                    + "itemCode        TEXT,\n" + "    "
                    + "price        TEXT,\n" + "    "
                    + "currency        TEXT,\n" + "    "
                    + "type        TEXT,\n" + "    "
                    + "isActive        INTEGER,\n" + "    "
                    + "isPurchased        INTEGER,\n" + "    "
                    + "endDate        TEXT,\n" + "    "
                    + "updatedOn   TEXT\n" + ")");
    
    database.execSQL("CREATE TABLE if not exists doc_list (\n" + "    "
                  + "id         INTEGER PRIMARY KEY ASC ON CONFLICT ROLLBACK AUTOINCREMENT,\n" + "    "
                  + "name        TEXT,\n" + "    "
                  + "path        TEXT,\n" + "    "
                  + "size        TEXT,\n" + "    "
                  + "updatedOn   TEXT\n" + ")");
    
    database.execSQL("CREATE TABLE if not exists conversion_status ("
                  + " id INTEGER PRIMARY KEY ASC ON CONFLICT ROLLBACK AUTOINCREMENT,"
                  + " name TEXT,"
                  + " path TEXT,"
                  + " size TEXT,"
                  + " timeToConvert TEXT,"
                  + " srcFilePath TEXT,"
                  + " srcFileSize TEXT,"
                  + " status TEXT,"
                  + " errorCount INTEGER,"
                  + " updatedOn TEXT"
                  + ")");
  }
  
  public void onCreate(SQLiteDatabase db) {
    
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
  }
  
  /**
   * Closes the helper's own connection, then the static handle. After that, getDatabase sees a
   * closed handle and builds a fresh helper.
   */
  @Override
  public synchronized void close() {    
    super.close();    
    if(database != null) {
      database.close();
    }
  }
  
}
