/*
 * Shows the settings screen built from the preferences resource and keeps the covered-proximity
 * preference's summary showing its stored value. On create it fills that summary and registers for
 * preference changes, unregistering on destroy; each change to that key rewrites the summary the
 * same way.
 */
package com.rennotix.proxfinder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity implements
	SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	Preference pref = findPreference(getString(R.string.pref_covered));
    	
    	// The fallback "0" is the same default that ProxFinder.loadPrefs uses when the key has no
    	// stored value.
    	String coveredString = prefs.getString(pref.getKey(), "0");
    	pref.setSummary(getString(R.string.prefs_covered_summary) + " " + coveredString);
    	
    	prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Preference pref = findPreference(key);
		// Only the covered key's summary is rewritten; other keys leave their summaries unchanged.
		if(pref.getKey().equals(getString(R.string.pref_covered))) {
	    	//show the covered value in the summary
	    	String coveredString = prefs.getString(pref.getKey(), "0");
	    	pref.setSummary(getString(R.string.prefs_covered_summary) + " " + coveredString);
		}
	}
}
