/*
 * Sets up ProxFinder after registering a proximity sensor of maximum range 5 with the shadow
 * SensorManager. Each comma-separated reading is sent as one sensor event and followed by 120 ms
 * of main-looper time. The visible labels next to the sensor label are printed after setup and
 * after each reading.
 */
package com.rennotix.proxfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The start: runs ProxFinder under Robolectric (the host), with Robolectric's SensorManager shadow
 * standing in for the phone's proximity sensor, delivers the readings given by -Dreadings=5,0,0,5
 * and prints the screen's labels after the start and after each reading.
 * Run: mvn -q test -Dtest=ProxFinderRun -Dreadings=5,0,0,5 (plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class ProxFinderRun {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		// The sensor must be added before setup on the next step, because what the screen shows
		// after setup depends on whether a proximity sensor is present.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensor).setMaximumRange(5);
		shadowOf(sensorManager).addSensor(sensor);

		ActivityController<ProxFinder> controller = Robolectric.buildActivity(ProxFinder.class).setup();
		print("start", controller.get());
		// With no property, the split yields one empty string, which the check below skips, as it
		// does blank entries like the middle of 5,,0; a non-numeric entry makes parseFloat throw
		// and ends the run.
		for (String reading : System.getProperty("readings", "").split(",")) {
			if (reading.trim().isEmpty()) {
				continue;
			}
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(new float[] {Float.parseFloat(reading.trim())}).build());
			// Lets delayed main-looper work, such as the covered-time label, run before the labels
			// are printed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
			print("reading " + reading.trim(), controller.get());
		}
	}

	private static void print(String title, ProxFinder activity) {
		System.out.println("== " + title);
		// Only direct children of the sensor label's parent are printed, and isShown drops
		// invisible ones such as the hidden hint.
		ViewGroup screen = (ViewGroup)activity.findViewById(R.id.sensorLabel).getParent();
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i) instanceof TextView && screen.getChildAt(i).isShown()) {
				System.out.println("  " + ((TextView)screen.getChildAt(i)).getText());
			}
		}
	}
}
