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
    final MapActivity activity;
    private final Handler handler;

    MapActivityRefreshTask(MapActivity a, Handler h) {
        this.activity = a;
        this.handler = h;
    }

    public void run() {
        activity.latitude = activity.prefs.getString2(activity,"0.0", "lastlatvalue");
        activity.longitude = activity.prefs.getString2(activity,"0.0", "lastlonvalue");
        activity.gpsStatus = activity.prefs.getString2(activity,"", "Currentdate");
        activity.sourceCode = activity.prefs.getString2(activity,"", "status");
        activity.networkStatus = activity.prefs.getString2(activity,"0.0", "historylat");
        activity.accuracyMode = activity.prefs.getString2(activity,"0.0", "historylon");
        activity.altitude = activity.prefs.getString2(activity,"0.0", "historystatus");
        activity.speed = activity.prefs.getString2(activity,"0.0", "serverlat");
        activity.bearing = activity.prefs.getString2(activity,"0.0", "serverlon");
        activity.timestamp = activity.prefs.getString2(activity,"0.0", "serverSTATUS");
        activity.employeeId = activity.prefs.getString2(activity,"0", "currentcheckbox");
        activity.companyCredential = activity.prefs.getString2(activity,"0", "lasttrackcheckbox");
        String serverCheckbox = activity.prefs.getString2(activity,"0", "servercheckbox");
        String historyCheckbox = activity.prefs.getString2(activity,"0", "historycheckbox");

        double lat = 0;
        double lon = 0;
        String code = " ";
        String dat = " ";
        if(AppUtils.isLocationEnabled(activity)){
            if(AppUtils.isGpsEnabled(activity)){
                if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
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
                    lat = Double.parseDouble(activity.latitude);
                    lon = Double.parseDouble(activity.longitude);
                    dat = activity.gpsStatus;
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
                        dat = activity.gpsStatus;
                        code = activity.sourceCode;
                    }
                    AppUtils.writeLog("Currentlatlon\n" + lat+","+lon + "A","Currentlatlon");
                }else{
                    lat = Double.parseDouble(activity.latitude);
                    lon = Double.parseDouble(activity.longitude);
                    dat = activity.gpsStatus;
                    code = activity.sourceCode;
                }
            }
        }else{
            lat = Double.parseDouble("-1");
            lon = Double.parseDouble("-1");
            dat = AppUtils.currentDateTime();
            code = "X";
        }

        activity.googleMap.clear();
        // 0 is no position and -1 (with -1) the mark of none taken; south and west are negative.
        if (activity.employeeId.equalsIgnoreCase("1")) {
            if (lat != 0 && lon != 0 && lat != -1) {
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .title("Current Status : " + code + "  Date :" + dat)
                        .snippet(" I am here :" + lat + "," + lon);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f));
                activity.googleMap.addMarker(options);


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

        if (activity.companyCredential.equalsIgnoreCase("1")) {
            if(Double.parseDouble(activity.latitude) != 0  && Double.parseDouble(activity.longitude) != 0 && !activity.latitude.equals("-1")) {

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
            if(Double.parseDouble(activity.speed) != 0  && Double.parseDouble(activity.bearing) != 0 && !activity.speed.equals("-1")) {

                String serverDateTime = activity.prefs.getString2(activity,"", "serverdatime");
                activity.locationStore = new PatrolDatabase(activity);
                activity.locationStore.open();
                Cursor cursor = activity.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                activity.locationStore.close();
                LatLng userLoc = new LatLng(Double.parseDouble(activity.speed), Double.parseDouble(activity.bearing));
                MarkerOptions options=new MarkerOptions()
                        .position(userLoc)
                        .title("Server Status : "+activity.timestamp+" History Count :"+Rows)
                        .snippet("ServerDatetime:"+serverDateTime);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(120.0f));
                activity.googleMap.addMarker(options);

                if(activity.firstLoad){
                    // Getting the Track position for the marker
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(activity.speed), Double.parseDouble(activity.bearing))).zoom(15)
                            .build();
                    activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    activity.firstLoad = false;
                }
            }
        }

        if (historyCheckbox.equalsIgnoreCase("1")) {
            if(Double.parseDouble(activity.networkStatus) != 0  && Double.parseDouble(activity.accuracyMode) != 0 && !activity.networkStatus.equals("-1")) {

                activity.locationStore = new PatrolDatabase(activity);
                activity.locationStore.open();

                Cursor cursor=activity.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                activity.locationStore.close();

                if(Rows > 0){
                    String historyDateTime = activity.prefs.getString2(activity,"", "historydatetime");
                    LatLng userLoc = new LatLng(Double.parseDouble(activity.networkStatus), Double.parseDouble(activity.accuracyMode));
                    MarkerOptions options=new MarkerOptions()
                            .position(userLoc)
                            .title("History Status : "+activity.altitude+" History Count :"+Rows)
                            .snippet("HistoryDatetime:"+historyDateTime);
                    options.icon(BitmapDescriptorFactory
                            .defaultMarker(60.0f));
                    activity.googleMap.addMarker(options);
                }
            }
        }

        this.handler.postDelayed(this, 5000L);
    }
}
