/*
 * Plots every stored periodic location on a map. onCreate sets up the action bar and the
 * MapFragment's map, opens PatrolDatabase and walks each row of "Table_Perodic_Data" into a
 * PeriodicRecord whose fields go to addMarker. It then closes the cursor and the database. Because
 * addMarker also moves the camera, the view ends on the last row the cursor returned.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;
import com.data.model.PeriodicRecord;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class HistoryPlaybackActivty extends Activity {

	private ActionBar actionBar;
	private GoogleMap map;

	PrefsHelper preferences = PrefsHelper.getInstance();
	

	// adds a marker for the history point and moves the camera to it
	private void addMarker(String dateTime, String latitude, String longitude, String vehicleStatus) {
		try {

			LatLng latLng = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));

			MarkerOptions markerOptions = new MarkerOptions().position(latLng)
					.title("History Data :  DateTime: " + dateTime);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_other_vehicle));

			map.addMarker(markerOptions);

			CameraPosition cameraPosition = new CameraPosition.Builder().target(
					new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).zoom(15.0F).build();

			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_playback);

		actionBar = getActionBar();

		String title = "History Track (Version : " + AppUtils.getVersionName(this) + ")";
		actionBar.setTitle(title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar
				.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));

		map = ((MapFragment) getFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		PatrolDatabase periodicDatabase = new PatrolDatabase(this);
		// The database has to be opened before queryTable runs, and it is closed only after the
		// cursor, at the end of onCreate.
		periodicDatabase.open();

		Cursor cursor = periodicDatabase.queryTable("Table_Perodic_Data");
		if (cursor != null) {
			try {
				// The count check and moveToFirst both guard the do-while, which would otherwise
				// read a row before knowing that one exists.
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {

							int totalCount = cursor.getCount();
							Log.d("XYZ","Local db row id= "+ cursor.getString(cursor.getColumnIndex("Perodic_Data_Row_Id")));

							String perodic= cursor.getString(cursor.getColumnIndex("Perodic_Data"));
							String perodicDate = cursor.getString(cursor.getColumnIndex("Perodic_Data_Date"));
							String perodicLat = cursor.getString(cursor.getColumnIndex("Perodic_Lat"));
							String perodicLon = cursor.getString(cursor.getColumnIndex("Perodic_Lon"));
							String vehicleStatus = cursor.getString(cursor.getColumnIndex("Perodic_Vehiclestatus"));
							
							PeriodicRecord patrol = new PeriodicRecord();
							patrol.dateTime =perodicDate;
							patrol.latitude =perodicLat;
							patrol.longitude =perodicLon;
							patrol.vehicleStatus =vehicleStatus;
							addMarker(patrol.dateTime, patrol.latitude, patrol.longitude, patrol.vehicleStatus);
							
						} while (cursor.moveToNext());

					}
				}
			}catch (SQLException e){
				e.printStackTrace();
			}
			cursor.close();
		}
		periodicDatabase.close();
		
		
	}
}
