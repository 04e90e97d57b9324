/*
 * Posts or removes one ongoing status-bar notification as headset-plug broadcasts arrive: a state
 * extra of 1 posts it under id 1 unless the default preference headset_icon is false, and any
 * other state cancels it.
 */
package com.renvelor.beats;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * 
 * Shows the beats icon in the status bar while a headset is plugged in.
 * 
 */
public class HeadsetReceiver extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing state extra reads as 0, so that case cancels the icon too.
		if (intent.getIntExtra("state", 0) != 1) {
			nm.cancel(NOTIFICATION_ID);
		} else if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("headset_icon", true)) {
			nm.notify(NOTIFICATION_ID, new Notification.Builder(context)
					.setSmallIcon(R.drawable.stat_notify_beats_red)
					.setContentTitle(context.getString(R.string.app_name))
					.setOngoing(true).build());
		}
	}
}
