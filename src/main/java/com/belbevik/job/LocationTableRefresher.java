/*
 * Fills LocationDataTableActivity's table with location data from several sources and repeats
 * itself. Each run reads stored values from the activity's settings and shows the first row of
 * Table_Perodic_Data. It then works out a current position from the GPS or network fields in
 * AppUtils, stores any new fix back into settings, sets the text views, and posts itself again on
 * the handler five seconds later. The f and c rows show values read at the start of the run,
 * before any new fix is saved, so a new fix appears there only on the next run.
 */
package com.belbevik.job;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;

class LocationTableRefresher implements Runnable

{
	/**
	 * Handler that schedules the next run; because each run posts this same object again, once
	 * started it repeats every five seconds and this class has no stop condition.
	 */
	private final Handler handler;

	final LocationDataTableActivity activity;

	LocationTableRefresher(LocationDataTableActivity locationDataTableActivity,

			Handler handler)
	{
		activity = locationDataTableActivity;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		// Last tracked position, time and status; they are also the fallback for the current row
		// when no live fix can be used.
		String latval = activity.settings.getSetting(activity, "0.0",
				"lastlatvalue");
		String lonval = activity.settings.getSetting(activity, "0.0",
				"lastlonvalue");
		String date = activity.settings.getSetting(activity, "00", "Currentdate");

		String status = activity.settings.getSetting(activity, "00", "status");

		// Last values recorded for the server, shown unchanged in the server rows.
		String serverval_lat = activity.settings.getSetting(activity, "0.0",
				"serverlat");
		String serverval_lon = activity.settings.getSetting(activity, "0.0",
				"serverlon");
		String serverval_status = activity.settings.getSetting(activity, "00",
				"serverSTATUS");
		String serverval_datetime = activity.settings.getSetting(activity, "00",
				"serverdatime");
		String gpsoflval_lat = activity.settings.getSetting(activity, "0.0",
				"gpsofflat");
		String gpsoflval_lon = activity.settings.getSetting(activity, "0.0",
				"gpsofflon");
		String gpsofflval_date = activity.settings.getSetting(activity, "0.0",
				"gpsoffdate");
		String gpsoflval_status = activity.settings.getSetting(activity, "0.0",
				"gpsoffstatus");
		
		String gps_count_ks=activity.settings.getSetting(activity,"-","LastGPSFix_Count_KS");
		
		// Last GPS and network fixes saved by earlier runs; each reads "-" until the first such
		// fix has been stored.
		String last_gps_datetime_ks=activity.settings.getSetting(activity,"-","LastGPSFix_Datetime_KS");
		String last_gps_X_ks=activity.settings.getSetting(activity,"-","LastGPSFix_X_KS");
		String last_gps_Y_ks=activity.settings.getSetting(activity,"-","LastGPSFix_Y_KS");
		String last_gps_status_ks=activity.settings.getSetting(activity,"-","LastGPSFix_Status_KS");
		
		String last_network_datetime_ks=activity.settings.getSetting(activity,"-","LastNETWORKFix_Datetime_KS");
		String last_network_X_ks=activity.settings.getSetting(activity,"-","LastNETWORKFix_X_KS");
		String last_network_Y_ks=activity.settings.getSetting(activity,"-","LastNETWORKFix_Y_KS");
		String last_network_status_ks=activity.settings.getSetting(activity,"-","LastNETWORKFix_Status_KS");

		// The database is opened and closed within each run, so no handle is held between
		// refreshes.
		PatrolDatabase localdb=new PatrolDatabase(activity);
		localdb.open();

		// Only the first row of this table is displayed; any further rows are ignored.
		Cursor cursorgetAllspeeding=localdb.queryTable("Table_Perodic_Data");
		if(cursorgetAllspeeding!=null&&cursorgetAllspeeding.getCount()>0)
		{
			if(cursorgetAllspeeding.moveToFirst())
			{

				int cntidper=cursorgetAllspeeding.getCount();



				String localrecord3=cursorgetAllspeeding.getString(cursorgetAllspeeding.
						getColumnIndex("Perodic_Data_Row_Id"));
				Log.d("XYZ", "Local db row id= "+localrecord3);
				String localrecord2=cursorgetAllspeeding.getString(cursorgetAllspeeding.getColumnIndex("Perodic_Data"));
				String localrecord3date=cursorgetAllspeeding.getString(cursorgetAllspeeding.
						getColumnIndex("Perodic_Data_Date"));

				String localre4lat=cursorgetAllspeeding.getString(cursorgetAllspeeding.getColumnIndex("Perodic_Lat"));
				String localre5lon=cursorgetAllspeeding.getString(cursorgetAllspeeding.getColumnIndex("Perodic_Lon"));
				String localre5status=cursorgetAllspeeding.getString(cursorgetAllspeeding.getColumnIndex("Perodic_Vehiclestatus"));
				
				// History row shows the date, latitude, longitude and vehicle status of that first
				// record; when the table is empty these views keep their previous text.
				activity.historyTracked3Text.setText(localrecord3date);

				activity.historyTracked4Text.setText(localre4lat);

				activity.historyTracked5Text.setText(localre5lon);	

				activity.historyTracked6Text.setText(localre5status);	

			}


		}
		cursorgetAllspeeding.close();
		localdb.close();
		String latval1 = "0.0";
		String lonval1 = "0.0";
		String date1 = " ";
		String sourcr1 = " ";
		// LoginTask also writes this key from the server reply; the "" default sends a missing
		// setting down the non-Y branch.
		String gpsset = activity.settings
				.getSetting(activity, "", "gps_setting");

		// Without internet every source is skipped and the current row shows -1, -1, the current
		// time and source X.
		if (AppUtils.isInternetAvailable(activity))
		{

			// With gps_setting Y only a GPS fix is used; if GPS is off or has no active fix, the
			// current row keeps its defaults of 0.0, 0.0, a blank time and a blank source.
			if (gpsset.equalsIgnoreCase("Y"))
			{
				if (AppUtils.isGpsEnabled(activity))
				{
					// Status A marks a usable GPS fix; without one the stored GPS fix count is
					// reset to "0".
					if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){

						double lat = AppUtils.parseCoordinate(AppUtils.currentLatitude);
						double lng = AppUtils.parseCoordinate(AppUtils.currentLongitude);
						String lati = Double.toString(lat);
						String longi = Double.toString(lng);
						// Padding with zeros and cutting to nine characters gives a fixed width:
						// 12.9 becomes "12.900000" and 77.5946 becomes "77.594600", while -12.9
						// becomes "-12.90000" because the sign uses one character.
						String str_lat = lati + "00000000";
						String str_long = longi + "00000000";
						latval1 = str_lat.substring(0, 9);
						lonval1 = str_long.substring(0, 9);
						sourcr1 = "G";
						date1 = AppUtils.lastFixTime;
						
						// These _KS keys feed the f rows, which read them at the start of the next
						// run.
						activity.settings.putSetting(activity, latval1, "LastGPSFix_X_KS");
						activity.settings.putSetting(activity, lonval1, "LastGPSFix_Y_KS");
						activity.settings.putSetting(activity, date1, "LastGPSFix_Datetime_KS");
						activity.settings.putSetting(activity, "G", "LastGPSFix_Status_KS");
						
						
					}else{
						activity.settings.putSetting(activity, "0", "LastGPSFix_Count_KS");

					}
					
				}

			}
			else
			{
				// Without the Y setting, an active GPS fix is preferred, then a network fix, then
				// the last tracked values from settings.
				if (AppUtils.isGpsEnabled(activity))
				{
					
					if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){

						double lat = AppUtils.parseCoordinate(AppUtils.currentLatitude);
						double lng = AppUtils.parseCoordinate(AppUtils.currentLongitude);
						String lati = Double.toString(lat);
						String longi = Double.toString(lng);
						String str_lat = lati + "00000000";
						String str_long = longi + "00000000";
						latval1 = str_lat.substring(0, 9);
						lonval1 = str_long.substring(0, 9);
						sourcr1 = "G";
						date1 = AppUtils.lastFixTime;
						
						activity.settings.putSetting(activity, latval1, "LastGPSFix_X_KS");
						activity.settings.putSetting(activity, lonval1, "LastGPSFix_Y_KS");
						activity.settings.putSetting(activity, date1, "LastGPSFix_Datetime_KS");
						activity.settings.putSetting(activity, "G", "LastGPSFix_Status_KS");
						
						
					}else{

						if (AppUtils.isNetworkEnabled(activity)) {

							// Both network values stay zero until the first network fix; until
							// then the stored position is shown.
							if(AppUtils.networkLatitude!=0&&AppUtils.networkLongitude!=0){

								// Network coordinates are used as stored doubles and are not
								// parsed like the GPS strings.
								double lat = AppUtils.networkLatitude;
								double lng = AppUtils.networkLongitude;
								String lati = Double.toString(lat);
								String longi = Double.toString(lng);
								String str_lat = lati + "00000000";
								String str_long = longi + "00000000";
								latval1 = str_lat.substring(0, 9);
								lonval1 = str_long.substring(0, 9);
								sourcr1 = "N";
								date1 = AppUtils.networkFixTime;
								
								activity.settings.putSetting(activity, latval1, "LastNETWORKFix_X_KS");
								activity.settings.putSetting(activity, lonval1, "LastNETWORKFix_Y_KS");
								activity.settings.putSetting(activity, date1, "LastNETWORKFix_Datetime_KS");
								activity.settings.putSetting(activity, "N", "LastNETWORKFix_Status_KS");

							}
							
							else
							{
								// No network fix yet, so the current row repeats the last tracked
								// values.
								date1 = date;
								sourcr1 = status;
								latval1 = latval;
								lonval1 = lonval;
							}		

						}
						else
						{
							date1 = date;
							sourcr1 = status;
							latval1 = latval;
							lonval1 = lonval;
						}

					}


				}
				else
				{
					// With GPS off, a network fix is tried first, then the last tracked values.
					if (AppUtils.isNetworkEnabled(activity))
					{
						if(AppUtils.networkLatitude!=0&&AppUtils.networkLongitude!=0){

							double lat = AppUtils.networkLatitude;
							double lng = AppUtils.networkLongitude;
							String lati = Double.toString(lat);
							String longi = Double.toString(lng);
							String str_lat = lati + "00000000";
							String str_long = longi + "00000000";
							latval1 = str_lat.substring(0, 9);
							lonval1 = str_long.substring(0, 9);
							sourcr1 = "N";
							date1 = AppUtils.networkFixTime;
							
							activity.settings.putSetting(activity, latval1, "LastNETWORKFix_X_KS");
							activity.settings.putSetting(activity, lonval1, "LastNETWORKFix_Y_KS");
							activity.settings.putSetting(activity, date1, "LastNETWORKFix_Datetime_KS");
							activity.settings.putSetting(activity, "N", "LastNETWORKFix_Status_KS");


						}
						
						else
						{
							date1 = date;
							sourcr1 = status;
							latval1 = latval;
							lonval1 = lonval;
						}
					}
					else
					{
						date1 = date;
						sourcr1 = status;
						latval1 = latval;
						lonval1 = lonval;
					}
				}

			}

		}
		else
		{
			// no connectivity: show the position as unavailable
			latval1 = "-1";
			lonval1 = "-1";
			date1 = AppUtils.currentDateTime();
			sourcr1 = "X";

		}
		// Current row shows whichever source the branches above selected.
		activity.current3Text.setText(date1);
		// strip a trailing ".0" only when both coordinates are negative
		boolean isNumeric = Double.parseDouble(latval1)>=0 || Double.parseDouble(lonval1)>=0;
		if (isNumeric){
			// A stored pair such as -1.0 and -1.0 is shown as -1 and -1, while a pair with any
			// non-negative coordinate is shown exactly as computed, for example 12.900000.
			activity.current4Text.setText(latval1);
			activity.current5Text.setText(lonval1);
		}
		else
		{
			latval1=latval1.replaceAll("\\.0$", "");
			lonval1=lonval1.replaceAll("\\.0$","");
			activity.current4Text.setText(latval1);
			activity.current5Text.setText(lonval1);	
		}
		activity.current6Text.setText(sourcr1);
		// Last tracked row repeats the settings values read at the start of this run.
		activity.lastTracked3Text.setText(date);
		activity.lastTracked4Text.setText(String.valueOf(latval));
		activity.lastTracked5Text.setText(String.valueOf(lonval));
		activity.lastTracked6Text.setText(String.valueOf(status));

		activity.serverTracked5Text.setText(serverval_lat);
		activity.serverTracked6Text.setText(serverval_lon);
		activity.serverTracked7Text.setText(serverval_status);
		activity.serverTracked4Text.setText(serverval_datetime);

		// f rows hold the last GPS fix and c rows the last network fix, both as read before this
		// run saved anything new.
		activity.f2Text.setText(last_gps_datetime_ks);
		activity.f3Text.setText(last_gps_X_ks);
		activity.f4Text.setText(last_gps_Y_ks);
		activity.f5Text.setText(last_gps_status_ks);
		
		activity.c2Text.setText(last_network_datetime_ks);
		activity.c3Text.setText(last_network_X_ks);
		activity.c4Text.setText(last_network_Y_ks);
		activity.c5Text.setText(last_network_status_ks);

		// refresh again in 5 seconds
		handler.postDelayed(this, 5000L);



	}


}
