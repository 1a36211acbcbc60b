package com.garrelor.lwp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper picker opens. Its values go to the preferences that
 * MainActivity reads, so a running wallpaper applies them at once.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getPreferenceManager().setSharedPreferencesName(MainActivity.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);

	}

}
