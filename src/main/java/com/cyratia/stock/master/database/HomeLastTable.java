/*
 * Keeps per-user text rows in the home_last_table SQLite table, each with an autoincrement _ID and
 * the uid of the user signed in through UserSession. The shared instance from getInstance must be
 * passed to a DatabaseHelper, which calls attach, before insertContent, queryContents or
 * clearContents run, since all three open the database through that helper. Inserts and queries
 * each read the uid at call time, so rows saved under one user stay hidden from queries made under
 * another.
 */
package com.cyratia.stock.master.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyratia.stock.master.UserSession;

import java.util.ArrayList;
import java.util.List;

public class HomeLastTable implements DatabaseTable {
    public final String tableName = "home_last_table";
    public final String contentColumn = "content";
    public final String uidColumn = "uid";

    /**
     * Created lazily on the first getInstance call and then returned on every later call.
     */
    private static HomeLastTable instance;
    private DatabaseHelper helper;

    public static HomeLastTable getInstance() {
        if (instance == null) {
            instance = new HomeLastTable();
        }

        return instance;
    }

    public HomeLastTable() {

    }

    /**
     * Returns the new row's _ID, or -1 when SQLite rejects the insert, as it does for a null
     * content under the not null column.
     */
    public synchronized long insertContent(String content) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(contentColumn, content);
        contentValues.put(uidColumn, UserSession.getInstance().getCurrentUser().uid);
        long key = database.insert(tableName, null, contentValues);
        database.close();

        return key;
    }

    /**
     * Returns only the current user's rows, newest first by _ID. startPos rows are skipped and at
     * most count are returned: startPos 20 with count 10 gives the 21st to 30th newest. Locked with
     * insertContent, as each closes the helper's one shared database when done.
     */
    public synchronized List<String> queryContents(int startPos, int count) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + tableName + " where " + uidColumn + " = ? " +
                        "order by " + _ID + " desc limit ?,?",
                new String[] {String.valueOf(UserSession.getInstance().getCurrentUser().uid), String.valueOf(startPos), String.valueOf(count)});
        List<String> contents = new ArrayList<>();

        while (cursor.moveToNext()) {
            contents.add(cursor.getString(cursor.getColumnIndex(contentColumn)));
        }

        cursor.close();
        database.close();

        return contents;
    }

    @Override
    public void attach(DatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getCreateSql() {
        return "create table " + tableName +
                " (" + _ID + " INTEGER primary key autoincrement, " + uidColumn + " INTEGER not null, " + contentColumn + " TEXT not null);";
    }

    /**
     * Passes no where clause, so the rows of every user are deleted, not only the current user's.
     */
    public synchronized void clearContents() {
        helper.getWritableDatabase().delete(tableName, null, null);
    }
}
