/*
 * Ties the settings screen to HeadsetReceiver through the headset_icon preference. One test
 * unchecks the preference and sees plugging post nothing; the other boots, checks that BootService
 * is started, and sees plugging post the beats icon and unplugging remove it.
 */
package com.renvelor.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndHeadsetTest {
	/**
	 * Each test gets a fresh application from Robolectric, so the preferences and notifications
	 * start empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends the plug broadcast, runs the main looper so receivers handle it, and returns every
	 * notification then posted.
	 */
	private List<Notification> plug(int state) {
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void settingsShowTheHeadsetIconPreferenceAndItTurnsTheIconOff() throws Exception {
		Device.lay(true);
		Activity main = StartTest.start();
		main.findViewById(R.id.ibSettings).performClick();
		PrefScreen settings = Robolectric.buildActivity(PrefScreen.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The first preference on the screen is the headset icon checkbox, checked by default.
		CheckBoxPreference icon = (CheckBoxPreference) settings.getPreferenceScreen().getPreference(0);
		assertTrue(icon.isChecked());
		icon.setChecked(false);
		// Unchecking writes false under the key HeadsetReceiver reads.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("headset_icon", true));

		// BootService is created before plugging, as in the boot test, so both tests plug under
		// the same conditions.
		Robolectric.buildService(BootService.class).create();
		// With the preference off, state 1 posts nothing.
		assertEquals(0, plug(1).size());
	}

	@Test
	public void afterBootPluggingAHeadsetShowsTheIconAndUnpluggingRemovesIt() {
		// The boot broadcast should reach OnBootReceiver, which starts BootService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(new Intent(app, BootService.class).filterEquals(started));

		Robolectric.buildService(BootService.class, started).create();
		List<Notification> shown = plug(1);
		assertEquals(1, shown.size());
		assertEquals(R.drawable.stat_notify_beats_red, shown.get(0).getSmallIcon().getResId());
		// Unplugging cancels id 1, the only notification posted.
		assertEquals(0, plug(0).size());
	}
}
