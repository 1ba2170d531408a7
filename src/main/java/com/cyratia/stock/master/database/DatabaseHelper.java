/*
 * Builds the SQLite schema from whatever DatabaseTable objects are passed in. The constructor
 * keeps them and calls attach on each, so every table can later open databases through this
 * helper. onCreate runs each table's create SQL. onUpgrade drops each listed table and reruns
 * onCreate, so raising the version discards all stored rows.
 */
package com.cyratia.stock.master.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private List<DatabaseTable> tables = new ArrayList<>();

    public DatabaseHelper(Context context, String name, int version, DatabaseTable ... dbTables) {
        super(context, name, null, version);

        if (dbTables != null && dbTables.length > 0) {
            tables.addAll(Arrays.asList(dbTables));

            for (DatabaseTable dbTable : dbTables) {
                dbTable.attach(this);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (DatabaseTable dbTable : tables) {
            if (dbTable != null) {
                sqLiteDatabase.execSQL(dbTable.getCreateSql());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            for (DatabaseTable dbTable : tables) {
                sqLiteDatabase.execSQL("drop table if exists " + dbTable.getTableName());
            }

            onCreate(sqLiteDatabase);
        }
    }
}
