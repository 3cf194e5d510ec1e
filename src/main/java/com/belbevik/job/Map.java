/*
 * Shows a Google map and, when the save button is tapped, stores one location snapshot with device
 * status in PatrolDatabase. onCreate configures the map and posts a MapRefreshTask on a
 * main-thread Handler, and onResume retries the map lookup if the map was unavailable. onClick
 * takes coordinates from a GPS fix, a network fix, the public latitude and longitude fields, or -1
 * when location is off, and tags each with a source code. It then adds GPS, internet,
 * location-mode, battery, service and IMEI values and inserts one periodic row.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

public class Map extends Activity implements View.OnClickListener{

	/**
	 * Public, so other classes can set them; onClick parses latitude and longitude whenever no
	 * live fix is used, so they must then hold numeric text or parseDouble throws.
	 */
	public String latitude;
	public String longitude;
	public String lastTrackDate;
	public String historyLatitude, historyLongitude, historyStatus, serverLatitude, serverLongitude;
	public String serverStatus, currentCheckbox, lastTrackCheckbox;
	public String locationCode;
	public String batteryLevel;

	Button saveButton;
	PatrolDatabase locationStore=null;
	private ActionBar actionBar;

	boolean firstLoad=true;
	GoogleMap googleMap;

	PrefsHelper settings=PrefsHelper.getInstance();

	/**
	 * Posting runs the MapRefreshTask on a later main-loop turn, after onCreate has returned, and
	 * the task is given the same handler.
	 */
	private void initMapLater(){
		Handler h=new Handler();
		MapRefreshTask task=new MapRefreshTask(Map.this,h);
		h.post(task);
	}
	
	/**
	 * Fetches the map only while the field is null; if getMap also returns null, the toast shows
	 * and the field stays null, so the next onResume tries again.
	 */
	private void ensureMap(){
		if(this.googleMap==null){
			this.googleMap=((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
			if(this.googleMap == null){
				Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view){
		
		// These defaults hold when no branch assigns them. With GPS on, status not "A", internet
		// up but no network fix yet, latitude and longitude stay empty and the source stays a
		// single space.
		String save_latitude= "";
		String save_longitude= "";
		
		String save_accuracy= "";
		String save_speed= "";
		String save_location_source=" ";
		
		
		if(AppUtils.isLocationEnabled(Map.this)){

			if(AppUtils.isGpsEnabled(Map.this)){
				// Source codes: "G" for a GPS fix with status "A", "N" for a network fix,
				// locationCode for the stored fields, and "X" when location is off.
				if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
					double locationlat=AppUtils.parseCoordinate(AppUtils.currentLatitude);
					double locationlon=AppUtils.parseCoordinate(AppUtils.currentLongitude);
					double g_accuracy=AppUtils.gpsAccuracy;
					double g_speed=AppUtils.speed;

					String locationlat2=Double.toString(locationlat);
					String locationlon2=Double.toString(locationlon);
					String g_accuracy2=Double.toString(g_accuracy);
					String g_speed2=Double.toString(g_speed);
					
					save_latitude = locationlat2;
					save_longitude = locationlon2;
					save_accuracy = g_accuracy2;
					save_speed = g_speed2;
					String gpsSource = AppUtils.gpsLocationSource;
					save_location_source = "G";
					
				} else if(AppUtils.isInternetAvailable(Map.this)){
					// Both network coordinates stay zero until the first network fix.
					if((AppUtils.networkLatitude!=0)&&(AppUtils.networkLongitude!=0)){
						float n_accuracy=(float) AppUtils.networkAccuracy;
						float n_speed=(float) AppUtils.networkSpeed;
						double locationlat=AppUtils.networkLatitude;
						double locationlon=AppUtils.networkLongitude;
						String locationlat2=Double.toString(locationlat);
						String locationlon2=Double.toString(locationlon);
						String n_accuracy2=Float.toString(n_accuracy);
						String n_speed2=Float.toString(n_speed);
						
						save_latitude = locationlat2;
						save_longitude = locationlon2;
						save_accuracy = n_accuracy2;
						save_speed = n_speed2;
						String networkSource = AppUtils.networkLocationSource;
						save_location_source = "N";
					}else{
						save_accuracy = "";
						save_speed = "";
					}
				}else{

					// parseDouble followed by toString normalises the stored text, e.g. "12.50"
					// becomes "12.5"; accuracy and speed stay empty on this path.
					double locationlat=Double.parseDouble(latitude);
					double locationlon=Double.parseDouble(longitude);
					String locationlat2=Double.toString(locationlat);
					String locationlon2=Double.toString(locationlon);
				
					save_latitude = locationlat2;
					save_longitude = locationlon2;
					save_location_source = locationCode;
				}
			}else{
				// With GPS off, the stored fields are used both when internet is down and when no
				// network fix exists yet.
				if(AppUtils.isInternetAvailable(Map.this)){
					if((AppUtils.networkLatitude!=0)&&(AppUtils.networkLongitude!=0)){
						float n_accuracy=(float) AppUtils.networkAccuracy;
						float n_speed=(float) AppUtils.networkSpeed;
						double locationlat=AppUtils.networkLatitude;
						double locationlon=AppUtils.networkLongitude;
						String locationlat2=Double.toString(locationlat);
						String locationlon2=Double.toString(locationlon);
						String n_accuracy2=Float.toString(n_accuracy);
						String n_speed2=Float.toString(n_speed);
						
						save_latitude = locationlat2;
						save_longitude = locationlon2;
						save_accuracy = n_accuracy2;
						save_speed = n_speed2;
						String networkSource = AppUtils.networkLocationSource;
						save_location_source = "N";
						AppUtils.writeLog(
								"Currentlatlon\n" + locationlat + ","+ locationlon+"A","Currentlatlon");
					}else{
						double locationlat=Double.parseDouble(latitude);
						double locationlon=Double.parseDouble(longitude);
						String locationlat2=Double.toString(locationlat);
						String locationlon2=Double.toString(locationlon);
						
						save_latitude = locationlat2;
						save_longitude = locationlon2;
						save_location_source = locationCode;
						AppUtils.writeLog(
								"Currentlatlon\n" + locationlat + ","+ locationlon+"A","Currentlatlon");
					}
				}else{
					double locationlat=Double.parseDouble(latitude);
					double locationlon=Double.parseDouble(longitude);
					String locationlat2=Double.toString(locationlat);
					String locationlon2=Double.toString(locationlon);
					
					save_latitude = locationlat2;
					save_longitude = locationlon2;
					save_location_source = locationCode;
				}
			}

		}else{
			// Both coordinates become -1 when location services are off, and Double.toString
			// writes them as "-1.0".
			double locationlat=Double.parseDouble("-1");
			double locationlon=Double.parseDouble("-1");
			String locationlat2=Double.toString(locationlat);
			String locationlon2=Double.toString(locationlon);
			
			save_latitude = locationlat2;
			save_longitude = locationlon2;
			AppUtils.currentDateTime();
			save_location_source = "X";
		}

		
		String accuracy_Setting="";

		// Maps AppUtils.locationMode to a label; any value other than 1, 2 or 3 leaves the label
		// empty.
		if(AppUtils.locationMode == 3){
			accuracy_Setting = "High Accuracy";
		}else if(AppUtils.locationMode == 2){
			accuracy_Setting = "Battery Saving";
		}else if(AppUtils.locationMode == 1){
			accuracy_Setting = "Gps Only";
		}
		
		String update_source = "S";
		String update_level = "-";
		
		boolean is_enable_gps_flag = AppUtils.isGpsEnabled(Map.this);
		boolean internet_flag = AppUtils.isInternetAvailable(Map.this);
		
		String is_enable_gps = is_enable_gps_flag ? "Y" : "N";
		
		String internet = internet_flag ? "Y" : "N";
		
		try{
			double map_postion_lati=Double.parseDouble(save_latitude);
			double map_postion_long=Double.parseDouble(save_latitude);
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}

		// Passing a null receiver returns the current sticky battery broadcast without registering
		// anything, so nothing needs unregistering.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		//Get current level
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		//Get the maximum battery capacity
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int battery_level = -1;
		// Scales the raw level to a percentage with integer division, e.g. level 45 of scale 50
		// gives 90. A missing level, or a zero or missing scale, leaves -1, which is saved as
		// "-1%".
		if(level >= 0 && scale > 0){
			battery_level = (level * 100)/scale;
		}
		batteryLevel = String.valueOf(battery_level)+"%";
		
		boolean service_Enabled = AppUtils.isServiceEnabled(Map.this);
		String enable_service = service_Enabled ? "Y" : "N";
		// Two identifiers go into the row: the IMEI stored in preferences under imeiKey, and the
		// one read from the device now.
		String imei_number = settings.getString2(Map.this, "", PrefsHelper.imeiKey);
		
		String deviceImei = AppUtils.getImei(Map.this);
		
		// The database is opened just for this insert and closed right after it, since
		// insertPeriodicData needs the open connection. The toast follows without checking any
		// result of the insert.
		PatrolDatabase periodicStore=new PatrolDatabase(this);
		periodicStore.open();
		periodicStore.insertPeriodicData(AppUtils.currentDateTime(),"", save_latitude, save_longitude, save_location_source, is_enable_gps,"N", 
				internet, save_accuracy, save_speed, accuracy_Setting, update_source, update_level, 
				deviceImei, enable_service, imei_number, batteryLevel);
		periodicStore.close();
		Toast.makeText(Map.this,"Your Current Location Save Successfully",Toast.LENGTH_LONG).show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		actionBar = getActionBar();
		actionBar.setTitle("Map");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable( new ColorDrawable(Color.parseColor("#CC0000")) );

		saveButton=(Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		// If ensureMap leaves googleMap null, the first call on it throws; the catch prints the
		// trace, and the remaining UI setup and initMapLater are skipped.
		try{
			ensureMap();
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			// map UI controls
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			initMapLater();
		} catch(Exception e){
			e.printStackTrace();
		} 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_action, menu);
		MenuInflater inflater = getMenuInflater();
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only action_sync is handled, by opening Mapseting; every item, handled or not, is still
		// passed to the superclass.
		switch (item.getItemId()) {
		case R.id.action_sync:
			startActivity(new Intent(this,Mapseting.class));
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}


	@Override
	protected void onResume(){
		super.onResume();
		// Retries the map lookup each time the screen comes back; it does nothing once googleMap
		// is set.
		ensureMap();
	}
}
