package com.rennotix.proxfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ProxFinder extends Activity implements
		SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
	
	TextView sensorAvailableLabel;
	TextView sensorPowerValueLabel;
	TextView sensorMaxValueLabel;
	TextView sensorCoveredValueLabel;
	TextView sensorValueLabel;
	TextView contentLabel;
	TextView proxHintLabel;
	
	private boolean appIsRunning = false;
	
	private float coveredProximity = 0;
	
	private boolean debug = false;
	
	/**
	 * This task shows the time since the "covered" proximity value (as defined in preferences) was last seen,
	 * refreshing every 50 ms.
	 */
	private Runnable coveredTimeTask = new Runnable() {
		//property for time screen has been covered
		public void run() {
			long curTime = System.currentTimeMillis();
			// Elapsed time since the last covered reading, e.g. covered at 1000 and now 1350 shows
			// "350 ms".
			sensorCoveredValueLabel.setText(curTime - last_prox_covered_millis + " ms");
			// Reposts itself every 50 ms until removed with removeCallbacks; it runs on the thread
			// that created the handler.
			handler.postDelayed(this, 50);
		}
	};
	private Handler handler = new Handler();
	/**
	 * -1 means the sensor is not currently at the covered value. The timer task should be queued
	 * only while this holds a timestamp.
	 */
	private long last_prox_covered_millis = -1;

    /** 
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        sensorAvailableLabel = findViewById(R.id.sensorAvailableLabel);
        contentLabel = findViewById(R.id.contentLabel);
        sensorValueLabel = findViewById(R.id.sensorValueLabel);
        sensorMaxValueLabel = findViewById(R.id.sensorMaxValueLabel);
        sensorPowerValueLabel = findViewById(R.id.sensorPowerValueLabel);
        sensorCoveredValueLabel = findViewById(R.id.sensorCoveredValueLabel);
        proxHintLabel = findViewById(R.id.proxHintLabel);
        
        //preferences boot
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false); //sets once
        // Runs after setDefaultValues so a fresh install already reads the default covered value.
        loadPrefs();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		appIsRunning = true;
		// Registering here and unregistering in onPause keeps the sensor listener active only
		// while the activity is in the foreground.
		registerSensors();
		if (last_prox_covered_millis != -1) {
			handler.postDelayed(coveredTimeTask, 50);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		appIsRunning = false;
		unRegisterSensors();
		handler.removeCallbacks(coveredTimeTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}
    
    /**
     * Populates UI elements related to proximity sensors, then registers a listener for
     * proximity sensor value changes.
     */
    public void registerSensors() {
    	// Labels are reset first so values from an earlier resume never remain when the sensor is
    	// missing or registration fails.
    	sensorValueLabel.setText(R.string.dash);
    	sensorMaxValueLabel.setText(R.string.unavailable);
    	sensorPowerValueLabel.setText(R.string.unavailable);
    	if (sensorPresent(Sensor.TYPE_PROXIMITY)) {
    		sensorAvailableLabel.setText(R.string.available);        	
    		boolean successfulRegistration = registerSensor(Sensor.TYPE_PROXIMITY);
    		if (!successfulRegistration) {
    			sensorAvailableLabel.setText(R.string.error);
    			contentLabel.setText(R.string.sensor_error);
    			proxHintLabel.setVisibility(View.INVISIBLE);
    		} else {
    			contentLabel.setText(R.string.waiting);
    			proxHintLabel.setVisibility(View.VISIBLE);
    			proxHintLabel.setText(R.string.cover_it);
    			//populate details from the sensor now, rather than only on value change
    			SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
    			if (sensors.size() != 0) {
    				// registerSensor also uses index 0, so these details describe the sensor that
    				// is actually being listened to.
    				Sensor sensor = sensors.get(0); //assume the first one is the proximity sensor
	    			float maxRange = sensor.getMaximumRange();
	    			float sensorPower = sensor.getPower();
	    	    	// A power of zero or less is shown as unavailable rather than as a value.
	    	    	if (sensorPower > 0) {
	    		    	sensorPowerValueLabel.setText(String.valueOf(sensorPower) + " " + getString(R.string.ma));
	    	    	} else {
	    		    	sensorPowerValueLabel.setText(R.string.unavailable);
	    	    	}
	    	    	//a max range over 1000 is shown as invalid, otherwise it is taken as cm
	    	    	if (maxRange > 1000) {
	    		    	sensorMaxValueLabel.setText(getString(R.string.invalid_max) + " " + String.valueOf(maxRange));
	    	    	} else {
	    		    	sensorMaxValueLabel.setText(String.valueOf(maxRange) + " " + getString(R.string.cm));
	    	    	}    	    	
    			}
    		}
    	} else {
    		sensorAvailableLabel.setText(R.string.unavailable);
    		contentLabel.setText(R.string.no_sensor);
			proxHintLabel.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Does what it says on the tin.
     */
    public void unRegisterSensors() {
    	SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
    }
    
    /**
     * Creates menu item(s), or a menu group if you're using one.
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
    /**
     * Creates action for selected menu item.
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		AlertDialog alertDialog;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			//start a new activity with the settings
	        Intent settingsIntent = new Intent();
	        // The package and class names must match the Settings activity exactly, or
	        // startActivity will not find it.
	        settingsIntent.setClassName("com.rennotix.proxfinder",
	                                    "com.rennotix.proxfinder.Settings");
	        startActivity(settingsIntent);
			
			handled = true;
			break;
		case R.id.menu_help:
			alertDialog = alertBuilder.setTitle(R.string.help_title).setMessage(R.string.help_text).setPositiveButton(R.string.help_button_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					//do nothing, the positive button just closes the dialog
				}
			}).create();
			alertDialog.show();
			
			handled = true;
			break;
		case R.id.menu_about:
			alertDialog = alertBuilder.setView(LayoutInflater.from(this).inflate(R.layout.about, null)).setTitle(R.string.about_title).setPositiveButton(R.string.about_button_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					//do nothing, the positive button just closes the dialog
				}
			}).create();
			alertDialog.show();
			
			handled = true;
			break;
		default:
			// Items not handled here go to the superclass, which decides the return value.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//not handled in this project
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Drops events that are still delivered after onPause has cleared the flag.
		if(appIsRunning) {
			//detect changes
			if(sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				handleProximityChanged(sensorEvent);
			} else {
				toastDebug("unexpected sensor event: " + sensorEvent.sensor.getName() + " with type " + sensorEvent.sensor.getType());
				debug = false;
			}
		}
	}
	
	/**
	 * Captures measures at the moment of a proximity sensor value change.
	 */
	public void handleProximityChanged(SensorEvent sensorEvent) {
		long curTime = System.currentTimeMillis();
        // For a proximity sensor, values[0] is the distance in centimetres.
        float proximity = sensorEvent.values[0];      
        contentLabel.setText(R.string.proximity);
        sensorValueLabel.setText(String.valueOf(proximity) + " " + getString(R.string.cm));
        proxHintLabel.setText(R.string.maybe_max);
        
    	//the value configured in preferences means covered
    	if (proximity != coveredProximity && last_prox_covered_millis != -1) {
    		handler.removeCallbacks(coveredTimeTask);
    		last_prox_covered_millis = -1;
    	} else if (proximity == coveredProximity) {
    		// Each covered reading restarts the clock, so the displayed time counts from the
    		// latest covered event.
    		last_prox_covered_millis = curTime;
	    	// Removing before posting keeps a single copy of the task queued. Since the task
	    	// reposts itself, each extra post would add another refresh chain.
	    	handler.removeCallbacks(coveredTimeTask);
	    	handler.postDelayed(coveredTimeTask, 50);
	    }
	}
	
	public void toast(String toast) {
		Context context = getApplicationContext();
		CharSequence text = toast;
		int duration = Toast.LENGTH_SHORT;
		Toast toastView = Toast.makeText(context, text, duration);
		toastView.show();
	}
	
	public void toastDebug(String toast) {
		if(debug) {
			Context context = getApplicationContext();
			CharSequence text = toast;
			int duration = Toast.LENGTH_SHORT;
			Toast toastView = Toast.makeText(context, text, duration);
			toastView.show();
		}
	}
	
	/**
	 * Determines if a sensor of the given type is available on the device.
	 * @param type sensor type
	 * @return true if at least one sensor of the type exists
	 */
    public boolean sensorPresent(int type) {
    	SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    	
    	List<Sensor> sensors = sensorManager.getSensorList(type);
    	// An empty list means the device has no sensor of this type.
    	return sensors.size() != 0;
    }
	
	/**
	 * Registers a single sensor (that is, the first instance of a given sensor type).
	 * Once the listener is registered, sensor events trigger onSensorChanged.
	 * @param type sensor type
	 * @return true if registration successful
	 */
	public boolean registerSensor(int type) {
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    	List<Sensor> sensors = sensorManager.getSensorList(type);
    	// Returns false both when no sensor of the type exists and when registerListener rejects
    	// the sensor.
    	boolean retval = false;
    	if (sensors.size() == 0) {
    		retval = false;
    	} else {
    		toastDebug("Successfully discovered sensor of type: " + type);
    		Sensor sensor = sensors.get(0);
    		boolean successfulRegistration = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    		if (!successfulRegistration) {
    			retval = false;
    		} else {
    			toastDebug("Successfully registered for sensor events of type: " + type);
    			retval = true;
    		}
    	}
    	return retval;
	}
	
    //DEFAULT SETTINGS HANDLING
	
    /**
     * Loads prefs into program variables and registers this activity for preference changes,
     * so that prefs are reloaded whenever they are updated.
     */
    public void loadPrefs() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
    	
    	//covered style
    	String coveredString = prefs.getString(getString(R.string.pref_covered), "0");
    	try {
    		coveredProximity = Float.parseFloat(coveredString);
    	} catch(NumberFormatException nfe) {
    		coveredProximity = 0;
    	}
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		//easiest way is to literally just always reload everything
		loadPrefs();
	}
}
