/*
 * Covers uninstalling from a device with every asset already in place, both from the main screen
 * and through UninstallationHelper directly. Each path must remove every installed file and then
 * reboot through su. deleteFromOutside is checked for the remove commands it writes to a shell
 * stream.
 */
package com.renvelor.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;

import com.renvelor.beats.installation.UninstallationHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UninstallTest {

	/** Lays a rooted device with every file installed. */
	private static List<File> layInstalled() throws Exception {
		Device.lay(true);
		List<File> installed = InstallTest.installedFiles();
		for (File f : installed) {
			// The installed path starts with a slash, so joining gives src/main/assets/system/...
			// back.
			Files.copy(new File("src/main/assets" + f).toPath(), f.toPath());
		}
		return installed;
	}

	private static void awaitRestart(List<File> installed) throws Exception {
		// Waits for the reboot through su, then checks the files, since removal must precede the
		// restart.
		Device.await(() -> ShadowLog.getLogsForTag("PROCE").stream()
				.anyMatch(log -> log.msg.equals("su: the device would run: reboot")));
		for (File f : installed) assertTrue(f + " removed", !f.exists());
	}

	@Test
	public void uninstallRemovesEveryInstalledFileAndRestarts() throws Exception {
		List<File> installed = layInstalled();
		Activity main = StartTest.start();
		Button uninstall = main.findViewById(R.id.ibInstall);
		assertEquals("UNINSTALL", uninstall.getText().toString());
		uninstall.performClick();
		// Uninstalling from the main screen shows a progress dialog while it runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		awaitRestart(installed);
		// A fresh start must find nothing installed.
		assertEquals("NOT INSTALLED ", StartTest.badge(StartTest.start()));
	}

	@Test
	public void withoutADialogUninstallStillRemovesTheFilesAndRestarts() throws Exception {
		List<File> installed = layInstalled();
		// A one-element array lets the lambda hand the helper out of the thread.
		UninstallationHelper[] uninstall = new UninstallationHelper[1];
		// Built on a thread with no looper, as the constructor asks when there is no dialog.
		Thread builder = new Thread(() -> uninstall[0] = new UninstallationHelper(null));
		builder.start();
		// join makes the helper visible here and built before it is started.
		builder.join();
		uninstall[0].start();
		awaitRestart(installed);
	}

	@Test
	public void deleteFromOutsideWritesTheRemoveCommandsToTheCallersShell() throws Exception {
		Device.lay(true);
		ByteArrayOutputStream shell = new ByteArrayOutputStream();
		// The helper writes its commands to the stream it is given rather than running them.
		new UninstallationHelper(new ProgressDialog(StartTest.start()))
				.deleteFromOutside(new DataOutputStream(shell));
		List<String> lines = Arrays.asList(shell.toString().split("\n"));
		// Each written command ends with a space before the newline.
		assertTrue(lines.contains("rm /system/lib/soundfx/libbeatsbass.so "));
		assertTrue(lines.contains("rm -r /system/lib/soundfx/libbeatsbass.so "));
	}
}
