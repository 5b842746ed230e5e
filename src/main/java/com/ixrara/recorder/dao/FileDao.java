/*
 * Keeps one SQLite table of video files. insertFile adds a row, queryFiles pages through rows of
 * one kind, deleteFile removes rows by path and kind, and updateVisibility rewrites the path and
 * visibility by id and kind. Every read and change filters on the edit column, so a query or
 * change on one kind does not reach rows of the other, even when both share a path or id.
 */
package com.ixrara.recorder.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The video store: one row a file, recordings (edit 0) and edited files (edit 1) apart, visibility
 * 1 for shown and 0 for hidden.
 */
public class FileDao extends SQLiteOpenHelper {

    public FileDao(Context context) {
        // The file name and schema version 1; the open helper compares this number with the stored
        // one to choose between onCreate and onUpgrade.
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so inserting the same file_id twice gives two
        // rows. Visibility starts at 1 because insertFile never sets it.
        db.execSQL("CREATE TABLE files (file_id TEXT, file_name TEXT, file_path TEXT, cre_date INTEGER,"
                + " visibility INTEGER DEFAULT 1, edit INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertFile(FileRecord record) {
        ContentValues values = new ContentValues();
        values.put("file_id", record.fileId);
        values.put("file_name", record.fileName);
        values.put("file_path", record.filePath);
        values.put("cre_date", record.createDate);
        // The flag is stored as 0 or 1 to match the strings "0" and "1" that the other methods
        // bind for edit.
        values.put("edit", record.edit ? 1 : 0);
        getWritableDatabase().insert("files", null, values);
    }

    /**
     * Rows of one kind, newest first, count rows from row start.
     */
    public Cursor queryFiles(int start, int count, boolean edited) {
        // start is a row offset, not a page number. With seven recordings, start 5 and count 5
        // return the sixth and seventh newest, two rows. The caller must close the cursor.
        return getReadableDatabase().rawQuery("SELECT * FROM files WHERE edit = ? ORDER BY cre_date DESC LIMIT ? OFFSET ?",
                new String[]{edited ? "1" : "0", String.valueOf(count), String.valueOf(start)});
    }

    public void deleteFile(String path, boolean edited) {
        getWritableDatabase().delete("files", "file_path = ? AND edit = ?", new String[]{path, edited ? "1" : "0"});
    }

    public int updateVisibility(String newPath, boolean visible, String fileId, boolean edited) {
        ContentValues values = new ContentValues();
        values.put("file_path", newPath);
        values.put("visibility", visible ? 1 : 0);
        // Returns the number of rows changed, which is 0 when no row has that id with that kind.
        return getWritableDatabase().update("files", values, "file_id = ? AND edit = ?", new String[]{fileId, edited ? "1" : "0"});
    }
}
