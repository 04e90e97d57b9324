/*
 * Covers the first screen for rooted and unrooted devices, and holds the start and badge helpers
 * the other tests share. A rooted device gets the main layout with INSTALL and asks the
 * authorisation server on a background thread.
 */
package com.renvelor.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * setup runs the activity through create, start, resume and visible, so its views are laid
	 * out.
	 */
	static Activity start() {
		return Robolectric.buildActivity(BeatsAudioInstallerActivity.class).setup().get();
	}

	/**
	 * The status line under textView1; a suffix such as ★ adfree can follow its trailing space.
	 */
	static String badge(Activity main) {
		return ((TextView) main.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void rootedDeviceShowsTheMainScreenAndAsksTheAuthorisationServer() throws Exception {
		Device.lay(true);
		Activity main = start();
		assertEquals("NOT INSTALLED ", badge(main));
		assertEquals("INSTALL", ((Button) main.findViewById(R.id.ibInstall)).getText().toString());
		// The check runs on its own thread and only logs, so the test waits for the log instead of
		// a result.
		Device.await(() -> ShadowLog.getLogsForTag("beats").stream()
				.anyMatch(log -> log.msg.equals("This device is not authorised")));
	}

	@Test
	public void unrootedDeviceShowsTheStartLayoutAndItsContactPage() throws Exception {
		Device.lay(false);
		Activity main = start();
		// An unrooted device shows a layout without the status line.
		assertNull(main.findViewById(R.id.textView1));
		main.findViewById(R.id.buttonRoot).performClick();
		Intent contact = shadowOf(main).getNextStartedActivity();
		assertNotNull(contact);
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		assertEquals("http://www.appmaker.example/web/contact/index.php", contact.getDataString());
	}
}
