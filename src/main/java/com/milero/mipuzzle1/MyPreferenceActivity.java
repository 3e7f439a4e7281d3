package com.milero.mipuzzle1;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the Sound and Reset settings; they are written to the default preferences file that
 * PreferencesService reads.
 */
public class MyPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
