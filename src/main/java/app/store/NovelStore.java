/*
 * Keeps a local SQLite store of recently opened novels and of received notifications, used in an
 * open-then-call-then-close pattern. open() builds a DatabaseHelper and puts a writable handle
 * into myDB, which every query and write method then uses; the helper creates both tables on first
 * use and alters older schemas on upgrade. The insert and update methods close myDB in their
 * finally block, and checkNotification and checkTitle replace it with a readable handle that they
 * close when a match is found, so a caller must call open() again before the next operation that
 * uses myDB directly. Notifications are split into two groups by type: the N8, N9 and N11 set, and
 * everything else.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.Notification;

import com.callazo.novel.data.response.NovelsItem;

import java.util.ArrayList;

public class NovelStore {

    private static final String DATABASE = "NovelPlus";
    /**
     * Raising this makes the helper call onUpgrade on devices holding an older version; a new
     * upgrade step then needs its own oldVersion check in onUpgrade.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * IF NOT EXISTS lets this run against a file that already has the table; a column added here
     * for new installs must also be added in onUpgrade for existing ones, as premiumId, is_share,
     * authorId and authorImg are.
     */
    private static final String CREATE_RECENT_TABLE = "CREATE TABLE IF NOT EXISTS recent_tb ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "cover_image TEXT, " +
            "title TEXT , " +
            "title_id TEXT , " +
            "description TEXT , " +
            "author TEXT , " +
            "rating REAL, " +
            "category_name TEXT , " +
            "category_id TEXT , " +
            "no_of_views TEXT , " +
            "is_premium TEXT , " +
            "is_share TEXT , " +
            "chapter_id TEXT , " +
            "chapter_name TEXT , " +
            "RECENT TEXT , " +
            "no_of_chapters INTEGER ," +
            "premiumId INTEGER ," +
            "authorId TEXT ," +
            "authorImg TEXT " +
            ");";

    /**
     * Every NOT NULL column must be given a value by addNotification or the row is not stored;
     * title_id and type may be null.
     */
    private static final String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS notification_tb ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "title TEXT NOT NULL , " +
            "title_id TEXT , " +
            "message TEXT NOT NULL , " +
            "notificationTime TEXT NOT NULL , " +
            "messageId TEXT NOT NULL , " +
            "type TEXT , " +
            "status TEXT NOT NULL " +
            ");";

    /**
     * Shared handle used by every query; open() sets it, and checkNotification and checkTitle
     * overwrite it with a readable handle.
     */
    private SQLiteDatabase myDB;
    private DatabaseHelper mySQL;
    private final Context context;

    public NovelStore(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any other method, and again after any method that closes myDB. Getting
     * the writable database is the step that runs onCreate or onUpgrade when the file is new or
     * older than DATABASE_VERSION.
     */
    public void open() {
        mySQL = new DatabaseHelper(context);
        myDB = mySQL.getWritableDatabase();
    }

    /**
     * Closes the helper, which closes its database; calling this before open() throws because
     * mySQL is still null.
     */
    public void close() {
        mySQL.close();
    }

    // Drops the oldest recent entry once more than 30 are stored
    private void deleteRecentLastRecord(){
        // The count is taken after addRecent's insert, so the table reaching 31 rows is what
        // triggers a delete.
        Cursor cursor = myDB.rawQuery("SELECT * FROM recent_tb ORDER BY id DESC",null);
        if(cursor.getCount()> 30){
            try
            {
                // Deletes only the single row with the smallest id, the oldest insert; for
                // example, with ids 1 to 31 stored, id 1 goes and 30 remain, so one insert
                // followed by one delete holds the table at 30 rows.
                myDB.delete("recent_tb", "id = (SELECT MIN(id) FROM recent_tb)", null );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }finally {
                cursor.close();
                // Closing here means addRecent's own finally finds the database already closed and
                // skips its close.
                if (myDB != null && myDB.isOpen())
                    myDB.close();
            }
        }
    }

    /**
     * Stores one recently opened novel with RECENT fixed to Y, then trims the table; every call
     * inserts a new row, even when the same titleId is already stored.
     */
    public void addRecent(String titleId, String title, String desc, float rating, String chapterId,
                          String chapterName, String catId, String catName, String coverImg,
                          String authorName, String noOfViews,
                          int noOfChapters, String isPremium,
                          int premiumId, String is_share, String authorId, String authorImg) {
        try {
            ContentValues newValue = new ContentValues();
            newValue.put("cover_image", coverImg);
            newValue.put("title", title);
            newValue.put("title_id", titleId);
            newValue.put("description", desc);
            newValue.put("author", authorName);
            newValue.put("rating", rating);

            newValue.put("category_name", catName);
            newValue.put("category_id", catId);
            newValue.put("no_of_views", noOfViews);
            newValue.put("is_premium", isPremium);

            newValue.put("chapter_id", chapterId);
            newValue.put("chapter_name", chapterName);
            newValue.put("no_of_chapters", noOfChapters);
            newValue.put("premiumId", premiumId);
            newValue.put("is_share", is_share);
            newValue.put("RECENT", "Y");

            newValue.put("authorId", authorId);
            newValue.put("authorImg", authorImg);
            // insert reports a rejected row by returning -1 rather than throwing, so the trim step
            // still runs after a failed insert.
            myDB.insert("recent_tb", null, newValue);
            deleteRecentLastRecord();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed after every call, so open() is needed before the next use of
            // this object.
            if (myDB != null && myDB.isOpen())
                myDB.close();
        }
    }

    @SuppressLint("Range")
    public ArrayList<NovelsItem> getRecent() {
        ArrayList<NovelsItem> recents = new ArrayList<>();
        String selectQuery = "select * from recent_tb ORDER BY id DESC";
        Cursor c = myDB.rawQuery(selectQuery, null);
        c.moveToFirst();
        c.moveToFirst();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (c.isAfterLast() == false) {
            NovelsItem novel = new NovelsItem();
            novel.setCoverImg(c.getString(c.getColumnIndex("cover_image")));
            novel.setTitle(c.getString(c.getColumnIndex("title")));
            novel.setTitleId(c.getString(c.getColumnIndex("title_id")));
            novel.setDescription(c.getString(c.getColumnIndex("description")));
            novel.setAuthorName(c.getString(c.getColumnIndex("author")));
            novel.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
            novel.setChapterName(c.getString(c.getColumnIndex("chapter_name")));
            recents.add(novel);
            c.moveToNext();
        }
        c.close();
        return recents;
    }

    /**
     * Deletes one of the two notification groups: tabPosition 0 removes every type outside N8, N9
     * and N11, and any other value removes those three. A row whose type is NULL matches neither
     * SQL condition, so neither call removes it. Unlike the write methods, this leaves the
     * database open.
     */
    public void deleteAll(String tableName, int tabPosition) {
        String whereClause = tabPosition == 0 ?
                "type NOT IN  ('N8','N9','N11') " : "type IN  ('N8','N9','N11') ";
        myDB.delete(tableName, whereClause, null);
    }

    /**
     * Status is stored as given; when title, message, messageId, notificationTime or status is
     * null, the NOT NULL rule rejects the row and insert returns -1 instead of throwing, so
     * nothing is stored.
     */
    public void addNotification(Notification notification) {
        try {
            ContentValues newValue = new ContentValues();
            newValue.put("title", notification.getTitle());
            newValue.put("title_id", notification.getTitleId());
            newValue.put("message", notification.getMessage());
            newValue.put("messageId", notification.getMessageID());
            newValue.put("type", notification.getType());
            newValue.put("notificationTime", notification.getDateTime());
            newValue.put("status", notification.getStatus());
            myDB.insert("notification_tb", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myDB != null && myDB.isOpen())
                myDB.close();
        }
    }

    /**
     * Rewrites every row with the same messageId from the given object and forces status to read,
     * whatever status the object carries; if no row matches, nothing changes.
     */
    public void updateNotification(Notification notification) {
        try {
            ContentValues newValue = new ContentValues();
            newValue.put("title", notification.getTitle());
            newValue.put("title_id", notification.getTitleId());
            newValue.put("message", notification.getMessage());
            newValue.put("messageId", notification.getMessageID());
            newValue.put("type", notification.getType());
            newValue.put("notificationTime", notification.getDateTime());
            newValue.put("status", "read");
            myDB.update("notification_tb", newValue,
                    "messageId = ?", new String[]{String.valueOf(notification.getMessageID())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myDB != null && myDB.isOpen())
                myDB.close();
        }
    }

    @SuppressLint("Range")
    public ArrayList<Notification> getCommentNotifications() {
        String selectQuery = "SELECT * FROM notification_tb WHERE type IN  ('N8','N9','N11') " +
                " ORDER BY id DESC";
        Cursor cursor = myDB.rawQuery(selectQuery, null);
        ArrayList<Notification> notifications = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Notification model = new Notification();
            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setTitleId(cursor.getString(cursor.getColumnIndex("title_id")));
            model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            model.setMessageID(cursor.getString(cursor.getColumnIndex("messageId")));
            model.setType(cursor.getString(cursor.getColumnIndex("type")));
            model.setDateTime(cursor.getString(cursor.getColumnIndex("notificationTime")));
            model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            notifications.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        return notifications;
    }

    @SuppressLint("Range")
    public ArrayList<Notification> getNotifications() {
        String selectQuery = "SELECT * FROM notification_tb WHERE type NOT IN  ('N8','N9','N11') " +
                " ORDER BY id DESC";
        Cursor cursor = myDB.rawQuery(selectQuery, null);
        ArrayList<Notification> notifications = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Notification model = new Notification();
            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setTitleId(cursor.getString(cursor.getColumnIndex("title_id")));
            model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            model.setMessageID(cursor.getString(cursor.getColumnIndex("messageId")));
            model.setType(cursor.getString(cursor.getColumnIndex("type")));
            model.setDateTime(cursor.getString(cursor.getColumnIndex("notificationTime")));
            model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            notifications.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        return notifications;
    }

    @SuppressLint("Range")
    public boolean checkNotification(String notiId) {
        String selectQuery = "SELECT * FROM notification_tb WHERE messageId = ?";
        boolean isAvailable = false;
        // Opens its own readable handle through the helper, so it works even after an earlier call
        // closed myDB; that handle is closed only on the match path.
        myDB = mySQL.getReadableDatabase();
        Cursor cursor = myDB.rawQuery(selectQuery, new String[]{String.valueOf(notiId)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                cursor.getInt(cursor.getColumnIndex("messageId"));
                isAvailable = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                if (myDB != null)
                    myDB.close();
            }
        }
        return isAvailable;
    }

    @SuppressLint("Range")
    public boolean checkTitle(String tableName, String defaultValue) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE title_id = ?";
        boolean isAvailable = false;
        myDB = mySQL.getReadableDatabase();
        Cursor cursor = myDB.rawQuery(selectQuery, new String[]{String.valueOf(defaultValue)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                cursor.getInt(cursor.getColumnIndex("title_id"));
                isAvailable = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                if (myDB != null)
                    myDB.close();
            }
        }
        return isAvailable;
    }

    /**
     * Creates and upgrades the schema, taking the database name and version from the outer
     * constants.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file does not exist yet; only these two tables are
            // created here.
            db.execSQL(CREATE_RECENT_TABLE);
            db.execSQL(CREATE_NOTIFICATION_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Steps are cumulative: a database at version 3 runs every block. A new install skips
            // this and gets premiumId and is_share straight from onCreate.
            if (newVersion > oldVersion) {
                // The three statements share one try, so the first that throws, for example on a
                // table that does not exist, skips the ones after it in this step.
                if (oldVersion < 4) {
                    try {
                        db.execSQL("ALTER TABLE collection_tb ADD COLUMN premiumId INTEGER");
                        db.execSQL("ALTER TABLE recent_tb ADD COLUMN premiumId INTEGER");
                        db.execSQL("ALTER TABLE bookmark_tb ADD COLUMN premiumId INTEGER");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (oldVersion < 5) {
                    try {
                        db.execSQL("ALTER TABLE collection_tb ADD COLUMN is_share TEXT DEFAULT 'false'");
                        db.execSQL("ALTER TABLE recent_tb ADD COLUMN is_share TEXT DEFAULT 'false'");
                        db.execSQL("ALTER TABLE bookmark_tb ADD COLUMN is_share TEXT DEFAULT 'false'");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // Example: a database at version 5 or 6 skips the two steps above and runs only
                // this one. Each statement has its own try, so authorId already being present does
                // not stop authorImg from being added.
                if (oldVersion < 7) {
                    try {
                        db.execSQL("ALTER TABLE recent_tb ADD COLUMN authorId TEXT");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    try {
                        db.execSQL("ALTER TABLE recent_tb ADD COLUMN authorImg TEXT");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
