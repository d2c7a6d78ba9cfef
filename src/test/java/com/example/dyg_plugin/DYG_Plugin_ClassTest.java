package com.example.dyg_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.dalnofen.zombiehunterfire.resources.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import playstore.PlayStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class DYG_Plugin_ClassTest {

	private Activity activity;
	private DYG_Plugin_Class plugin;

	@Before
	public void setUp() {
		// setup() drives the activity to its resumed state, and Instantiate gets it before any
		// plug-in call is made.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DYG_Plugin_Class.Instantiate(activity);
		plugin = new DYG_Plugin_Class();
	}

	private ShadowAlarmManager alarms() {
		// Looked up on every call, so a test sees the alarms as they stand after its last plug-in
		// call.
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void instantiateCreatesChannelInItsGroup() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("DYG_Yumi_Puzzle", manager.getNotificationChannelGroup("DYG_Yumi_Puzzle").getName());
		NotificationChannel channel = manager.getNotificationChannel("DYG_YP");
		assertEquals("DYG_Yumi_Puzzle", channel.getGroup());
		assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
		assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());
	}

	@Test
	public void getCountryReturnsNetworkCountry() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		assertEquals("kr", plugin.Get_Country());
	}

	@Test
	public void vibratorStartVibratesForMillis() {
		plugin.vibrator_Start(300);
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void alarmPostsNotificationWhenFired() {
		long now = System.currentTimeMillis();
		plugin.SetLocalNotification(3, 60000, "Title", "Msg", "Ticker");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// WINDOW_EXACT shows the alarm was set for an exact time rather than an inexact window.
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		// The trigger time comes from the clock inside the call, so it is checked against now plus
		// 60000 ms within one second rather than for equality.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 1000);
		// Plug-in id 3 yields request code 1257, and the posted notification below carries the
		// same 1257 as its id.
		assertEquals(1257, shadowOf(alarm.operation).getRequestCode());

		alarms().fireAlarm(alarm);
		// Firing the alarm sends its broadcast; idling the main looper delivers it to
		// LocalNotiReceiver before the notification is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getNotification("DYG_Yumi_Puzzle", 1257);
		assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Msg", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Ticker", posted.tickerText);
		assertEquals("DYG_YP", posted.getChannelId());
		assertEquals(R.drawable.ic_stat_name, posted.getSmallIcon().getResId());
	}

	@Test
	public void cancelRemovesOnlyThatIdsAlarm() {
		plugin.SetLocalNotification(3, 60000, "a", "b", "c");
		plugin.SetLocalNotification(4, 60000, "a", "b", "c");
		// Ids 3 and 4 yield request codes 1257 and 1258; cancelling 3 must leave the 1258 alarm in
		// place.
		plugin.CancelNotification(3);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(1258, shadowOf(alarms().peekNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void referrerStartReadsStoreReferrer() {
		new PlayStoreStandIn(activity.getPackageName(), "utm_source=test", 1700000000L, 1700000100L, false)
				.install(activity.getApplication());
		plugin.Get_Referrer_Start();
		// The referrer client answers through a service connection, which only arrives when the
		// main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, plugin.Get_Referrer_State_Value());
		assertEquals("utm_source=test", plugin.Get_referrerUrl_Value());
	}

	@Test
	public void referrerStartWithoutStoreIsNotSupported() {
		plugin.Get_Referrer_Start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, plugin.Get_Referrer_State_Value());
		assertEquals("", plugin.Get_referrerUrl_Value());
	}
}
