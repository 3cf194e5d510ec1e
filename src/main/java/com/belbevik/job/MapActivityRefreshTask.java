/*
 * Redraws the map on MapActivity and repeats every five seconds. Each run reloads stored
 * last-track, server and history positions and the four layer checkbox flags from prefs into the
 * activity's fields. It then picks a current position from GPS, the network provider or the stored
 * last track, depending on what the device has enabled. Finally it clears the map and adds one
 * coloured marker for each enabled layer that has a usable position. The first marker drawn while
 * firstLoad is set also centres the camera, and clearing firstLoad afterwards leaves the user's
 * view alone on later refreshes.
 */
package com.belbevik.job;

import android.database.Cursor;
import android.os.Handler;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapActivityRefreshTask implements Runnable {
    /**
     * Activity whose fields this task both reads and overwrites on every run, so the activity
     * always holds the latest prefs copy.
     */
    final MapActivity activity;
    /**
     * Handler that run re-posts this task on; because run draws on the GoogleMap, it has to
     * deliver on the UI thread.
     */
    private final Handler handler;

    MapActivityRefreshTask(MapActivity a, Handler h) {
        this.activity = a;
        this.handler = h;
    }

    public void run() {
        // The coordinate defaults of "0.0" make a position that was never saved parse to 0, which
        // fails the nonzero checks below, so no marker is drawn for it.
        activity.latitude = activity.prefs.getString2(activity,"0.0", "lastlatvalue");
        activity.longitude = activity.prefs.getString2(activity,"0.0", "lastlonvalue");
        activity.lastTrackDate = activity.prefs.getString2(activity,"", "Currentdate");
        activity.sourceCode = activity.prefs.getString2(activity,"", "status");
        activity.historyLatitude = activity.prefs.getString2(activity,"0.0", "historylat");
        activity.historyLongitude = activity.prefs.getString2(activity,"0.0", "historylon");
        activity.historyStatus = activity.prefs.getString2(activity,"0.0", "historystatus");
        activity.serverLatitude = activity.prefs.getString2(activity,"0.0", "serverlat");
        activity.serverLongitude = activity.prefs.getString2(activity,"0.0", "serverlon");
        activity.serverStatus = activity.prefs.getString2(activity,"0.0", "serverSTATUS");
        // Layer flags are kept as strings; only "1", compared ignoring case, turns a layer on, and
        // the default "0" leaves it off until a setting is saved.
        activity.currentCheckbox = activity.prefs.getString2(activity,"0", "currentcheckbox");
        activity.lastTrackCheckbox = activity.prefs.getString2(activity,"0", "lasttrackcheckbox");
        String serverCheckbox = activity.prefs.getString2(activity,"0", "servercheckbox");
        String historyCheckbox = activity.prefs.getString2(activity,"0", "historycheckbox");

        // These defaults survive in one case: GPS is on, its status is not "A", the device is
        // online, and there is no nonzero network fix. The 0 values then make the current-position
        // layer skip its marker.
        double lat = 0;
        double lon = 0;
        String code = " ";
        String dat = " ";
        // With location off, the -1, -1 pair and code "X" are used. With GPS on, status "A" gives
        // the GPS fix (code "G"); otherwise a nonzero network fix is used if online (code "N");
        // otherwise the stored last track is used. With GPS off, an online nonzero network fix is
        // used, and any other case falls back to the stored last track.
        if(AppUtils.isLocationEnabled(activity)){
            if(AppUtils.isGpsEnabled(activity)){
                if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
                    // parseCoordinate turns the GPS strings into doubles, and lastFixTime becomes
                    // the date shown in the marker title.
                    lat = AppUtils.parseCoordinate(AppUtils.currentLatitude);
                    lon = AppUtils.parseCoordinate(AppUtils.currentLongitude);
                    dat = AppUtils.lastFixTime;
                    code = "G";
                }else if(AppUtils.isInternetAvailable(activity)){
                    if(AppUtils.networkLatitude != 0 && AppUtils.networkLongitude != 0){
                        lat = AppUtils.networkLatitude;
                        lon = AppUtils.networkLongitude;
                        dat = AppUtils.networkFixTime;
                        code = "N";
                    }
                }else{
                    // Offline fallback: the stored last-track position is reused, and its saved
                    // status becomes the code, so the title shows that saved value rather than "G"
                    // or "N".
                    lat = Double.parseDouble(activity.latitude);
                    lon = Double.parseDouble(activity.longitude);
                    dat = activity.lastTrackDate;
                    code = activity.sourceCode;
                }
            }else{
                if(AppUtils.isInternetAvailable(activity)){
                    if(AppUtils.networkLatitude != 0 && AppUtils.networkLongitude != 0){
                        lat = AppUtils.networkLatitude;
                        lon = AppUtils.networkLongitude;
                        dat = AppUtils.networkFixTime;
                        code = "N";
                    }else{
                        lat = Double.parseDouble(activity.latitude);
                        lon = Double.parseDouble(activity.longitude);
                        dat = activity.lastTrackDate;
                        code = activity.sourceCode;
                    }
                    // Logged only on the GPS-off, online path; the entry is the chosen pair
                    // followed by a literal "A".
                    AppUtils.writeLog("Currentlatlon\n" + lat+","+lon + "A","Currentlatlon");
                }else{
                    lat = Double.parseDouble(activity.latitude);
                    lon = Double.parseDouble(activity.longitude);
                    dat = activity.lastTrackDate;
                    code = activity.sourceCode;
                }
            }
        }else{
            // Location services are off, so -1, -1 with the current time and code "X" is used; the
            // current-layer test below then skips the marker because lat is -1.
            lat = Double.parseDouble("-1");
            lon = Double.parseDouble("-1");
            dat = AppUtils.currentDateTime();
            code = "X";
        }

        // Clearing first removes every marker from the previous run, so the map shows only the
        // layers enabled now; without it, markers would pile up every five seconds.
        activity.googleMap.clear();
        // 0 is no position and -1 (with -1) the mark of none taken; south and west are negative.
        if (activity.currentCheckbox.equalsIgnoreCase("1")) {
            // Example: a fix of 12.97, 77.59 passes and is drawn, while the no-position 0 and the
            // location-off -1 both fail.
            if (lat != 0 && lon != 0 && lat != -1) {
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .title("Current Status : " + code + "  Date :" + dat)
                        .snippet(" I am here :" + lat + "," + lon);
                // Hue 0 (red) marks the current position; last track uses 240 (blue), server 120
                // (green) and history 60 (yellow), which keeps the layers apart.
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f));
                activity.googleMap.addMarker(options);


                // Layers are tried in the order current, last track, server, history, so the
                // earliest enabled layer with a valid position centres the camera at zoom 15.
                if (activity.firstLoad) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(lat, lon)).zoom(15)
                            .build();
                    activity.googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                    activity.firstLoad = false;
                }
            }
        }

        if (activity.lastTrackCheckbox.equalsIgnoreCase("1")) {
            // Tests the stored last-track strings rather than the chosen current position, so this
            // marker can sit on the current one when the fallback path was taken.
            if(Double.parseDouble(activity.latitude) != 0  && Double.parseDouble(activity.longitude) != 0 && !activity.latitude.equals("-1")) {

                // Reads the same key as lastTrackDate above, so the snippet shows the saved
                // last-track time.
                String dateTime = activity.prefs.getString2(activity,"", "Currentdate");
                LatLng userLoc = new LatLng(Double.parseDouble(activity.latitude), Double.parseDouble(activity.longitude));
                MarkerOptions options=new MarkerOptions()
                        .position(userLoc)
                        .title("LastTrack Status : "+activity.sourceCode)
                        .snippet("LastTrackDatetime:"+dateTime);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(240.0f));
                activity.googleMap.addMarker(options);

                if(activity.firstLoad){
                    // Getting the Track position for the marker
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(activity.latitude), Double.parseDouble(activity.longitude))).zoom(15)
                            .build();
                    activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    activity.firstLoad = false;
                }
            }
        }

        if (serverCheckbox.equalsIgnoreCase("1")) {
            if(Double.parseDouble(activity.serverLatitude) != 0  && Double.parseDouble(activity.serverLongitude) != 0 && !activity.serverLatitude.equals("-1")) {

                String serverDateTime = activity.prefs.getString2(activity,"", "serverdatime");
                // A fresh PatrolDatabase is opened only to count rows in Table_Perodic_Data, and
                // the cursor and the store are closed before drawing. The count appears as History
                // Count in the server title, and the new instance replaces whatever locationStore
                // held.
                activity.locationStore = new PatrolDatabase(activity);
                activity.locationStore.open();
                Cursor cursor = activity.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                activity.locationStore.close();
                LatLng userLoc = new LatLng(Double.parseDouble(activity.serverLatitude), Double.parseDouble(activity.serverLongitude));
                MarkerOptions options=new MarkerOptions()
                        .position(userLoc)
                        .title("Server Status : "+activity.serverStatus+" History Count :"+Rows)
                        .snippet("ServerDatetime:"+serverDateTime);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(120.0f));
                activity.googleMap.addMarker(options);

                if(activity.firstLoad){
                    // Getting the Track position for the marker
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(activity.serverLatitude), Double.parseDouble(activity.serverLongitude))).zoom(15)
                            .build();
                    activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    activity.firstLoad = false;
                }
            }
        }

        if (historyCheckbox.equalsIgnoreCase("1")) {
            if(Double.parseDouble(activity.historyLatitude) != 0  && Double.parseDouble(activity.historyLongitude) != 0 && !activity.historyLatitude.equals("-1")) {

                // Same row count as the server layer, but here a count of 0 suppresses the history
                // marker even when a valid stored position exists.
                activity.locationStore = new PatrolDatabase(activity);
                activity.locationStore.open();

                Cursor cursor=activity.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                activity.locationStore.close();

                if(Rows > 0){
                    String historyDateTime = activity.prefs.getString2(activity,"", "historydatetime");
                    LatLng userLoc = new LatLng(Double.parseDouble(activity.historyLatitude), Double.parseDouble(activity.historyLongitude));
                    MarkerOptions options=new MarkerOptions()
                            .position(userLoc)
                            .title("History Status : "+activity.historyStatus+" History Count :"+Rows)
                            .snippet("HistoryDatetime:"+historyDateTime);
                    options.icon(BitmapDescriptorFactory
                            .defaultMarker(60.0f));
                    activity.googleMap.addMarker(options);
                }
            }
        }

        // Queues the next refresh 5000 ms from now; the loop continues until this Runnable is
        // removed from the Handler.
        this.handler.postDelayed(this, 5000L);
    }
}
