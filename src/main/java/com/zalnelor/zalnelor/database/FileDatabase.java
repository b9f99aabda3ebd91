package com.zalnelor.zalnelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the fetched file lists in dropbox.db, one row per file id, so a list tab can show them
 * offline. Types follow DownloadUtils: 0 music, 1 video, 2 documents.
 */
public class FileDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dropbox.db";
    /**
     * Raising this number runs onUpgrade, which changes nothing, so the table keeps this shape.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until initialize() runs; every method below needs it first.
     */
    private SQLiteDatabase database;

    public FileDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type holds the folder number as text, such as "1", which is the value loadFiles filters
        // on.
        db.execSQL("CREATE TABLE files (id INTEGER PRIMARY KEY, name TEXT, url TEXT, type TEXT, "
                + "created TEXT, updated TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /* opens the database, creating dropbox.db on first use */
    public void initialize() {
        database = getWritableDatabase();
    }

    /* a file fetched again replaces the stored row of its id */
    public void insertFile(long id, String name, String url, String type, String created, String updated) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("type", type);
        values.put("created", created);
        values.put("updated", updated);
        database.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /* whether any list was stored before */
    public boolean hasStoredFiles() {
        // LIMIT 1 stops at the first row; the answer only depends on whether one exists.
        Cursor cursor = database.rawQuery("SELECT 1 FROM files LIMIT 1", null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /* the file ids, names and addresses of one type, in that order */
    public ArrayList loadFiles(String type) {
        ArrayList ids = new ArrayList();
        ArrayList names = new ArrayList();
        ArrayList urls = new ArrayList();
        // id is INTEGER but read with getString, so ids come back as strings such as "7", in
        // ascending order.
        Cursor cursor = database.rawQuery("SELECT id, name, url FROM files WHERE type = ? ORDER BY id",
                new String[] { type });
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
                urls.add(cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
        // Three parallel lists of equal length, where index i of each belongs to the same file.
        // With no match, all three are empty.
        ArrayList results = new ArrayList();
        results.add(ids);
        results.add(names);
        results.add(urls);
        return results;
    }
}
