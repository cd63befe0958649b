/*
 * Shows the settings screen from the prefs XML resource. The preferences file name "app_settings"
 * is set first, so the loaded preferences read and write that file.
 */
package com.galtavik.it;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefs extends PreferenceActivity {
	private static final String TAG = "VHM/Prefs";
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Logger.log(TAG, "onCreate");
		getPreferenceManager().setSharedPreferencesName("app_settings");
		addPreferencesFromResource(R.xml.prefs);
	}
}
