/*
 * Shows a map fragment and, when the save button is pressed, writes one location record to the
 * local database. onCreate styles the action bar, wires the button to onClick, fetches the map
 * through initMap, configures it and posts a MapActivityRefreshTask on a main-thread Handler.
 * onClick picks coordinates from the static fields of AppUtils (a GPS or network fix) or from this
 * activity's own latitude and longitude strings. It then adds device flags, battery level and IMEI
 * values and inserts them through PatrolDatabase. The action bar menu opens Mapseting, and
 * onResume calls initMap again.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;

public class MapActivity extends Activity implements View.OnClickListener {

	// Google Map
	GoogleMap googleMap = null;
	Button saveButton;
	boolean firstLoad = true;
	/**
	 * onClick's fallback branches read this through Double.parseDouble, so by then it must hold
	 * numeric text. Null gives a NullPointerException and other text a NumberFormatException, and
	 * neither is caught there.
	 */
	public String latitude;
	public String  longitude ;
	public String lastTrackDate;
	/**
	 * Becomes the saved location-source letter whenever onClick falls back to this activity's
	 * latitude and longitude.
	 */
	public String sourceCode;
	public String historyLatitude;
	public String historyLongitude;
	public String historyStatus;
	public String serverLatitude;
	public String serverLongitude;
	public String serverStatus;
	public String currentCheckbox;
	public String lastTrackCheckbox;
	/**
	 * Each onClick overwrites this with the battery percentage text, e.g. "90%".
	 */
	public String batteryLevel;
	PatrolDatabase locationStore=null;
	private ActionBar actionBar;
	PrefsHelper prefs=PrefsHelper.getInstance();
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		actionBar=getActionBar();
		actionBar.setTitle("Map");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#CC0000")));

		saveButton=(Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		
		
		

		// Loading map
		try {
			// Changing map type
			initMap();
			// If initMap got no map, googleMap is still null here and this call throws; the catch
			// below then skips the remaining settings and postMapSetup.
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// setMyLocationEnabled throws SecurityException without location permission, and that
			// also lands in the catch.
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);	

			postMapSetup();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postMapSetup() {
		// The handler is created during onCreate on the main thread, so it is bound to the main
		// looper and the posted task runs on the UI thread after onCreate returns. The handler is
		// passed to the task along with this activity.
		Handler refresh = new Handler();
		refresh.post(new MapActivityRefreshTask(this, refresh));
	}

	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initMap() {
		// Fetches only while googleMap is null, so the onResume call does nothing once a map
		// exists and retries after a failed attempt.
		if (googleMap == null) {
			// MapFragment.getMap returns null when the map cannot be created, e.g. when Google
			// Play services are unavailable.
			googleMap = ((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	
	/**
	 * Source order: a GPS fix when AppUtils.lastGpsStatus is "A"; otherwise a network fix; otherwise this
	 * activity's latitude/longitude strings. The locationSource letter marks the source: "G", "N",
	 * sourceCode, or "X" when location is off.
	 */
	public void onClick(View v) {
		String lat = "";
		String lon = "";
		String accuracyMode = "";
		String provider = "";
		String accuracy = "";
		String speed = "";
		String locationSource = " ";
		
		// Three checks nest here: location services, then GPS, then network. Each failing check
		// moves on to the next source down.
		if (AppUtils.isLocationEnabled(this)) {
			if (AppUtils.isGpsEnabled(this)) {
				if (AppUtils.lastGpsStatus.equalsIgnoreCase("A")) {
					
					// GPS values are stored in AppUtils as text and converted with
					// parseCoordinate, while the network values below are already doubles.
					double latitude = AppUtils.parseCoordinate(AppUtils.currentLatitude);
					double longitude = AppUtils.parseCoordinate(AppUtils.currentLongitude);
					
					
					lat = Double.toString(latitude);
					lon = Double.toString(longitude);
					accuracy = Double.toString(AppUtils.gpsAccuracy);
					speed = Double.toString(AppUtils.speed);
					provider = AppUtils.gpsProvider;
					locationSource = "G";

					
				} else {
					// GPS is on but its last status is not "A", so a network fix is tried next.
					if (AppUtils.isNetworkEnabled(this)) {
						
						// Both network coordinates stay zero until the first network fix.
						if (AppUtils.networkLatitude != 0.0
								&& AppUtils.networkLongitude != 0.0) {
							
							accuracy = Float.toString((float) AppUtils.networkAccuracy);
	
							speed = Float.toString((float) AppUtils.networkSpeed);
	
							double latitude = AppUtils.networkLatitude;
							
	
							double longitude = AppUtils.networkLongitude;
	
							
							lat = Double.toString(latitude);
							lon = Double.toString(longitude);
	
							provider = AppUtils.networkProvider;
							locationSource = "N";
	
						} else {
							// No fix was taken in this branch, so lat, lon and provider stay ""
							// and locationSource stays " " in the saved record.
							speed = "";
							accuracy = "";
						}
					} else {

						// Neither GPS nor network gave a fix, so the activity's own coordinate
						// strings are round-tripped through Double, which normalises their text,
						// e.g. "12.50" is saved as "12.5".
						double latitude = Double.parseDouble(this.latitude);
						

						double longitude = Double.parseDouble(this.longitude);

						
						lat = Double.toString(latitude);
						lon = Double.toString(longitude);

						provider = lastTrackDate;
						locationSource = sourceCode;
						speed = "";
						accuracy = "";

						
					}
				}
			} else {
				
				// GPS is off. The same network-then-fallback order applies, and in the fallback
				// speed and accuracy keep their initial "".
				if (AppUtils.isNetworkEnabled(this)) {
					double latitude;
					double longitude;
					if (AppUtils.networkLatitude != 0.0 && AppUtils.networkLongitude != 0.0) {
						
						accuracy = Float
								.toString((float) AppUtils.networkAccuracy);

						speed = Float.toString((float) AppUtils.networkSpeed);

						latitude = AppUtils.networkLatitude;
						
						
						longitude = AppUtils.networkLongitude;
						
						lat = Double.toString(latitude);
						
						lon = Double.toString(longitude);

						provider = AppUtils.networkProvider;
						locationSource = "N";

						
					} else {

						latitude = Double.parseDouble(this.latitude);
						
						longitude = Double.parseDouble(this.longitude);
						
						lat = Double.toString(latitude);
						lon = Double.toString(longitude);

						provider = lastTrackDate;
						locationSource = sourceCode;
						

						
					}
					// Logged only when GPS is off and network is on, for either the network or the
					// fallback coordinates. The text ends in "A" straight after the longitude,
					// e.g. "Currentlatlon\n12.5,77.25A".
					AppUtils.writeLog(
							"Currentlatlon\n" + latitude + ","
									+ longitude + "A",
							"Currentlatlon");
				} else {

					double latitude = Double.parseDouble(this.latitude);
					
					double longitude = Double.parseDouble(this.longitude);
					
					lat = Double.toString(latitude);
					lon = Double.toString(longitude);

					provider = lastTrackDate;
					locationSource = sourceCode;
					speed = "";
					accuracy = "";

					
				}
			}
		} else {
			// Location services off: -1,-1 is stored as the coordinates and locationSource is "X".
			double latitude = Double.parseDouble("-1");
			
			double longitude = Double.parseDouble("-1");
			
			
			lat = Double.toString(latitude);
			lon = Double.toString(longitude);
			AppUtils.currentDateTime();
			
			locationSource = "X";
			speed = "";
			accuracy = "";
		}
		
		// AppUtils.locationMode 3, 2 and 1 map to labels. Any other value saves an empty
		// accuracyMode.
		if (AppUtils.locationMode == 3) {
			accuracyMode = "High Accuracy";
		} else if (AppUtils.locationMode == 2) {
			accuracyMode = "Battery Saving";
		} else if (AppUtils.locationMode == 1) {
			accuracyMode = "Gps Only";
		}
		
		// Mock and network state are read again at save time and stored as "Y" or "N".
		boolean mockStatus = AppUtils.isMockEnabled(this);
		boolean networkTower = AppUtils.isNetworkEnabled(this);
		
		String mockkey = "";
		String networkCell = "";

		if (mockStatus) {
			mockkey = "Y";
		} else {
			mockkey = "N";
		}
		if (networkTower) {
			networkCell = "Y";
		} else {
			networkCell = "N";
		}
		
		try {
			Double.parseDouble(lat);
			Double.parseDouble(lat);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		 }
        // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so nothing needs unregistering.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Battery percentage, -1 when the level or scale is unavailable
        int result = level >= 0 && scale > 0 ? level * 100 / scale : -1;
        
        // Example: level 180 with scale 200 gives 180 * 100 / 200 = 90, saved as "90%"; a missing
        // level or scale gives "-1%".
        this.batteryLevel = Integer.toString(result) + "%";
        
        String internet = AppUtils.isInternetAvailable(this) ? "Y" : "N";
	     
       
        
        // Two identifiers are saved: the one stored in preferences under imeiKey ("" when absent)
        // and the one AppUtils.getImei reads now.
        String imeiNumber = prefs.getString2(this, "", PrefsHelper.imeiKey);
        String device_ID = (AppUtils.getImei(this));
		
		// A new PatrolDatabase is opened on every click and closed after the insert.
		PatrolDatabase database = new PatrolDatabase(this);
		database.open();
		
		
		// The timestamp is taken at insert time, so it marks the button press. The arguments are
		// positional and must keep the order of insertPeriodicData's parameters.
		database.insertPeriodicData(AppUtils.currentDateTime(), "", lat,
				lon, locationSource, mockkey, "N", networkCell, accuracy,
				speed, accuracyMode, "S", "-", device_ID,
				internet, imeiNumber, batteryLevel);
		database.close();
		
		// Reached only when nothing above threw; any exception ends onClick before the toast.
		Toast toast = Toast.makeText(this, "Your Current Location Save Successfully", Toast.LENGTH_LONG);
   	    toast.show();
		
		
		
	}
	/**
	 * Inflates map_action into the action bar; returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_action, menu);
		getMenuInflater();
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		// The sync item opens Mapseting, where the three map position checkboxes are stored in
		// preferences.
		case R.id.action_sync:
			Intent intent=new Intent(MapActivity.this, Mapseting.class);
			startActivity(intent);
			break;
		}
		
		// Every item, including action_sync, is also passed to the superclass handler.
		return super.onMenuItemSelected(featureId, item);
	}
	/**
	 * Only the map fetch is retried here; the map settings and the refresh task are applied in
	 * onCreate alone.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initMap();
		
	}
	
}
