/*
 * Android service that keeps the chat client's receive loop flagged as running while the service
 * lives and turns official and system notify packets into status-bar notifications. onCreate sets
 * up the client with the application context and registers a "notify" listener; onDestroy clears
 * the flag and removes the notify listeners.
 */
package com.cyratia.stock.master.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cyratia.stock.master.ActivityStack;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.SplashActivity;
import com.cyratia.stock.master.message.parser.NotifyExtension;
import com.cyratia.stock.master.message.parser.Packet;

public class MessageService extends Service {
	private String runningStatus = "服务器正在执行";

	@Override
	public IBinder onBind(Intent intent) {
		// The returned binder exposes no methods.
		return new LocalBinder();
	}

	public class LocalBinder extends Binder {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MessageClient.init(getApplicationContext());
		// The receive thread is already started by MessageClient; this flag only affects its loop
		// checks.
		MessageClient.getInstance().getReceiveThread().running = true;
		MessageClient.getInstance().addListener(new PacketListener() {
			
			@Override
			public void onPacket(Packet packet, String rawJson) {
				if (packet.body instanceof NotifyExtension) {
					NotifyExtension notify = (NotifyExtension) packet.body;
					// type 5: official message, 6: system message
					if (notify.type == 5 || notify.type == 6) {
						showNotification(notify);
					}
				}
			}
		}, "notify");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageClient.getInstance().getReceiveThread().running = false;
		// Removes every notify listener, including any added elsewhere, not only the one from
		// onCreate.
		MessageClient.getInstance().removeListeners("notify");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	private void showNotification(NotifyExtension notify) {
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder noti = new NotificationCompat.Builder(getApplicationContext());
		noti.setContentIntent(buildContentIntent(16)).setContentTitle(
				notify.type == 5 ? "官方消息" : "系统消息")
				.setTicker(notify.type == 5 ? "官方消息" : "系统消息").setContentText(notify.content).setPriority(NotificationCompat.PRIORITY_DEFAULT).setWhen(System
						.currentTimeMillis()).setOngoing(false).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_SOUND).setSmallIcon(R.mipmap.ic_launcher);
		// Uses the fixed id 0, so each new notification replaces the previous one.
		mgr.notify(0, noti.build());
	}

	/**
	 * Opens the activity on top of ActivityStack, or SplashActivity when the stack is empty;
	 * CLEAR_TOP brings an existing instance forward instead of stacking another. The int argument
	 * is passed straight through as the PendingIntent flags.
	 */
	private PendingIntent buildContentIntent(int flag) {
		Activity activity = ActivityStack.getInstance().peek();
		Intent intent;
		if (activity != null) {
			intent = new Intent(getApplicationContext(), activity.getClass());
		} else {
			intent = new Intent(getApplicationContext(), SplashActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        		Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(getApplicationContext(), 1, intent, flag);
	}

}
