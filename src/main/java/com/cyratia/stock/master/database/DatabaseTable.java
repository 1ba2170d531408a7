/*
 * Lets DatabaseHelper attach itself to a table and read its name and create SQL.
 */
package com.cyratia.stock.master.database;

import android.provider.BaseColumns;

public interface DatabaseTable extends BaseColumns {
    void attach(DatabaseHelper dbHelper);
    String getTableName();
    String getCreateSql();
}
