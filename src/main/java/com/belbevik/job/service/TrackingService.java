/*
 * Runs as an IntentService: for a logged-in user it builds one position record from the static
 * location state in AppUtils, either uploads it or queues it in the local database, and then sends
 * data queued earlier. sendTrackingDataWithFix builds the record when the gps_setting preference
 * is "Y", and sendTrackingData otherwise. Both pass a "{($...*)}" message to uploadTrackingData,
 * which starts a TrackingUploadTask when internet is available and otherwise calls saveHistory to
 * insert the row into the periodic table; most branches also call saveLastValues to keep the
 * latest status in preferences. Stored job records are then replayed through ServiceCalls and
 * deleted on an "OK" reply. While AppUtils.periodicSyncPending is set, up to four queued periodic
 * rows are deleted and handed to PeriodicRowUploadTask.
 */
package com.belbevik.job.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.network.NetworkChecker;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.soap.ServiceCalls;
import com.belbevik.job.task.ProgressTask;

/**
 * The preferences field below stays null until onHandleIntent assigns it, so saveLastValues,
 * saveHistory and both send methods may run only after that assignment.
 */
public class TrackingService extends IntentService {

    // Service context
    final Context context = this;

    // Preference helpers
    PrefsHelper preferences;
    /**
     * Obtained when the service is constructed. onHandleIntent uses it only to read the mobile
     * number, while every other preference access goes through the preferences field.
     */
    PrefsHelper defaultPreferences = PrefsHelper.getInstance();

    // membervariables
    public String mobileNumber;
    public static boolean trackingEnabled = true;

    /**
     * Constructor
     */
    public TrackingService() {
        // IntentService uses this string to name its worker thread; onHandleIntent runs on that
        // thread, one intent at a time.
        super("Sampleservice");
    }

    /**
     * Method to store the current status
     */
    private void saveLastValues(String latvalue, String lonvalue, String date, String status, String gprs, String network, String Wifi,
                                String Radius, String Speed, String GPSSwitch, String Location, String Internet, String Flightmode, String Battery) {

        // PrefsHelper.putString takes the value before the key, so each line stores its first
        // argument under the quoted key. The "Currentdate" entry written here is read back by
        // sendTrackingDataWithFix as the fix time of its "V" records.
        preferences.putString(context, latvalue, "lastlatvalue");
        preferences.putString(context, lonvalue, "lastlonvalue");
        preferences.putString(context, date, "Currentdate");
        preferences.putString(context, status, "status");
        // The gprs, network, wifi and flight-mode entries come from fresh status calls rather than
        // from the matching parameters, so they reflect the state at save time and the values
        // passed for those four parameters have no effect.
        preferences.putString(context, gprsStatus(), "currentgprs");
        preferences.putString(context, networkStatus(), "currentnetwork");
        preferences.putString(context, isWifiConnected(), "currentwifi");
        preferences.putString(context, Radius, "currentradius");
        preferences.putString(context, Speed, "currentspeed");
        preferences.putString(context, GPSSwitch, "currentgpssetting");
        preferences.putString(context, Location, "currentlocation");
        preferences.putString(context, Internet, "currentinternet");
        preferences.putString(context, flightModeStatus(), "currentflightmode");
        preferences.putString(context, Battery, "currentbatterylevel");
    }


    /**
     * Stores the record in the local periodic table and remembers it as the last history entry
     */
    final void saveHistory(String mobileDateTime, String message, String latvalue, String lonvalue, String status, String gprs, String wifi, String network, String radius, String speed, String gpsSwich, String historyStatus, String location, String internetStatus, String flightmode, String battery, String imei) {

        // Open sqlite database
        PatrolDatabase datasource = new PatrolDatabase(this);
        // The row is inserted with the historyStatus passed in, which is "H" when it comes from
        // uploadTrackingData, and with every field exactly as it would have been uploaded.
        datasource.open();
        datasource.insertPeriodicData(mobileDateTime, message, latvalue, lonvalue, status, gprs, wifi, network, radius, speed, gpsSwich, historyStatus, location, internetStatus, flightmode, battery, imei);

        // This is the time of storing, not the record's own mobileDateTime. The two can differ
        // when this method is reached late in a run.
        String historyDate = AppUtils.currentDateTime();
        preferences.putString(context, latvalue, "historylat");
        preferences.putString(context, lonvalue, "historylon");
        preferences.putString(context, status, "historystatus");
        preferences.putString(context, historyDate, "historydatetime");

        // Closed only after the preference writes, so the database stays open for the whole
        // method.
        datasource.close();
    }

