package com.renvelor.beats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does the host's part for the start and the tests: lays a device's /system on this machine
 * afresh, grants the permissions the manifest declares, mounts external storage and binds the
 * Play Store's billing stand-in.
 */
class Device {

	static InAppBillingService lay(boolean rooted) throws Exception {
		new ProcessBuilder("rm", "-rf", "/system/bin", "/system/lib", "/system/etc", "/system/xbin")
				.inheritIO().start().waitFor();
		for (String dir : new String[] {"bin", "lib/soundfx", "etc/audio", "etc/soundimage"}) {
			new File("/system/" + dir).mkdirs();
		}
		if (rooted) {
			new File("/system/xbin").mkdirs();
			Files.copy(new File("stubs/bin/su").toPath(), new File("/system/xbin/su").toPath());
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		InAppBillingService billing = new InAppBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
		return billing;
	}

	/** Runs the main looper until done holds, as the app's threads and su work on. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
