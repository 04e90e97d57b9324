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

	@Test
	public void uninstallRemovesEveryInstalledFileAndRestarts() throws Exception {
		Device.lay(true);
		List<File> installed = InstallTest.installedFiles();
		for (File f : installed) {
			Files.copy(new File("src/main/assets" + f).toPath(), f.toPath());
		}
		Activity main = StartTest.start();
		Button uninstall = main.findViewById(R.id.ibInstall);
		assertEquals("UNINSTALL", uninstall.getText().toString());
		uninstall.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		Device.await(() -> ShadowLog.getLogsForTag("PROCE").stream()
				.anyMatch(log -> log.msg.equals("su: the device would run: reboot")));
		for (File f : installed) assertTrue(f + " removed", !f.exists());
		assertEquals("NOT INSTALLED ", StartTest.badge(StartTest.start()));
	}

	@Test
	public void deleteFromOutsideWritesTheRemoveCommandsToTheCallersShell() throws Exception {
		Device.lay(true);
		ByteArrayOutputStream shell = new ByteArrayOutputStream();
		new UninstallationHelper(new ProgressDialog(StartTest.start()))
				.deleteFromOutside(new DataOutputStream(shell));
		List<String> lines = Arrays.asList(shell.toString().split("\n"));
		assertTrue(lines.contains("rm /system/lib/soundfx/libbeatsbass.so "));
		assertTrue(lines.contains("rm -r /system/lib/soundfx/libbeatsbass.so "));
	}
}
