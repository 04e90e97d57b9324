/*
 * Stand-in for the RootTools library, which no registry serves: the calls this app makes, run
 * through the device's su.
 */
package com.stericson.RootTools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootTools {

	/** A rooted device has an su binary. */
	public static boolean isRootAvailable() {
		return new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
	}

	/** Remounts path with the given type (rw or ro) and says whether that succeeded. */
	public static boolean remount(String path, String mountType) {
		return su("mount -o remount," + mountType + " " + path);
	}

	public static void restartAndroid() {
		su("reboot");
	}

	/** Runs the command through su, logs what it prints and waits for it to end. */
	private static boolean su(String command) {
		try {
			Process p = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = out.readLine(); line != null; line = out.readLine()) {
				Log.d("RootTools", line);
			}
			return p.waitFor() == 0;
		} catch (IOException | InterruptedException e) {
			Log.e("RootTools", "su failed: " + command, e);
			return false;
		}
	}
}
