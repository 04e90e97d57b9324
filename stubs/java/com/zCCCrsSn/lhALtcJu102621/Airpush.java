/*
 * Stand-in for the Airpush ad SDK: it shows no ads. It keeps whether ads are enabled, and its
 * start calls only log while they are.
 */
package com.zCCCrsSn.lhALtcJu102621;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Airpush {
	private final Context context;

	public Airpush(Context context) {
		this.context = context;
	}

	public static void enableSDK(Context context, boolean enable) {
		prefs(context).edit().putBoolean("enabled", enable).commit();
	}

	public void startPushNotification(boolean testMode) {
		if (prefs(context).getBoolean("enabled", true)) {
			Log.i("Airpush", "push notification ads started" + (testMode ? " in test mode" : ""));
		}
	}

	public void startIconAd() {
		if (prefs(context).getBoolean("enabled", true)) {
			Log.i("Airpush", "icon ad started");
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("airpush", Context.MODE_PRIVATE);
	}
}
