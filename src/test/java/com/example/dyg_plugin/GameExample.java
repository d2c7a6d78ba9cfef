/*
 * Runs one session against the plug-in in the order a game would: country, vibration, two
 * scheduled notifications with one cancelled, the referrer lookup, and at last the firing of the
 * remaining alarm. Each result is printed rather than checked.
 */
package com.example.dyg_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import playstore.PlayStoreStandIn;

// The start: plays the Unity game's part on a Robolectric device, calling the plug-in as the game's C# does,
// and prints what came back and what the device shows. Not a test: it asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void play() {
		// Set before anything runs, so Log lines from the plug-in and the receiver, such as the
		// receiver's id line, print to the console too.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Country and store are put on the device before Instantiate, so both are in place by the
		// first plug-in call.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		new PlayStoreStandIn(activity.getPackageName(), "utm_source=example&utm_campaign=launch", 1700000000L, 1700000100L, false)
				.install(activity.getApplication());

		DYG_Plugin_Class.Instantiate(activity);
		DYG_Plugin_Class plugin = new DYG_Plugin_Class();

		System.out.println("Get_Country: " + plugin.Get_Country());
		plugin.vibrator_Start(500);
		System.out.println("vibrating for " + shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");

		plugin.SetLocalNotification(1, 60000, "Daily puzzle", "A new puzzle is waiting", "New puzzle");
		plugin.SetLocalNotification(2, 120000, "Bonus", "Your bonus is ready", "Bonus");
		// Cancelling id 2 should leave only the alarm for id 1, so the count printed below should
		// be 1.
		plugin.CancelNotification(2);

		plugin.Get_Referrer_Start();
		// The referrer answer is delivered on the main looper, so it is idled before the values
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Get_Referrer_State_Value: " + plugin.Get_Referrer_State_Value());
		System.out.println("Get_referrerUrl_Value: " + plugin.Get_referrerUrl_Value());

		// Fires the alarm still set, as the alarm manager does when its time comes.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		System.out.println("alarms still set: " + alarms.getScheduledAlarms().size());
		// With id 2 cancelled, the next alarm is the one for id 1, due after 60000 ms.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling delivers the fired broadcast to LocalNotiReceiver, which posts the notification
		// printed below.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Prints every notification on the device; only the fired alarm's, titled Daily puzzle, is
		// expected.
		for (Notification posted : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + posted.extras.getString(Notification.EXTRA_TITLE)
					+ " / " + posted.extras.getString(Notification.EXTRA_TEXT));
		}
	}
}
