/*
 * Robolectric tests for ProxFinder's main screen, menu and toasts. setUp makes a fresh proximity
 * sensor with maximum range 5 and power 0.75, but registers it only through start() or an explicit
 * addSensor, so one test can run with no sensor at all. read delivers one single-value event to
 * whatever listeners are registered at that moment. Timed behaviour is checked by resetting the
 * covered label to "-" and advancing the main looper with idleFor; if the text is rewritten, the
 * repeating update is still running.
 */
package com.rennotix.proxfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProxFinderTest {

	/**
	 * Recreated for every test by setUp, so a sensor changed in one test never carries over to
	 * another.
	 */
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensor).setMaximumRange(5);
		// The power field is set through reflection, and the details test expects it to be shown
		// as "0.75 mA".
		ReflectionHelpers.setField(sensor, "mPower", 0.75f);
	}

	/**
	 * Registration happens here rather than in setUp, so noSensorShowsUnavailable can build the
	 * activity with no proximity sensor.
	 */
	private ProxFinder start() {
		shadowOf(sensorManager).addSensor(sensor);
		return Robolectric.buildActivity(ProxFinder.class).setup().get();
	}

	private void read(float value) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {value}).build());
	}

	private String text(ProxFinder activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsMainScreenAndSetsDefaultCoveredValue() {
		ProxFinder activity = start();
		assertEquals(context.getString(R.string.prox_sensor), text(activity, R.id.sensorLabel));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		assertEquals("0", prefs.getString(context.getString(R.string.pref_covered), null));
	}

	@Test
	public void showsSensorDetails() {
		ProxFinder activity = start();
		assertEquals("available", text(activity, R.id.sensorAvailableLabel));
		assertEquals(context.getString(R.string.waiting), text(activity, R.id.contentLabel));
		assertEquals(context.getString(R.string.cover_it), text(activity, R.id.proxHintLabel));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.proxHintLabel).getVisibility());
		assertEquals("5.0 cm", text(activity, R.id.sensorMaxValueLabel));
		assertEquals("0.75 mA", text(activity, R.id.sensorPowerValueLabel));
	}

	@Test
	public void showsInvalidMaxAndUnavailablePower() {
		// Both values must be changed before start(), because these labels are checked right after
		// setup, with no reading sent.
		shadowOf(sensor).setMaximumRange(2000);
		ReflectionHelpers.setField(sensor, "mPower", 0f);
		ProxFinder activity = start();
		assertEquals("invalid max 2000.0", text(activity, R.id.sensorMaxValueLabel));
		assertEquals("unavailable", text(activity, R.id.sensorPowerValueLabel));
	}

	@Test
	public void failedRegistrationShowsError() {
		// Forces listener registration to fail, which should leave the error state with the hint
		// hidden.
		shadowOf(sensorManager).setForceListenersToFail(true);
		ProxFinder activity = start();
		assertEquals("error", text(activity, R.id.sensorAvailableLabel));
		assertEquals(context.getString(R.string.sensor_error), text(activity, R.id.contentLabel));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.proxHintLabel).getVisibility());
	}

	@Test
	public void noSensorShowsUnavailable() {
		// No addSensor call, so the shadow manager has no proximity sensor to offer.
		ProxFinder activity = Robolectric.buildActivity(ProxFinder.class).setup().get();
		assertEquals("unavailable", text(activity, R.id.sensorAvailableLabel));
		assertEquals(context.getString(R.string.no_sensor), text(activity, R.id.contentLabel));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.proxHintLabel).getVisibility());
	}

	@Test
	public void showsReadingsUntilPaused() {
		shadowOf(sensorManager).addSensor(sensor);
		ActivityController<ProxFinder> controller = Robolectric.buildActivity(ProxFinder.class).setup();
		ProxFinder activity = controller.get();
		// A reading of 5 equals the maximum range of 5, and the hint is expected to switch to
		// maybe_max.
		read(5);
		assertEquals("5.0 cm", text(activity, R.id.sensorValueLabel));
		assertEquals(context.getString(R.string.proximity), text(activity, R.id.contentLabel));
		assertEquals(context.getString(R.string.maybe_max), text(activity, R.id.proxHintLabel));
		controller.pause();
		assertFalse(shadowOf(sensorManager).hasListener(activity));
		// After pause the activity is no longer a listener, so a reading of 3 must leave the label
		// at "5.0 cm".
		read(3);
		assertEquals("5.0 cm", text(activity, R.id.sensorValueLabel));
	}

	@Test
	public void coveredTimerRunsWhileCoveredAndStopsOnOtherReadingOrPause() {
		shadowOf(sensorManager).addSensor(sensor);
		ActivityController<ProxFinder> controller = Robolectric.buildActivity(ProxFinder.class).setup();
		ProxFinder activity = controller.get();
		TextView covered = activity.findViewById(R.id.sensorCoveredValueLabel);
		// With the default covered value "0", a reading of 0 counts as covered and the label shows
		// elapsed milliseconds.
		read(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(covered.getText().toString().matches("\\d+ ms"));
		// Resetting to "-" and idling again proves the label is rewritten repeatedly, not only
		// once when the event arrives.
		covered.setText("-");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(covered.getText().toString().matches("\\d+ ms"));
		// A non-covered reading of 5 must stop the updates, so "-" survives 100 ms of looper time.
		read(5);
		covered.setText("-");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("-", covered.getText().toString());
		// Pausing while covered must also stop the updates.
		read(0);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("-", covered.getText().toString());
		// After resume the label updates again without a new event, because the last reading
		// before the pause was 0.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(covered.getText().toString().matches("\\d+ ms"));
	}

	@Test
	public void coveredValueFollowsSettings() {
		ProxFinder activity = start();
		TextView covered = activity.findViewById(R.id.sensorCoveredValueLabel);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With the covered value set to "3", a reading of 0 no longer counts as covered but a
		// reading of 3 does.
		prefs.edit().putString(context.getString(R.string.pref_covered), "3").commit();
		read(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("-", covered.getText().toString());
		read(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(covered.getText().toString().matches("\\d+ ms"));
		// After a non-numeric value, reading 5 ends the covered state, the label is reset, and a
		// reading of 0 counts as covered again.
		prefs.edit().putString(context.getString(R.string.pref_covered), "near").commit();
		read(5);
		covered.setText("-");
		read(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(covered.getText().toString().matches("\\d+ ms"));
	}

	@Test
	public void settingsMenuItemStartsSettings() {
		ProxFinder activity = start();
		// Selecting the settings item must start the Settings activity, checked by its component
		// class name.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(Settings.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpMenuItemShowsHelpDialog() {
		shadowOf(start()).clickMenuItem(R.id.menu_help);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.help_title), shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.help_text), shadowOf(dialog).getMessage().toString());
		assertEquals(context.getString(R.string.help_button_close),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void aboutMenuItemShowsAboutDialog() {
		shadowOf(start()).clickMenuItem(R.id.menu_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.about_title), shadowOf(dialog).getTitle().toString());
		ViewGroup about = (ViewGroup)shadowOf(dialog).getView();
		// Only children 0 and 2 of the about view are checked, for the version text and the
		// third-party text.
		assertEquals(context.getString(R.string.about_text_version), ((TextView)about.getChildAt(0)).getText().toString());
		assertEquals(context.getString(R.string.about_text_thirdparty), ((TextView)about.getChildAt(2)).getText().toString());
		assertEquals(context.getString(R.string.about_button_close),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void toastShowsAndToastDebugOnlyWhileDebugging() {
		ProxFinder activity = start();
		activity.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		activity.toastDebug("hidden");
		// toastDebug adds no toast while debug is false, so the count is still 1 from "hello".
		assertEquals(1, ShadowToast.shownToastCount());
		// The private debug field is switched on through reflection, which should make toastDebug
		// show its text.
		ReflectionHelpers.setField(activity, "debug", true);
		activity.toastDebug("shown");
		assertEquals("shown", ShadowToast.getTextOfLatestToast());
	}
}
