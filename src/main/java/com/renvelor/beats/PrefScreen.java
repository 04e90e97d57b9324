/*
 * A settings screen built from R.xml.prefs, with a theme chosen by platform level.
 */
package com.renvelor.beats;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PrefScreen extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to take effect; API 10 and below have no
		// Holo theme.
		if (Build.VERSION.SDK_INT<=10) this.setTheme(android.R.style.Theme_Light);
		else 	this.setTheme(android.R.style.Theme_Holo_Light);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