    /**
     * Uploads the tracking data when online, otherwise stores it locally as history
     */
    private void uploadTrackingData(String mobileDateTime, String message, String latvalue, String lonvalue, String status, String versionCode, String remark, String mobileDataFlag, String gprs, String wifi, String network, String radius, String speed, String gpsSwich, String lastOrCurrent, String location, String fixDateTime, String internetStatus, String flightmode, String battery, String imei, String eventLat, String eventLon, String eventDateTime, String reverseLoc, String resLat, String resLon, String response)  {

        // Marks rows that are queued locally because no internet was available when they were
        // built.
        String historyStatus = "H";

        ProgressTask sendData = null;
        // The task is built before the connectivity check. When there is no internet it is dropped
        // without being executed and the record goes to saveHistory instead.
        sendData = new TrackingUploadTask(this, this, " ", "", false, latvalue, lonvalue, mobileDateTime, message, status, versionCode, remark, mobileDataFlag, gprs, wifi, network, radius, speed, gpsSwich, location, fixDateTime, internetStatus, flightmode, battery, imei, eventLat, eventLon, eventDateTime, reverseLoc, resLat, resLon);

        // The same check is made again here, even when a caller has just tested internet itself,
        // so a branch that found no internet normally ends in saveHistory.
        if (AppUtils.isInternetAvailable(this)) {
            sendData.execute();
        } else {
            saveHistory(mobileDateTime, message, latvalue, lonvalue, status, gprs, wifi, network, radius, speed, gpsSwich, historyStatus, location, internetStatus, flightmode, battery, imei);
        }
    }

