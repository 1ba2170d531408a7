/*
 * Runs one Timer that, every few seconds during weekday trading windows while the app is in the
 * foreground, fires up to three registered tasks in the order primary, secondary, tertiary. The
 * primary and secondary tasks request symbol info for a symbols string and hand each result to an
 * AttachmentListener; the tertiary task is set directly. Callers write the task fields, and the
 * timer thread reads them without synchronization. initialize must run before getInstance, which
 * returns null until then.
 */
package com.cyratia.stock.master;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.network.ApiClient;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushScheduler {

    private static PushScheduler instance;

    private Context context;
    private SharedPreferences preferences;

    private Timer timer;

    private Task primaryTask;
    private Task secondaryTask;
    private Task tertiaryTask;

    public static PushScheduler getInstance() {
        return instance;
    }

    static PushScheduler initialize(Context context) {
        if (instance == null) {
            instance = new PushScheduler(context);
        }
        return instance;
    }

    private PushScheduler(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        this.timer = new Timer();
        // Overwrites any stored rate with 2 each time the scheduler is built, so the read below
        // yields 2.
        preferences.edit().putInt("push_rate", 2).apply();
        int pushRate = preferences.getInt("push_rate", 2);
        if (pushRate != -1) {
            // With a rate of 2 the first run is after 2000 ms and repeats every 2000 ms; a stored
            // -1 would skip scheduling entirely.
            this.timer.schedule(new PushTask(), pushRate * 1000, pushRate * 1000);
        }
    }

    /**
     * Converts local time to minutes since midnight and checks three open ranges: 570–690
     * (09:30–11:30), 780–900 (13:00–15:00) and 555–685 (09:15–11:25). For example, 10:00 is 600,
     * inside the first range, so the result is false. Date.getDay is 0 for Sunday and 6 for
     * Saturday, so weekends always count as outside.
     */
    private boolean isOutsideTradingHours() {
        Date nowTime = new Date();
        if (nowTime.getDay() > 5 || nowTime.getDay() < 1) {
            return true;
        }
        boolean first = nowTime.getHours() * 60 + nowTime.getMinutes() > 569
                && nowTime.getHours() * 60 + nowTime.getMinutes() < 691;
        boolean second = nowTime.getHours() * 60 + nowTime.getMinutes() > 779
                && nowTime.getMinutes() + nowTime.getHours() * 60 < 901;
        boolean guOfTime = nowTime.getHours() * 60 + nowTime.getMinutes() > 554
                && nowTime.getHours() * 60 + nowTime.getMinutes() < 686;
        return !(first || second || guOfTime);
    }

    public void setTertiaryTask(Task tertiaryTask) {
        this.tertiaryTask = tertiaryTask;
    }

    /**
     * Replaces any earlier primary task. Each run enqueues a new asynchronous request, and the
     * listener receives the Attachment that the callback's onSuccess supplies.
     */
    public void setPrimaryAttachmentTask(final AttachmentListener listener, final String symbols) {
        primaryTask = new Task() {
            @Override
            public void execute() {
                ApiClient.getApiService().getSymbolInfo(symbols).enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        listener.onAttachment(attachment);
                    }
                });
            }
        };
    }

    public void clearPrimaryTask() {
        primaryTask = null;
    }

    public void setSecondaryAttachmentTask(final AttachmentListener listener, final String symbols) {
        secondaryTask = new Task() {
            @Override
            public void execute() {
                ApiClient.getApiService().getSymbolInfo(symbols).enqueue(new ResponseCallback<Common>() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        listener.onAttachment(attachment);
                    }
                });
            }
        };
    }

    public void clearSecondaryTask() {
        secondaryTask = null;
    }

    public void clearTertiaryTask() {
        tertiaryTask = null;
    }

    /**
     * Looks for a process whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // info.importance 进程的状态
                // processName 进程名字
                if (info.processName.equals(myPackage) && info.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs on the Timer's background thread. Each tick returns early outside trading windows, when
     * push_rate reads -1, or while the app is in the background; otherwise it runs whichever tasks
     * are set.
     */
    private class PushTask extends TimerTask {

        @Override
        public void run() {
            if (isOutsideTradingHours()) {
                return;
            }
            // A missing key also yields -1 here, which stops the tick.
            int duration = preferences.getInt("push_rate", -1);
            if (duration == -1) {
                return;
            }

            if (!isAppInForeground()) {
                return;
            }

            if (primaryTask != null) {
                primaryTask.execute();
            }

            if (secondaryTask != null) {
                secondaryTask.execute();
            }

            if (tertiaryTask != null) {
                tertiaryTask.execute();
            }
        }
    }

    /**
     * Receives each symbol-info result fetched by the primary or secondary task.
     */
    public interface AttachmentListener {
        void onAttachment(Attachment result);
    }

    /**
     * Unit of work run once per qualifying timer tick.
     */
    public interface Task {
        void execute();
    }
}
