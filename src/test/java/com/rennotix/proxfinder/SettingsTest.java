/*
 * Checks that the covered-value preference in Settings shows its summary followed by the stored
 * value. ProxFinder is set up first so that the default "0" is already stored when the first
 * assertion reads it.
 */
package com.rennotix.proxfinder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void summaryShowsAndFollowsCoveredValue() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(ProxFinder.class).setup();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		Preference pref = settings.findPreference(context.getString(R.string.pref_covered));
		String summary = context.getString(R.string.prefs_covered_summary);
		assertEquals(summary + " 0", pref.getSummary().toString());
		// commit writes to the shared preferences directly, and the same preference object's
		// summary must then end in " 2.5", without Settings being rebuilt.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(context.getString(R.string.pref_covered), "2.5").commit();
		assertEquals(summary + " 2.5", pref.getSummary().toString());
	}
}
