/*
 * Parses RMC sentences from the NMEA stream into shared AppUtils state and preferences. A valid
 * fix ("A") raises a fix counter, stamps the fix time and publishes speed, heading and
 * coordinates; a void fix ("V") zeroes speed and the counter. Coordinates and course are also kept
 * on the owning GpsManager and written to preferences, with a timestamp refreshed only when they
 * change.
 */
package com.belbevik.job.location;

import android.location.GpsStatus;
import com.belbevik.job.dialog.AppUtils;

public class GpsNmeaListener implements GpsStatus.NmeaListener {
	final GpsManager owner;

	public GpsNmeaListener(GpsManager gpsManager) {
		this.owner = gpsManager;
	}

	@Override
	public void onNmeaReceived(long timestamp, String nmea) {
		// Other sentence types pass through the try without any effect.
		boolean hasGpsLine = nmea.startsWith("$GPRMC");
		// Any exception, such as too few fields, is swallowed and the sentence is abandoned
		// partway, so earlier assignments stay.
		try {

			if(hasGpsLine) {
				// RMC fields: 2 status, 3 latitude, 5 longitude, 7 speed, 8 course
				String[] strings = nmea.split(",", 13);
				String mobileNumber = this.owner.prefs.getString(GpsManager.appContext, "mobileNo", "Mobile_Number");
				// For two specific stored numbers the raw sentence is also written to a log.
				if(mobileNumber.equals("5550100001") || mobileNumber.equals("5550100002")) {
					String str1 = "GpsString:"+nmea;
					AppUtils.writeLog(str1 , "Tester");
				}
				AppUtils.lastGpsStatus = strings[2];
				if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")) {
					// The counter stops at 21: from 20 it rises once more and is then no longer
					// incremented.
					if(AppUtils.gpsFixCount <= 20 ) {
						AppUtils.gpsFixCount++ ;
					}
					AppUtils.lastFixTime = AppUtils.currentDateTime();
					String rawLatitude = strings[3] ;
					String rawLongitude = strings[5];
					String rawSpeed = strings[7];
					this.owner.course = strings[8];
					// An empty course or speed, usual while the device stands still, counts as 0.
					double courseValue = this.owner.course.equals("") ? 0 : Double.parseDouble(this.owner.course);
					double speed1 = rawSpeed.equals("") ? 0 : Double.parseDouble(rawSpeed);
					// Casting truncates, so a course of 87.9 gives heading 87 and a speed of 3.7
					// gives 3.
					AppUtils.heading = (int)courseValue;
					AppUtils.speed = (int)speed1;

					// An empty field leaves the previous latitude in place on the owner and in
					// AppUtils.
					if((rawLatitude != null) && (!rawLatitude.equalsIgnoreCase(""))) {
						double valid_la = Double.parseDouble(rawLatitude);
						// Only the decimal point moves: 1234.5678 becomes 12.345678; south is negative.
						valid_la = strings[4].equalsIgnoreCase("S") ? -valid_la / 100.0 : valid_la / 100.0;
						AppUtils.lastLatitude = valid_la;
						AppUtils.currentLatitude = valid_la;
						AppUtils.latitudeValue = valid_la;
						this.owner.latitude = Double.toString(valid_la);
					}
					if((rawLongitude != null) && (!rawLongitude.equalsIgnoreCase(""))) {
						double valid_lo = Double.parseDouble(rawLongitude);
						valid_lo = strings[6].equalsIgnoreCase("W") ? -valid_lo / 100.0 : valid_lo / 100.0;
						AppUtils.lastLongitude = valid_lo;
						AppUtils.currentLongitude = valid_lo;
						AppUtils.longitudeValue = valid_lo;
						this.owner.longitude = Double.toString(valid_lo);
					}
					String storedLat = this.owner.prefs.getString(GpsManager.appContext, "", "gpslat");
					String storedLon = this.owner.prefs.getString(GpsManager.appContext, "", "gpslon");
					String storedCourse = this.owner.prefs.getString(GpsManager.appContext, "", "gpsradius");
					// The comparison is against the values saved by the previous fix, so gpsdate
					// marks the last change of position or course, not the last fix.
					if(!storedLat.equals(this.owner.latitude) || !storedLon.equals(this.owner.longitude) || !storedCourse.equals(this.owner.course)) {
						String gps_date = AppUtils.currentDateTime();
						this.owner.prefs.putString( GpsManager.appContext,gps_date, "gpsdate");
					}

					this.owner.prefs.putString( GpsManager.appContext, this.owner.latitude, "gpslat");
					this.owner.prefs.putString( GpsManager.appContext, this.owner.longitude, "gpslon");
					this.owner.prefs.putString( GpsManager.appContext, this.owner.course, "gpsradius");
					
				}
				else if(AppUtils.lastGpsStatus.equalsIgnoreCase("V")) {
					// lastFixTime and the coordinates keep their last values while the fix is
					// void.
					AppUtils.speed = 0;
					AppUtils.gpsFixCount = 0;

				}
			}
		} catch( Exception e ) {}
	}
}
