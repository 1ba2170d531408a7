/*
 * Keeps a process-wide list of live activities in push order, so the newest is last and peek
 * returns it, or null when empty. finishAll finishes every tracked activity except LoginActivity
 * instances; entries leave the list only through remove.
 */
package com.cyratia.stock.master;

import android.app.Activity;

import com.cyratia.stock.master.activities.LoginActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * Created lazily on first call without locking, so concurrent first calls from different
     * threads could each build an instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public List<Activity> activities = new LinkedList<>();

    public void push(Activity activity) {
        activities.add(activity);
    }

    public Activity peek() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }
}
