/*
 * At process start, stores the application context statically, then sets up the user session and
 * push scheduler singletons, turns off Umeng's automatic activity duration tracking, and builds
 * the database helper around the two table singletons.
 */
package com.cyratia.stock.master;

import android.app.Application;
import android.content.Context;

import com.cyratia.stock.master.database.DatabaseHelper;
import com.cyratia.stock.master.database.HomeLastTable;
import com.cyratia.stock.master.database.StockLastTable;
import com.umeng.analytics.MobclickAgent;

public class ColumnApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: the initializers below get the context through getAppContext, which
        // returns null until this assignment.
        appContext = getApplicationContext();
        UserSession.initialize(getAppContext());

        PushScheduler.initialize(getAppContext());
        StockLastTable stockLastTable = StockLastTable.getInstance();
        HomeLastTable homeLastTable = HomeLastTable.getInstance();

        MobclickAgent.openActivityDurationTrack(false);

        new DatabaseHelper(getApplicationContext(), "column.db", 1, stockLastTable, homeLastTable);
    }
}
