package com.renvelor.beats.util;

import android.util.Log;

import com.renvelor.auth.AuthServer;

/**
 * 
 * This thread asks the authorisation server whether this device is authorised,
 * and logs the answer.
 * 
 */
public class Auth extends Thread {
	private final String deviceId;

	public Auth(String deviceId) {
		this.deviceId = deviceId;
	}

	public void run() {
		// The server knows devices only by the hash of their id.
		if (AuthServer.isAuthorised(Helper.makeMD5(deviceId))) {
			Log.i("beats", "This device is authorised");
		} else {
			Log.w("beats", "This device is not authorised");
		}
	}
}
