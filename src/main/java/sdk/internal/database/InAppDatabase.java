/*
 * Keeps one SQLite helper per process for two tables: in-app messages keyed by campaign id, and an
 * autoincrementing queue of path and body rows. One writable connection is shared through a
 * reference count. openDatabase opens it on the first call, and closeDatabase closes it when the
 * count returns to zero. Both methods and removeInApp lock the same instance monitor, so a caller
 * holding that lock can nest them.
 */
package sdk.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The marketing SDK's database: stored in-app messages (mkto_inapp) and the queue of requests
 * waiting for the marketing server (mkto_queue). Callers synchronize on the instance around
 * openDatabase ... closeDatabase.
 */
public class InAppDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily under the class lock in getInstance, and kept for the life of the process.
     */
    private static InAppDatabase instance;
    public SQLiteDatabase database;
    private int openCount;

    private InAppDatabase(Context context) {
        // The application context is kept instead of the caller's, so the singleton never holds on
        // to an activity. The file name and schema version 1 are fixed.
        super(context.getApplicationContext(), "mkto_inapp.db", null, 1);
    }

    public static synchronized InAppDatabase getInstance(Context context) {
        if (instance == null) instance = new InAppDatabase(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mkto_inapp (campaignId TEXT PRIMARY KEY, inapp_msg TEXT, mkto_inapp_start_at TEXT, "
                + "mkto_inapp_trigger_event TEXT, mkto_is_enable INTEGER, mkto_inapp_endtime TEXT, mkto_is_paused INTEGER, "
                + "mkto_inapp_frequency TEXT)");
        db.execSQL("CREATE TABLE mkto_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void openDatabase() {
        // Only the first of nested opens creates the connection. For example, open, open, close
        // leaves the count at 1 and the connection still open.
        if (openCount++ == 0) database = getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        // Only the close that brings the count back to zero closes the connection. The field is
        // then nulled, so code using it without an open call sees null.
        if (--openCount == 0) {
            database.close();
            database = null;
        }
    }

    public synchronized void removeInApp(String campaignId) {
        // Brackets the delete with its own open and close, so it works whether or not a caller
        // already holds the connection. A null id is turned into the text "null" before matching.
        openDatabase();
        database.delete("mkto_inapp", "campaignId=?", new String[]{String.valueOf(campaignId)});
        closeDatabase();
    }
}
