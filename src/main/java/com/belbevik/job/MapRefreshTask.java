/*
 * Rebuilds the map on the Map screen every five seconds. Each run copies stored positions,
 * statuses and layer flags from settings into the Map fields. It then decides the current position
 * from GPS, the network provider or the saved last track, clears the GoogleMap and draws a marker
 * for each enabled layer that has a usable position. The first marker drawn while firstLoad is
 * true moves the camera, and firstLoad is then cleared so later runs leave the view where the user
 * put it.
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

class MapRefreshTask implements Runnable {
    /**
     * Screen whose fields this task reads and rewrites on each run.
     */
    final Map map;
    /**
     * Handler used to re-post this task; map drawing requires it to run on the UI thread.
     */
    private final Handler handler;

    MapRefreshTask(Map a, Handler h) {
        this.map = a;
        this.handler = h;
    }

    public void run() {

        // Never-saved coordinates default to "0.0", which parses to 0 and fails every nonzero
        // check, so that layer draws nothing.
        map.latitude =  map.settings.getString2(map,"0.0", "lastlatvalue");
        map.longitude =  map.settings.getString2(map,"0.0", "lastlonvalue");
        map.lastTrackDate =  map.settings.getString2(map,"", "Currentdate");
        map.locationCode =  map.settings.getString2(map,"", "status");
        map.historyLatitude =  map.settings.getString2(map,"0.0", "historylat");
        map.historyLongitude =  map.settings.getString2(map,"0.0", "historylon");
        map.historyStatus =  map.settings.getString2(map,"0.0", "historystatus");
        map.serverLatitude =  map.settings.getString2(map,"0.0", "serverlat");
        map.serverLongitude =  map.settings.getString2(map,"0.0", "serverlon");
        map.serverStatus =  map.settings.getString2(map,"0.0", "serverSTATUS");
        // Only a stored "1" enables a layer; the default "0" keeps it hidden.
        map.currentCheckbox =  map.settings.getString2(map,"0", "currentcheckbox");
        map.lastTrackCheckbox =  map.settings.getString2(map,"0", "lasttrackcheckbox");
        String serverCheckbox = map.settings.getString2(map,"0", "servercheckbox");
        String historyCheckbox = map.settings.getString2(map,"0", "historycheckbox");

        // These starting values are kept only when GPS is on, the status is not "A", the device is
        // online and no network fix exists; lat 0 then suppresses the current marker.
        double lat = 0;
        double lon = 0;
        String code = " ";
        String dat = " ";
        // Order of preference: a GPS fix with status "A", then a nonzero network fix while online,
        // then the saved last track. With location services off, the -1 pair with code "X" is used
        // instead.
        if(AppUtils.isLocationEnabled(map)){
            if(AppUtils.isGpsEnabled(map)){
                if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
                    // The GPS strings are parsed into doubles and tagged "G", with lastFixTime as
                    // the marker date.
                    lat = AppUtils.parseCoordinate(AppUtils.currentLatitude);
                    lon = AppUtils.parseCoordinate(AppUtils.currentLongitude);
                    dat = AppUtils.lastFixTime;
                    code = "G";
                }else if(AppUtils.isInternetAvailable(map)){
                    if(AppUtils.networkLatitude != 0 && AppUtils.networkLongitude != 0){
                        lat = AppUtils.networkLatitude;
                        lon = AppUtils.networkLongitude;
                        dat = AppUtils.networkFixTime;
                        code = "N";
                    }
                }else{
                    // No connection, so the saved last track stands in, carrying its saved status
                    // code into the title.
                    lat = Double.parseDouble(map.latitude);
                    lon = Double.parseDouble(map.longitude);
                    dat = map.lastTrackDate;
                    code = map.locationCode;
                }
            }else{
                if(AppUtils.isInternetAvailable(map)){
                    if(AppUtils.networkLatitude != 0 && AppUtils.networkLongitude != 0){
                        lat = AppUtils.networkLatitude;
                        lon = AppUtils.networkLongitude;
                        dat = AppUtils.networkFixTime;
                        code = "N";
                    }else{
                        lat = Double.parseDouble(map.latitude);
                        lon = Double.parseDouble(map.longitude);
                        dat = map.lastTrackDate;
                        code = map.locationCode;
                    }
                    // Written only when GPS is off and the device is online; it records the pair
                    // chosen above with an "A" suffix.
                    AppUtils.writeLog("Currentlatlon\n" + lat+","+lon + "A","Currentlatlon");
                }else{
                    lat = Double.parseDouble(map.latitude);
                    lon = Double.parseDouble(map.longitude);
                    dat = map.lastTrackDate;
                    code = map.locationCode;
                }
            }
        }else{
            // Location is disabled: the -1, -1 marker values fail the draw test below, so no
            // current marker appears.
            lat = Double.parseDouble("-1");
            lon = Double.parseDouble("-1");
            dat = AppUtils.currentDateTime();
            code = "X";
        }

        // Removes all markers from the last refresh before redrawing, so turning a layer off takes
        // effect on the next run.
        map.googleMap.clear();
        // 0 is no position and -1 (with -1) the mark of none taken; south and west are negative.
        if (map.currentCheckbox.equalsIgnoreCase("1")) {
            // Example: 12.97, 77.59 is drawn, while 0, 0 (nothing known) and -1, -1 (location off)
            // are not.
            if (lat != 0 && lon != 0 && lat != -1) {
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .title("Current Status : " + code + "  Date :" + dat)
                        .snippet(" I am here :" + lat + "," + lon);
                // Red (hue 0) is the current position; blue 240 is the last track, green 120 the
                // server and yellow 60 the history.
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f));
                map.googleMap.addMarker(options);


                // Camera moves only for the first marker drawn while firstLoad is set, at zoom 15;
                // later layers in the same run see firstLoad already false.
                if (map.firstLoad) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(lat, lon)).zoom(15)
                            .build();
                    map.googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                    map.firstLoad = false;
                }
            }
        }

        if (map.lastTrackCheckbox.equalsIgnoreCase("1")) {
            // Checks the saved last-track strings, independent of which source supplied the
            // current position.
            if(Double.parseDouble(map.latitude) != 0  && Double.parseDouble(map.longitude) != 0 && !map.latitude.equals("-1")) {

                // Same Currentdate key as lastTrackDate, shown here as the snippet.
                String dateTime = map.settings.getString2(map,"", "Currentdate");
                LatLng userLoc = new LatLng(Double.parseDouble(map.latitude), Double.parseDouble(map.longitude));
                MarkerOptions options=new MarkerOptions()
                        .position(userLoc)
                        .title("LastTrack Status : "+map.locationCode)
                        .snippet("LastTrackDatetime:"+dateTime);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(240.0f));
                map.googleMap.addMarker(options);

                if(map.firstLoad){
                    // Getting the Track position for the marker
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(map.latitude), Double.parseDouble(map.longitude))).zoom(15)
                            .build();
                    map.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    map.firstLoad = false;
                }
            }
        }

        if (serverCheckbox.equalsIgnoreCase("1")) {
            if(Double.parseDouble(map.serverLatitude) != 0  && Double.parseDouble(map.serverLongitude) != 0 && !map.serverLatitude.equals("-1")) {

                String serverDateTime = map.settings.getString2(map,"", "serverdatime");
                // Opens a new PatrolDatabase just to count Table_Perodic_Data rows, closing the
                // cursor and the store straight after; the count is shown as History Count.
                map.locationStore = new PatrolDatabase(map);
                map.locationStore.open();
                Cursor cursor = map.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                map.locationStore.close();
                LatLng userLoc = new LatLng(Double.parseDouble(map.serverLatitude), Double.parseDouble(map.serverLongitude));
                MarkerOptions options=new MarkerOptions()
                        .position(userLoc)
                        .title("Server Status : "+map.serverStatus+" History Count :"+Rows)
                        .snippet("ServerDatetime:"+serverDateTime);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(120.0f));
                map.googleMap.addMarker(options);

                if(map.firstLoad){
                    // Getting the Track position for the marker
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(map.serverLatitude), Double.parseDouble(map.serverLongitude))).zoom(15)
                            .build();
                    map.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    map.firstLoad = false;
                }
            }
        }

        if (historyCheckbox.equalsIgnoreCase("1")) {
            if(Double.parseDouble(map.historyLatitude) != 0  && Double.parseDouble(map.historyLongitude) != 0 && !map.historyLatitude.equals("-1")) {

                // Same count again; a count of 0 hides the history marker even when a stored
                // position exists.
                map.locationStore = new PatrolDatabase(map);
                map.locationStore.open();

                Cursor cursor=map.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                map.locationStore.close();

                // Rows counts whole-table entries, not just history ones; only zero versus nonzero
                // matters here.
                if(Rows > 0){
                    String historyDateTime = map.settings.getString2(map,"", "historydatetime");
                    LatLng userLoc = new LatLng(Double.parseDouble(map.historyLatitude), Double.parseDouble(map.historyLongitude));
                    MarkerOptions options=new MarkerOptions()
                            .position(userLoc)
                            .title("History Status : "+map.historyStatus+" History Count :"+Rows)
                            .snippet("HistoryDatetime:"+historyDateTime);
                    options.icon(BitmapDescriptorFactory
                            .defaultMarker(60.0f));
                    map.googleMap.addMarker(options);
                }
            }
        }

        // Re-posts after 5000 ms, repeating until the Runnable is removed from the Handler.
        this.handler.postDelayed(this, 5000L);
    }
}
