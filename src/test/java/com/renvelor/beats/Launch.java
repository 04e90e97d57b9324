/*
 * Prints every text on the main screen of a rooted device, for looking at the layout by hand
 * rather than asserting.
 */
package com.renvelor.beats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app on a rooted device and prints the texts its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Device.lay(true);
		print(Robolectric.buildActivity(BeatsAudioInstallerActivity.class).setup().get()
				.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first; the brackets make empty texts visible.
	 */
	private static void print(View view) {
		if (view instanceof TextView) System.out.println("[" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
