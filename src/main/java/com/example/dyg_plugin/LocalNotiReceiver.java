/*
 * Turns a fired alarm's broadcast into a visible notification: the id, title, message and ticker
 * ride in the intent's extras, and the notification is posted under DYG_Plugin_Class.NotiTag with
 * that id, so a later post with the same tag and id replaces it.
 */
package com.example.dyg_plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalnofen.zombiehunterfire.resources.R;

public class LocalNotiReceiver extends BroadcastReceiver {
	
	// Posts the notification that SetLocalNotification scheduled with its alarm.
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A missing id extra gives 0, so all such intents share one notification slot.
		int id = intent.getIntExtra("id", 0);
		Log.v("Android_Native","LocalNotiReceiver id :"+id);
		
		Notification.Builder builder;
		
		// From Android O a notification must name a channel, here DYG_Plugin_Class.NotiChID; older
		// versions build it without one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context, DYG_Plugin_Class.NotiChID);
		} else {
			builder = new Notification.Builder(context);
		}
		
		// Missing Title, Msg or TikerMsg extras give null, which leaves that text out.
		builder.setSmallIcon(R.drawable.ic_stat_name)
				.setContentTitle(intent.getStringExtra("Title"))
				.setContentText(intent.getStringExtra("Msg"))
				.setTicker(intent.getStringExtra("TikerMsg"));
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(DYG_Plugin_Class.NotiTag, id, builder.build());
	}
}