    /**
     * Builds the tracking message
     * {($Mobile,IMEI,Vehicle,LL,HHMM00,Status,Latitude,Longitude,Course,0.0,0*)}
     * from the current location state and uploads or stores it.
     */
    private void sendTrackingData() {

        // Stay empty until a branch fills them. In the valid-fix branch, a gpsFixCount below 20
        // sends and saves nothing at all.
        String latvalue = "";
        String lonvalue = "";

        // Get data from preferences
        String Mobile = preferences.getString(this, "-1", "Mobile_Number");
        // The IMEI stored in preferences goes into the message and the imei argument. The deviceId
        // read from AppUtils.getImei below is passed positionally as uploadTrackingData's
        // internetStatus argument, and as saveLastValues' Internet argument, so it is stored under
        // "currentinternet".
        String IMEI = preferences.getString(this, "", PrefsHelper.imeiKey);
        // Two strings are concatenated. For example, hour "09" and minute "05" give "0905", and
        // the message later appends "00" to make the field "090500".
        String hourMinute = AppUtils.getHourPart() + AppUtils.getMinutePart(); // HHMM
        String mobileDateTime = AppUtils.currentDateTime();
        String versionCode = preferences.getString(this, "", "versioncode");
        String deviceId = AppUtils.getImei(this);
        String imei = IMEI;

        // Check if location service on & in use
        if (AppUtils.isLocationEnabled(this)) {

            // Check if data service enabled
            if (AppUtils.isNetworkEnabled(this)) {

                // Check if the GPS fix is valid
                if (AppUtils.lastGpsStatus.equalsIgnoreCase("A")) {

                    // Check if enough satellites availiable
                    if (AppUtils.gpsFixCount >= 20) {

                        // Reached only with a valid "A" fix and a gpsFixCount of at least 20.
                        // Accuracy and speed are sent as Double.toString text, for example 12.5
                        // becomes "12.5".
                        String Radius = Double.toString(AppUtils.gpsAccuracy);
                        String Speed = Double.toString(AppUtils.speed);

                        // Only this branch converts the raw GPS values; the other branches use
                        // AppUtils.networkLatitude and AppUtils.networkLongitude as they are.
                        double latDegrees = AppUtils.parseCoordinate(AppUtils.currentLatitude);
                        double lonDegrees = AppUtils.parseCoordinate(AppUtils.currentLongitude);

                        // Padding with eight zeros guarantees at least nine characters before the
                        // cut below. For example, 12.34 becomes "12.3400000000".
                        latvalue = Double.toString(latDegrees) + "00000000";
                        lonvalue = Double.toString(lonDegrees) + "00000000";

                        // Keeps exactly nine characters and truncates rather than rounds. For
                        // example, "12.3400000000" becomes "12.340000", 12.3456789 becomes
                        // "12.345678" and -7.5 becomes "-7.500000".
                        latvalue = latvalue.substring(0, 9);
                        lonvalue = lonvalue.substring(0, 9);

                        String gpsLocation = "Location Mode Off";

                        // Maps AppUtils.locationMode to a label: 3, 2 and 1 have names, and any
                        // other value keeps the "Location Mode Off" default. The same mapping is
                        // repeated in every branch of both send methods.
                        if (AppUtils.locationMode == 3) {
                            gpsLocation = "High Accuracy";
                        } else if (AppUtils.locationMode == 2) {
                            gpsLocation = "Battery Saving";
                        } else if (AppUtils.locationMode == 1) {
                            gpsLocation = "Gps Only";
                        }

                        // These event values and the "response" value below are read from
                        // preferences and passed through unchanged as the last arguments of
                        // uploadTrackingData.
                        String eventLat2 = preferences.getString(this, "", "gpslat");
                        String eventLon2 = preferences.getString(this, "", "gpslon");
                        String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                        // By position, reverseLoc, resLat and resLon carry the values stored under
                        // "netlat", "netlon" and "netdate".
                        String reverseLoc = preferences.getString(this, "", "netlat");
                        String resLat = preferences.getString(this, "", "netlon");
                        String resLon = preferences.getString(this, "", "netdate");

                        String response2 = preferences.getString(this, "", "response");

                        // Upload tracking data
                        uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                                .append(hourMinute).append("00,").append(AppUtils.lastGpsStatus).append(",").append(latvalue).append(",").append(lonvalue).append(",")
                                .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue, lonvalue,
                                "G", versionCode, "", "A", gprsStatus(), isWifiConnected(),
                                networkStatus(), Radius, Speed, gpsLocation, "-", "-", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

                        saveLastValues(latvalue, lonvalue, mobileDateTime, "G", gprsStatus(),
                                networkStatus(), isWifiConnected(), Radius, Speed, gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));
                    }
                } else if (AppUtils.lastGpsStatus.equalsIgnoreCase("V")) {

                    // An invalid "V" fix falls back to the network position when internet is
                    // available. Without internet it sends a zero-coordinate "Network off" record.
                    // Any status other than "A" or "V" produces nothing.
                    if (AppUtils.isInternetAvailable(this)) {

                        // Both values are cast to float before formatting. Speed here is taken
                        // from AppUtils.heading, not AppUtils.speed.
                        String Radius = Float.toString((float) AppUtils.networkAccuracy);
                        String Speed = Float.toString((float) AppUtils.heading);

                        // The network coordinates get the same nine-character cut as GPS values.
                        // For example, 51.5 becomes "51.500000" and -0.12 becomes "-0.120000".
                        latvalue = Double.toString(AppUtils.networkLatitude) + "00000000";
                        lonvalue = Double.toString(AppUtils.networkLongitude) + "00000000";

                        latvalue = latvalue.substring(0, 9);
                        lonvalue = lonvalue.substring(0, 9);

                        double d = Double.parseDouble(latvalue);
                        double d1 = Double.parseDouble(lonvalue);

                        String gpsLocation = "Location Mode Off";

                        if (AppUtils.locationMode == 3) {
                            gpsLocation = "High Accuracy";
                        } else if (AppUtils.locationMode == 2) {
                            gpsLocation = "Battery Saving";
                        } else if (AppUtils.locationMode == 1) {
                            gpsLocation = "Gps Only";
                        }

                        String eventLat2 = preferences.getString(this, "", "gpslat");
                        String eventLon2 = preferences.getString(this, "", "gpslon");
                        String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                        String reverseLoc = preferences.getString(this, "", "netlat");
                        String resLat = preferences.getString(this, "", "netlon");
                        String resLon = preferences.getString(this, "", "netdate");

                        String response2 = preferences.getString(this, "", "response");

                        // A position is sent and saved only once there is a network fix (both
                        // coordinates stay zero until then). Otherwise this run produces no record.
                        if ((AppUtils.networkLatitude != 0.0) && (AppUtils.networkLongitude != 0.0)) {

                            // Upload tracking data
                            uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                                    .append(hourMinute).append("00,").append("A").append(",").append(latvalue).append(",").append(lonvalue).append(",")
                                    .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue,
                                    lonvalue, "N", versionCode, "", "A", gprsStatus(),
                                    isWifiConnected(), networkStatus(), Radius, Speed, gpsLocation, "-", "-", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

                            // Save Last Values
                            saveLastValues(latvalue, lonvalue, mobileDateTime, "N", gprsStatus(),
                                    networkStatus(), isWifiConnected(), Radius, Speed, gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));
                        }

                    } else {
                        // Fixed zero coordinates with status "Network off", empty radius and
                        // speed, and no saveLastValues call, so the last stored values keep
                        // describing the previous record. Because internet was just found
                        // unavailable, uploadTrackingData normally queues this record through
                        // saveHistory.
                        String latValues = "0.0000000";
                        String lonValues = "0.0000000";
                        String MobileDataFlags = "A";

                        String gpsLocation = "Location Mode Off";

                        if (AppUtils.locationMode == 3) {
                            gpsLocation = "High Accuracy";
                        } else if (AppUtils.locationMode == 2) {
                            gpsLocation = "Battery Saving";
                        } else if (AppUtils.locationMode == 1) {
                            gpsLocation = "Gps Only";
                        }

                        String eventLat2 = preferences.getString(this, "", "gpslat");
                        String eventLon2 = preferences.getString(this, "", "gpslon");
                        String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                        String reverseLoc = preferences.getString(this, "", "netlat");
                        String resLat = preferences.getString(this, "", "netlon");
                        String resLon = preferences.getString(this, "", "netdate");

                        String response2 = preferences.getString(this, "", "response");

                        // Upload tracking data
                        uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                                .append(hourMinute).append("00,").append(MobileDataFlags).append(",").append(latValues).append(",").append(lonValues).append(",")
                                .append(AppUtils.heading).append(",0.0,0*)}").toString(), latValues,
                                lonValues, "Network off", versionCode, "", "A", gprsStatus(),
                                isWifiConnected(), networkStatus(), "", "", gpsLocation, "-", "", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);
                    }
                }
            } else {
                // With data service disabled but internet reachable, the network position is used
                // as in the "V" branch, and it is sent only when both network coordinates are
                // non-zero.
                if (AppUtils.isInternetAvailable(this)) {
                    String Radius = Double.toString(AppUtils.networkAccuracy);
                    // Unlike the "V" branch, no float cast is applied, so the text follows
                    // Double.toString of the raw values.
                    String Speed = Double.toString(AppUtils.heading);

                    latvalue = Double.toString(AppUtils.networkLatitude) + "00000000";
                    lonvalue = Double.toString(AppUtils.networkLongitude) + "00000000";

                    latvalue = latvalue.substring(0, 9);
                    lonvalue = lonvalue.substring(0, 9);

                    double d = Double.parseDouble(latvalue);
                    double d1 = Double.parseDouble(latvalue);

                    String gpsLocation = "Location Mode Off";

                    if (AppUtils.locationMode == 3) {
                        gpsLocation = "High Accuracy";
                    } else if (AppUtils.locationMode == 2) {
                        gpsLocation = "Battery Saving";
                    } else if (AppUtils.locationMode == 1) {
                        gpsLocation = "Gps Only";
                    }

                    String eventLat2 = preferences.getString(this, "", "gpslat");
                    String eventLon2 = preferences.getString(this, "", "gpslon");
                    String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                    String reverseLoc = preferences.getString(this, "", "netlat");
                    String resLat = preferences.getString(this, "", "netlon");
                    String resLon = preferences.getString(this, "", "netdate");

                    String response2 = preferences.getString(this, "", "response");

                    if ((AppUtils.networkLatitude != 0.0) && (AppUtils.networkLongitude != 0.0)) {

                        // Upload tracking data
                        uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                                .append(hourMinute).append("00,").append("A").append(",").append(latvalue).append(",").append(lonvalue).append(",")
                                .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue,
                                lonvalue, "N", versionCode, "", "A", gprsStatus(),
                                isWifiConnected(), networkStatus(), Radius, Speed, gpsLocation, "-", "-", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

                        // Save Last Values
                        saveLastValues(latvalue, lonvalue, mobileDateTime, "N", gprsStatus(),
                                networkStatus(), isWifiConnected(), Radius, Speed, gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));
                    }
                } else {
                    // Neither data service nor internet: "-1" coordinates mark the missing
                    // position, the status is "X", and "No Data" fills the location argument.
                    // Internet is unavailable here, so uploadTrackingData normally queues the
                    // record.
                    latvalue = "-1";
                    lonvalue = "-1";
                    String gpsLocation = "Location Mode Off";

                    if (AppUtils.locationMode == 3) {
                        gpsLocation = "High Accuracy";
                    } else if (AppUtils.locationMode == 2) {
                        gpsLocation = "Battery Saving";
                    } else if (AppUtils.locationMode == 1) {
                        gpsLocation = "Gps Only";
                    }

                    String eventLat2 = preferences.getString(this, "", "gpslat");
                    String eventLon2 = preferences.getString(this, "", "gpslon");
                    String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                    String reverseLoc = preferences.getString(this, "", "netlat");
                    String resLat = preferences.getString(this, "", "netlon");
                    String resLon = preferences.getString(this, "", "netdate");

                    String response2 = preferences.getString(this, "", "response");

                    // Upload tracking data
                    uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                            .append(hourMinute).append("00,").append("A").append(",").append(latvalue).append(",").append(lonvalue).append(",")
                            .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue,
                            lonvalue, "X", versionCode, "", "A", gprsStatus(),
                            isWifiConnected(), networkStatus(), "", "", gpsLocation, "-", "No Data", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

                    // Save Last Values
                    saveLastValues(latvalue, lonvalue, mobileDateTime, "X", gprsStatus(),
                            networkStatus(), isWifiConnected(), "-", "-", gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));
                }
            }
        } else {

            // Location services off: a "-1"/"X" record is built regardless of network state.
            // Whether it is uploaded or queued depends only on the internet check inside
            // uploadTrackingData.
            latvalue = "-1";
            lonvalue = "-1";

            String gpsLocation = "Location Mode off";

            if (AppUtils.locationMode == 3) {
                gpsLocation = "High Accuracy";
            } else if (AppUtils.locationMode == 2) {
                gpsLocation = "Battery Saving";
            } else if (AppUtils.locationMode == 1) {
                gpsLocation = "Gps Only";
            }

            String eventLat2 = preferences.getString(this, "", "gpslat");
            String eventLon2 = preferences.getString(this, "", "gpslon");
            String eventDateTime2 = preferences.getString(this, "", "gpsdate");

            String reverseLoc = preferences.getString(this, "", "netlat");
            String resLat = preferences.getString(this, "", "netlon");
            String resLon = preferences.getString(this, "", "netdate");

            String response2 = preferences.getString(this, "", "response");

            // Upload tracking data
            uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                    .append(hourMinute).append("00,").append("A").append(",").append(latvalue).append(",").append(lonvalue).append(",")
                    .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue,
                    lonvalue, "X", versionCode, "", "A", gprsStatus(),
                    isWifiConnected(), networkStatus(), "", "", gpsLocation, "-", "No Data", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

            // Save Last Values
            saveLastValues(latvalue, lonvalue, mobileDateTime, "X", gprsStatus(),
                    networkStatus(), isWifiConnected(), "-", "-", gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));

        }
    }

    /**
     * Builds the tracking message like sendTrackingData(), but when the GPS fix is not
     * valid it sends a "V" record without coordinates instead of a network position.
     */
    private void sendTrackingDataWithFix() {

        String latvalue = "";
        String lonvalue = "";

        String userLoginStatus = preferences.getString(this, "0", "is_user_login");

        String trackerCheck = preferences.getString(this, "", "is_tracker_check");

        // Get data from preferences
        String Mobile = preferences.getString(this, "-1", "Mobile_Number");
        String IMEI = preferences.getString(this, "", PrefsHelper.imeiKey);
        String hourMinute = AppUtils.getHourPart() + AppUtils.getMinutePart(); // HHMM
        String mobileDateTime = AppUtils.currentDateTime();
        String versionCode = preferences.getString(this, "", "versioncode");
        String deviceId = AppUtils.getImei(this);
        String imei = IMEI;

        // Check if location service on & in use
        if (AppUtils.isLocationEnabled(this)) {

            // Check if data service enabled
            if (AppUtils.isNetworkEnabled(this)) {

                // Check if the GPS fix is valid
                if (AppUtils.lastGpsStatus.equalsIgnoreCase("A")) {

                    // Check if enough satellites availiable
                    if (AppUtils.gpsFixCount >= 20) {

                        // Same conversion and nine-character cut as the valid-fix branch of
                        // sendTrackingData, also gated by gpsFixCount being at least 20.
                        double latDegrees = AppUtils.parseCoordinate(AppUtils.currentLatitude);
                        double lonDegrees = AppUtils.parseCoordinate(AppUtils.currentLongitude);

                        latvalue = Double.toString(latDegrees) + "00000000";
                        lonvalue = Double.toString(lonDegrees) + "00000000";

                        latvalue = latvalue.substring(0, 9);
                        lonvalue = lonvalue.substring(0, 9);

                        String Radius = Double.toString(AppUtils.gpsAccuracy);
                        String Speed = Double.toString(AppUtils.speed);

                        // Defaults to an empty label here, so an unknown locationMode sends ""
                        // instead of "Location Mode Off".
                        String gpsLocation = "";

                        if (AppUtils.locationMode == 3) {
                            gpsLocation = "High Accuracy";
                        } else if (AppUtils.locationMode == 2) {
                            gpsLocation = "Battery Saving";
                        } else if (AppUtils.locationMode == 1) {
                            gpsLocation = "Gps Only";
                        }

                        String eventLat2 = preferences.getString(this, "", "gpslat");
                        String eventLon2 = preferences.getString(this, "", "gpslon");
                        String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                        String reverseLoc = preferences.getString(this, "", "netlat");
                        String resLat = preferences.getString(this, "", "netlon");
                        String resLon = preferences.getString(this, "", "netdate");

                        String response2 = preferences.getString(this, "", "response");

                        // Upload tracking data
                        uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                                .append(hourMinute).append("00,").append(AppUtils.lastGpsStatus).append(",").append(latvalue).append(",").append(lonvalue).append(",")
                                .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue, lonvalue,
                                "G", versionCode, "", "A", gprsStatus(),
                                isWifiConnected(), networkStatus(), Radius, Speed, gpsLocation, "-", "-", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

                        // Save Last Values
                        saveLastValues(latvalue, lonvalue, mobileDateTime, "G", gprsStatus(),
                                networkStatus(), isWifiConnected(), Radius, Speed, gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));
                    }
                } else {
                    // Taken for any status other than "A", compared ignoring case, and without
                    // checking internet. The record always carries status "V" and zero
                    // coordinates, and no saveLastValues call follows.
                    latvalue = "0.0000000";
                    lonvalue = "0.0000000";
                    String vehicleStatus = "V";
                    // "Currentdate" is written by saveLastValues, so this is the time of the last
                    // saved record. Since this branch never saves, repeated "V" runs keep sending
                    // the same time until another branch saves.
                    String fixDateTime = preferences.getString(this, "", "Currentdate");

                    if (vehicleStatus.equalsIgnoreCase("")) {
                        vehicleStatus = "D";
                    }

                    if (vehicleStatus.equalsIgnoreCase("V")) {
                        if (latvalue.equalsIgnoreCase("-1")) {
                            fixDateTime = preferences.getString(this, "", "LastGPSFix_Datetime_KS");
                            latvalue = preferences.getString(this, "", "LastGPSFix_X_KS");
                            lonvalue = preferences.getString(this, "", "LastGPSFix_Y_KS");
                        }
                    }

                    String gpsLocation = "";

                    if (AppUtils.locationMode == 3) {
                        gpsLocation = "High Accuracy";
                    } else if (AppUtils.locationMode == 2) {
                        gpsLocation = "Battery Saving";
                    } else if (AppUtils.locationMode == 1) {
                        gpsLocation = "Gps Only";
                    }

                    // Taken from the GPS fields even though the fix is not valid, so they carry
                    // whatever values those fields last held.
                    String Radius = Double.toString(AppUtils.gpsAccuracy);
                    String Speed = Double.toString(AppUtils.speed);

                    String eventLat2 = preferences.getString(this, "", "gpslat");
                    String eventLon2 = preferences.getString(this, "", "gpslon");
                    String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                    String reverseLoc = preferences.getString(this, "", "netlat");
                    String resLat = preferences.getString(this, "", "netlon");
                    String resLon = preferences.getString(this, "", "netdate");

                    String response2 = preferences.getString(this, "", "response");

                    // Upload tracking data
                    uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                            .append(hourMinute).append("00,").append("A").append(",").append(latvalue).append(",").append(lonvalue).append(",")
                            .append(AppUtils.heading).append(",0.0,0*)}").toString(), latvalue,
                            lonvalue, vehicleStatus, versionCode, "", "A", gprsStatus(),
                            isWifiConnected(), networkStatus(), Radius, Speed, gpsLocation, "-", "-", fixDateTime, deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);
                }

            } else {

                // With data service disabled this method always sends a "-1"/"X" record, whereas
                // sendTrackingData tries the network position first when internet is available.
                String latValues = "-1";
                String lonValues = "-1";
                String gpsLocation = "";

                if (AppUtils.locationMode == 3) {
                    gpsLocation = "High Accuracy";
                } else if (AppUtils.locationMode == 2) {
                    gpsLocation = "Battery Saving";
                } else if (AppUtils.locationMode == 1) {
                    gpsLocation = "Gps Only";
                }

                String eventLat2 = preferences.getString(this, "", "gpslat");
                String eventLon2 = preferences.getString(this, "", "gpslon");
                String eventDateTime2 = preferences.getString(this, "", "gpsdate");

                String reverseLoc = preferences.getString(this, "", "netlat");
                String resLat = preferences.getString(this, "", "netlon");
                String resLon = preferences.getString(this, "", "netdate");

                String response2 = preferences.getString(this, "", "response");

                uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                        .append(hourMinute).append("00,").append("A").append(",").append(latValues).append(",").append(lonValues).append(",")
                        .append(AppUtils.heading).append(",0.0,0*)}").toString(), latValues,
                        lonValues, "X", versionCode, "", "A", gprsStatus(),
                        isWifiConnected(), networkStatus(), "", "", gpsLocation, "-", "No Data", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);

                // Save Last Values
                saveLastValues(latValues, lonValues, mobileDateTime, "X", gprsStatus(),
                        isWifiConnected(), networkStatus(), "-", "-", gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));
            }
        } else {

            String latValues = "-1";
            String lonValues = "-1";
            String gpsLocation = "";

            if (AppUtils.locationMode == 3) {
                gpsLocation = "High Accuracy";
            } else if (AppUtils.locationMode == 2) {
                gpsLocation = "Battery Saving";
            } else if (AppUtils.locationMode == 1) {
                gpsLocation = "Gps Only";
            }

            String eventLat2 = preferences.getString(this, "", "gpslat");
            String eventLon2 = preferences.getString(this, "", "gpslon");
            String eventDateTime2 = preferences.getString(this, "", "gpsdate");

            String reverseLoc = preferences.getString(this, "", "netlat");
            String resLat = preferences.getString(this, "", "netlon");
            String resLon = preferences.getString(this, "", "netdate");

            String response2 = preferences.getString(this, "", "response");

            uploadTrackingData(mobileDateTime, new StringBuilder().append("{($").append(Mobile).append(",").append(IMEI).append(",").append(AppUtils.vehicleNumber).append(",LL,")
                    .append(hourMinute).append("00,").append("A").append(",").append(latValues).append(",").append(lonValues).append(",")
                    .append(AppUtils.heading).append(",0.0,0*)}").toString(), latValues,
                    lonValues, "X", versionCode, "", "A", gprsStatus(),
                    isWifiConnected(), networkStatus(), "", "", gpsLocation, "-", "No Data", "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context), imei, eventLat2, eventLon2, eventDateTime2, reverseLoc, resLat, resLon, response2);


            // Save Last Values
            saveLastValues(latValues, lonValues, mobileDateTime, "X", gprsStatus(),
                    isWifiConnected(), networkStatus(), "-", "-", gpsLocation, "-", deviceId, flightModeStatus(), AppUtils.getBatteryLevel(context));

        }
    }

    /**
     * Returns "Y" if wifi is connected, "N" if not, "-" on error
     */
    private String isWifiConnected() {

        // Returned unchanged if anything in the try block throws.
        String connected = "-";

        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // getNetworkInfo returns null on a device without a wifi network type. The resulting
            // exception is caught and the method answers "-".
            if (mWifi.isConnected()) {
                connected = "Y";
            } else {
                connected = "N";
            }

        } catch (Exception e) {
        }
        return connected;
    }


    /**
     * Returns "Y" if gprs is connected, "N" if not, "-" on error
     */
    public String gprsStatus() {
        // "-" marks a failed check, so a stored value has three possible states.
        String connected = "-";
        try {
            if (AppUtils.isGprsOn(context)) {
                connected = "Y";
            } else {
                connected = "N";
            }
        } catch (Exception exception) {
        }
        return connected;
    }

    /**
     * Returns "Y" if the network is available, "N" if not, "" on error
     */
    public String networkStatus() {
        // Uses the same internet test as uploadTrackingData, but failure yields "" rather than
        // "-".
        String network_data = "";
        try {
            if (AppUtils.isInternetAvailable(context)) {
                network_data = "Y";
            } else {
                network_data = "N";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return network_data;
    }

    /**
     * Returns "Y" if flight mode is enabled, "N" if not, "" on error
     */
    public String flightModeStatus() {
        // Failure yields "", matching networkStatus but not gprsStatus or isWifiConnected.
        String status = "";
        try {
            if (AppUtils.isFlightModeOn(this)) {
                status = "Y";
            } else {
                status = "N";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Must come first, because the send methods and every preference read below use this
        // field.
        preferences = PrefsHelper.getInstance();

        try {
            // When no number is stored, the default "mobileNo" is returned.
            String mobileNumber = defaultPreferences.getString(this, "mobileNo", "Mobile_Number");

            // Only these two stored numbers cause a log line; tracking itself does not depend on
            // the number.
            if (mobileNumber.equals("5550100001") || mobileNumber.equals("5550100002")) {
                AppUtils.writeLog("current Data Send", "Trackservice");
            }

            // The default "0" counts as not logged in. In that case no position record is built,
            // but the job and periodic sync steps below still run.
            String userLoginStatus = preferences.getString(this, "0", "is_user_login");

            String trackerCheck = preferences.getString(this, "", "is_tracker_check");

            String gpsSetting = preferences.getString(this, "", "gps_setting");

            // The choice depends only on gps_setting: "Y" selects sendTrackingDataWithFix, and
            // anything else selects sendTrackingData. trackerCheck leads to the same choice either
            // way.
            if (userLoginStatus.equalsIgnoreCase("1")) {

                if (trackerCheck.equalsIgnoreCase("T")) {

                    if (gpsSetting.equalsIgnoreCase("Y")) {
                        sendTrackingDataWithFix();
                    } else {
                        sendTrackingData();
                    }

                } else {

                    if (gpsSetting.equalsIgnoreCase("Y")) {
                        sendTrackingDataWithFix();
                    } else {
                        sendTrackingData();
                    }

                }
            }

        } catch (SQLException e) {
            // Only SQLException is caught. Any other exception from the send path ends
            // onHandleIntent before the sync steps below.
            e.printStackTrace();
        }

        // Job reach/done records stored while offline are sent once online; a row is removed
        // only when the server answers "OK".
        if (AppUtils.isInternetAvailable(this)) {
            // A separate database handle is opened for the job history and closed after the loop.
            PatrolDatabase historySource = new PatrolDatabase(this);
            historySource.open();
            Cursor history = historySource.queryTable("Table_history_jobdetails");
            // Read once and passed with every job record. "-1" is what reaches the call when no
            // address is stored.
            String ipAddress = preferences.getString(this, "-1", "ip_address");
            // moveToFirst returns false on an empty table, so no call is made.
            if (history.moveToFirst()) {
                do {
                    // The reply is used directly as a return value, so each record is submitted
                    // and answered before the next row is read.
                    String response = new ServiceCalls().submitReachConfirmation(
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_MOBILE_NUMBER")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_ID")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_REQUEST_TYPE")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_COMMENT")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_LAT")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_LON")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_DATE_TIME")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_CLINTID")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_SIGNATUE")),
                            history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_LOCATION_IMAGE")),
                            "", ipAddress);
                    // A null reply, or any reply other than "OK" ignoring case, leaves the row in
                    // the table to be tried again on a later run.
                    if (response != null && response.equalsIgnoreCase("OK")) {
                        historySource.deleteRecord("Table_history_jobdetails", "COLOUMN_HISTORY_JOB_SEARIAL_NUMBER",
                                history.getString(history.getColumnIndex("COLOUMN_HISTORY_JOB_SEARIAL_NUMBER")));
                    }
                } while (history.moveToNext());
            }
            history.close();
            historySource.close();
        }

        // Cleared on entry. Both exits below, the four-row return and the normal end, set it back
        // to true, so any later intent runs this block again.
        if (AppUtils.periodicSyncPending) {
            AppUtils.periodicSyncPending = false;
            // These locals are overwritten for each row and carry no value from one row to the
            // next.
            String mobiledatetime = "";
            String imei = "";
            String latvalue = "";
            String lonvalue = "";
            String vehicleStatus = "";
            String gprs = "";
            String wifi = "";
            String network = "";
            String radius = "";
            String speed = "";
            String gpsSetting = "";
            String lastOrCurrent = "";
            String location = "";
            String battery = "";
            String internet = "";
            String flightMode = "";

            // Open sqlite database
            PatrolDatabase datasource = new PatrolDatabase(this);
            datasource.open();

            // Reads up to six queued rows. A null or empty cursor, or no wifi, skips the upload
            // loop.
            Cursor cursor = datasource.queryTableLimit("Table_Perodic_Data", 6);
            if (NetworkChecker.getInstance().hasNetwork(this) && cursor != null && cursor.getCount() > 0) {
                // Iterate data
                int count = 0;
                if (cursor.moveToFirst()) {
                    do {
                        // At most four rows are handled per run. For example, with six rows, rows
                        // one to four are processed and the fifth returns at once, leaving rows
                        // five and six for a later intent.
                        count++;
                        if (count > 4) {
                            // Set before returning early, because this return skips the reset at
                            // the end of the block and exits onHandleIntent.
                            AppUtils.periodicSyncPending = true;
                            cursor.close();
                            datasource.close();
                            return;
                        }

                        int noOfRows = cursor.getCount();
                        // The row id is the key used below to delete exactly this row.
                        String rowId = cursor.getString(cursor.getColumnIndex("Perodic_Data_Row_Id"));
                        Log.d("XYZ", "Local db row id= " + rowId);
                        String rawData = cursor.getString(cursor.getColumnIndex("Perodic_Data"));
                        mobiledatetime = cursor.getString(cursor.getColumnIndex("Perodic_Data_Date"));

                        latvalue = cursor.getString(cursor.getColumnIndex("Perodic_Lat"));
                        lonvalue = cursor.getString(cursor.getColumnIndex("Perodic_Lon"));
                        vehicleStatus = cursor.getString(cursor.getColumnIndex("Perodic_Vehiclestatus"));
                        gprs = cursor.getString(cursor.getColumnIndex("Perodic_Gprs"));
                        wifi = cursor.getString(cursor.getColumnIndex("Perodic_Wifi"));
                        network = cursor.getString(cursor.getColumnIndex("Perodic_Network"));
                        radius = cursor.getString(cursor.getColumnIndex("Perodic_Radius"));
                        speed = cursor.getString(cursor.getColumnIndex("Perodic_Speed"));
                        gpsSetting = cursor.getString(cursor.getColumnIndex("Perodic_Gpssetting"));
                        lastOrCurrent = cursor.getString(cursor.getColumnIndex("Perodic_Lastorcurrent"));
                        location = cursor.getString(cursor.getColumnIndex("Perodic_location"));
                        internet = cursor.getString(cursor.getColumnIndex("Perodic_internet"));
                        flightMode = cursor.getString(cursor.getColumnIndex("Perodic_flightmode"));
                        battery = cursor.getString(cursor.getColumnIndex("Perodic_batteryper"));

                        imei = cursor.getString(cursor.getColumnIndex("Perodic_imeinum"));

                        // Taken from AppUtils for each row rather than from the "versioncode"
                        // preference used by the send methods.
                        String versionCode = AppUtils.getVersionCode(context);

                        Log.d("XYZ", "Local db row data= " + rawData);

                        ProgressTask sendData = null;
                        // Built from the stored columns, so a queued row is uploaded with the
                        // values it had when it was saved, not with the current device state.
                        sendData = new PeriodicRowUploadTask(this, this, " ", "", false, latvalue, lonvalue, mobiledatetime, rawData, vehicleStatus, versionCode, gprs, wifi, network, radius, speed, gpsSetting, lastOrCurrent, location, internet, flightMode, battery, imei);

                        // Without internet the row stays in the table, and the loop moves on to
                        // the next row without pausing.
                        if (AppUtils.isInternetAvailable(this)) {

                            // Open sqlite database
                            PatrolDatabase dataSource = new PatrolDatabase(this);
                            dataSource.open();

                            // Delete the local record; upload it only if it was removed
                            boolean deleted = datasource.deleteRecord("Table_Perodic_Data", "Perodic_Data_Row_Id", rowId);

                            dataSource.close();

                            if (deleted) {
                                sendData.execute();
                            }

                            try {
                                // Pauses the worker thread for a second after each row handled
                                // online, so four rows take at least four seconds before the block
                                // ends.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
            cursor.deactivate();
            cursor.close();
            datasource.close();
            // Set again after a normal pass so the next intent repeats the sync, even when the
            // table was empty.
            AppUtils.periodicSyncPending = true;
        }
    }
}
