/*
 * Drives the install flow through the UI on a device laid out by Device.lay. Each test opens
 * InstallActivity via the main screen and the disclaimer, presses install and waits on the main
 * looper for the background work. The success path checks every asset landed under /system, the
 * restart dialog, the started BootService, the main screen's new state and the su reboot. The
 * failure paths remove a target folder or unmount storage.
 */
package com.renvelor.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	/** Where each asset placeholder stands once installed. */
	static List<File> installedFiles() throws Exception {
		Path assets = Paths.get("src/main/assets");
		// try-with-resources closes the directory walk, which Files.walk leaves open otherwise.
		try (Stream<Path> files = Files.walk(assets)) {
			return files.filter(Files::isRegularFile)
					.map(f -> new File("/" + assets.relativize(f))).collect(Collectors.toList());
		}
	}

	/** INSTALL on the main screen, then the disclaimer's button. */
	static InstallActivity openInstallation() {
		Activity main = StartTest.start();
		main.findViewById(R.id.ibInstall).performClick();
		// The activity is built from the intent the INSTALL click started, so it sees what the
		// main screen passed.
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		install.findViewById(R.id.button2).performClick();
		return install;
	}

	@Test
	public void installCopiesTheFilesIntoSystemAndAsksToRestart() throws Exception {
		Device.lay(true);
		InstallActivity install = openInstallation();
		Button installButton = install.findViewById(R.id.installButton);
		TextView debug = install.findViewById(R.id.debugView);
		installButton.performClick();
		File cache = new File(install.getCacheDir(), ".beats_cache");
		// All four must hold together: the button is re-enabled, the log ends with success, the
		// library is in place and the cache folder is gone, so no step is still running.
		Device.await(() -> installButton.isEnabled() && debug.getText().toString().endsWith("Beats is enabled.")
				&& new File("/system/lib/soundfx/libbeatsbass.so").exists() && !cache.exists());
		for (File f : installedFiles()) assertTrue(f + " installed", f.exists());
		assertTrue(debug.getText().toString().startsWith("["));

		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(install.getString(R.string.bye), shadowOf(restart).getMessage().toString());
		Application app = RuntimeEnvironment.getApplication();
		// filterEquals compares action, component and data, not extras, so any start of
		// BootService matches.
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(new Intent(app, BootService.class)::filterEquals));
		// A fresh main screen must read the installed state back from the device rather than from
		// this activity.
		Activity main = StartTest.start();
		assertEquals("INSTALLED & WORKING ", StartTest.badge(main));
		assertEquals("UNINSTALL", ((Button) main.findViewById(R.id.ibInstall)).getText().toString());

		restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// RootTools logs each line su prints under its own tag, so this waits until the reboot
		// command has gone through su.
		Device.await(() -> ShadowLog.getLogsForTag("RootTools").stream()
				.anyMatch(log -> log.msg.equals("su: the device would run: reboot")));
	}

	@Test
	public void aCopyThatFailsIsReportedAsAnError() throws Exception {
		Device.lay(true);
		// Removing /system/etc/audio after laying the device makes a copy into it fail.
		new ProcessBuilder("rm", "-r", "/system/etc/audio").start().waitFor();
		InstallActivity install = openInstallation();
		Button installButton = install.findViewById(R.id.installButton);
		TextView debug = install.findViewById(R.id.debugView);
		installButton.performClick();
		Device.await(() -> installButton.isEnabled() && debug.getText().length() > 0);
		assertTrue(debug.getText().toString().contains("Error during installation."));
		assertFalse(debug.getText().toString().contains("Beats is enabled."));
	}

	@Test
	public void withoutMountedStorageInstallIsDisabled() throws Exception {
		Device.lay(true);
		// Overrides the mounted state that Device.lay set, before the activity checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		InstallActivity install = openInstallation();
		assertTrue(((TextView) install.findViewById(R.id.debugView)).getText().toString()
				.startsWith("External storage not available or not mounted."));
		assertFalse(install.findViewById(R.id.installButton).isEnabled());
	}
}
