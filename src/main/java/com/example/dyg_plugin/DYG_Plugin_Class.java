/*
 * Bridges an Android activity to native helpers for a game: a country lookup, vibration, scheduled
 * local notifications and the install referrer. Instantiate must run first, because it stores the
 * activity in a static field that every other method reads, and on Android 8 and later it also
 * registers the notification channel. Notifications are scheduled as alarms whose broadcast
 * targets LocalNotiReceiver with the title, message, ticker text and an offset id, and cancelling
 * rebuilds a matching PendingIntent from the same id. The referrer lookup is asynchronous:
 * Get_Referrer_Start connects, the callback records a state code and the URL, and callers poll the
 * two getters afterwards.
 */
package com.example.dyg_plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class DYG_Plugin_Class {
	
	// activity
	private static Activity m_activity;
	
	/**
	 * The channel id goes to NotificationChannel, and the tag serves as the channel name and as
	 * the group id and name.
	 */
	public static String NotiChID = 		"DYG_YP"; 			// NotificationChannel id
	public static String NotiTag = 			"DYG_Yumi_Puzzle"; 	// Notification tag
	
	// Referrer
	InstallReferrerClient 					referrerClient;
	/**
	 * Stays 0 until the connection callback answers, then becomes 1 for OK, 2 for feature not
	 * supported or 3 for service unavailable; any other response code leaves it unchanged.
	 */
	int										Get_Referrer_State = 0;
	/**
	 * Changes only when Get_Referrer_Init reads a non-null response without a RemoteException.
	 */
	String 									Get_referrerUrl = "";	
		
	//////////////////////////////////////////////////////
	
    public static void Instantiate(Activity activity) {
		
		// Held statically, so instance methods on any instance reach the same activity.
		m_activity = activity;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel();
		}
    }
    
  //////////////////////////////////////////////////////
    
	public String Get_Country() {
		
		String _country;
		
		// The locale fallback runs only when the telephony lookup throws; otherwise whatever
		// getNetworkCountryIso returns is passed back as it is.
		try {	
			_country = ((TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
			Log.v("Android_Native","_country = "+_country);
			
		} catch(Exception e) {
			Log.v("Android_Native","Get_Country_Exception = "+e);
			
			// From Android 7 the configuration holds a locale list, whose first entry is the
			// primary locale.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				_country = m_activity.getResources().getConfiguration().getLocales().get(0).getCountry();
			} else {
				_country = m_activity.getResources().getConfiguration().locale.getCountry();
			}
		}
		
		return _country;
	}
	
	// vibrator
	
	public void vibrator_Start(long millisec) {
		
		Vibrator m_vibrator = (Vibrator)m_activity.getSystemService(Context.VIBRATOR_SERVICE);
		
		// VibrationEffect exists from Android 8, while older releases take the duration directly;
		// DEFAULT_AMPLITUDE leaves the strength to the device.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		m_vibrator.vibrate(VibrationEffect.createOneShot(millisec, VibrationEffect.DEFAULT_AMPLITUDE));
        	 
    	} else {	    		
    		m_vibrator.vibrate(millisec);    		
    	} 		 
    }
	
 // Noti///////////////////////////////////////////////////
	
	public void SetLocalNotification(int id, long setTimeMillis, String title, String msg, String tikerMsg) {
		
			Log.v("Android_Native","SetLocalNotification id :"+id+" MSG:"+msg);
			// The offset turns id 3 into request code 1257, and CancelNotification must rebuild
			// that same code to find the alarm.
			int new_id = 1254 + id;
			
			AlarmManager alarmManager = (AlarmManager) m_activity.getSystemService(Activity.ALARM_SERVICE);
			
			Intent notificationIntent = new Intent(m_activity, LocalNotiReceiver.class);
			notificationIntent.putExtra("TikerMsg", tikerMsg);
			notificationIntent.putExtra("Title", title);
			notificationIntent.putExtra("Msg", msg);
			// The offset id also travels with the broadcast when the alarm fires.
			notificationIntent.putExtra("id", new_id);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	    		
				// setTimeMillis is a delay from now, e.g. 60000 fires one minute after the call, even in
				// Doze.
				alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + setTimeMillis,
						PendingIntent.getBroadcast(m_activity, new_id, notificationIntent, PendingIntent.FLAG_ONE_SHOT ) );
			
			} else {
				// Before Android 4.4 set is already exact, but from 4.4 it may be deferred, so
				// setExact is used there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	    			alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + setTimeMillis, 
	    					PendingIntent.getBroadcast(m_activity, new_id, notificationIntent, PendingIntent.FLAG_ONE_SHOT) );
	    			
	    		} else {	    		
	    			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + setTimeMillis, 
	       	 				PendingIntent.getBroadcast(m_activity, new_id, notificationIntent, PendingIntent.FLAG_ONE_SHOT) );	    			
	        	 }
			}
	}	
	
	public void CancelNotification(int id) {
		
			Log.v("Android_Native","CancelNotification id :"+id);
			AlarmManager alarmManager = (AlarmManager) m_activity.getSystemService(Activity.ALARM_SERVICE);
			Intent notificationIntent = new Intent(m_activity, LocalNotiReceiver.class);
			// PendingIntent matching ignores extras, so this intent without extras still matches
			// the scheduled one through its receiver class and request code; cancelling both the
			// alarm and the PendingIntent stops the pending broadcast.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity, 1254 + id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
	}
	
	// noti chennel
	
	private static NotificationManager getManager() {
		
        return (NotificationManager) m_activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
	
    public static void createNotificationChannel() {
		
    	// Create a NotificationChannelGroup, adding a human-readable name. =  Notification tag
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	// Creating a group or channel whose id already exists is allowed and updates it, so
	    	// calling Instantiate again does not fail here.
	    	NotificationChannelGroup channelGroup =	new NotificationChannelGroup(NotiTag, NotiTag);
	    	getManager().createNotificationChannelGroup(channelGroup);
	    	
	        // create noti channel id 채널 설정
	    	NotificationChannel m_channel = new NotificationChannel(NotiChID, NotiTag, NotificationManager.IMPORTANCE_DEFAULT);
	    	m_channel.setGroup(NotiTag);
	        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
	        m_channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
	    	getManager().createNotificationChannel(m_channel);
		}
	}
	
	//	 referrer//////////////////////////////////////////////////////////////
	
	public int Get_Referrer_State_Value() {
		
		return Get_Referrer_State;
	}
	
	////////////////////////////////
	
	public String Get_referrerUrl_Value() {
		
		return Get_referrerUrl;		
	}	
	
	public void Get_Referrer_Start() {
    	
    	// Each call builds a new client and replaces the field, which the callback and
    	// Get_Referrer_Init both read.
    	referrerClient = InstallReferrerClient.newBuilder(m_activity).build();
	    
		referrerClient.startConnection(new InstallReferrerStateListener() {

			  @Override public void onInstallReferrerSetupFinished(int responseCode) {
				  
			    switch (responseCode) {
			      case InstallReferrerClient.InstallReferrerResponse.OK:
			        // Connection established.
			    	Log.v("Android_Native","InstallReferrerClient.InstallReferrerResponse.OK :");
			    	// The details are read while the connection is still open, because
			    	// endConnection only follows the switch.
			    	Get_Referrer_Init();
			    	Get_Referrer_State = 1;
			        break;
			      case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
			        // API not available on the current Play Store app.
			    	Log.v("Android_Native","InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED :");
			    	Get_Referrer_State = 2;
			        break;
			      case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
			        // Connection couldn't be established.
			    	Log.v("Android_Native","InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE :");
			    	Get_Referrer_State = 3;
			        break;
			    }
			    // The answer is handled, so the connection ends here and the service is unbound.
			    referrerClient.endConnection();
			  }

			  @Override
			  public void onInstallReferrerServiceDisconnected() {
				  Log.v("Android_Native","onInstallReferrerServiceDisconnected()");
			  }
			  
			} );
		}    			
    
    public void Get_Referrer_Init() {
    	
    	String referrerUrl = "";
    	// The click time, the install time and the instant flag are only logged, never stored.
    	long appInstallTime = 0L;
    	boolean instantExperienceLaunched = false;
    	long referrerClickTime = 0L;
    	
    	try {
    		ReferrerDetails response = referrerClient.getInstallReferrer();
    		
    		if(response==null) {
    			Log.v("Android_Native","response null !! ");
    			return;
    		}
    		
    		///////
    		referrerUrl = response.getInstallReferrer();
    		referrerClickTime = response.getReferrerClickTimestampSeconds();
    		appInstallTime = response.getInstallBeginTimestampSeconds();
    		instantExperienceLaunched = response.getGooglePlayInstantParam();
    		
    		Get_referrerUrl = referrerUrl;
    	 
		} catch (RemoteException e) {
			Log.v("Android_Native","Get_Referrer_Init RemoteException :"+e);
			
		}
    	
    	// These logs also run after a RemoteException, which leaves the defaults set above in
    	// place.
    	Log.v("Android_Native","referrerUrl :" + referrerUrl);
    	Log.v("Android_Native","referrerClickTime :" + referrerClickTime);
    	Log.v("Android_Native","appInstallTime :" + appInstallTime);
    	Log.v("Android_Native","instantExperienceLaunched :" + instantExperienceLaunched);
	}    
}
