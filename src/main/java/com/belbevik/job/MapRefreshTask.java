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
    final Map map;
    private final Handler handler;

    MapRefreshTask(Map a, Handler h) {
        this.map = a;
        this.handler = h;
    }

    public void run() {

        map.latitude =  map.settings.getString2(map,"0.0", "lastlatvalue");
        map.longitude =  map.settings.getString2(map,"0.0", "lastlonvalue");
        map.locationSource =  map.settings.getString2(map,"", "Currentdate");
        map.locationCode =  map.settings.getString2(map,"", "status");
        map.savedTextI =  map.settings.getString2(map,"0.0", "historylat");
        map.savedTextJ =  map.settings.getString2(map,"0.0", "historylon");
        map.savedTextK =  map.settings.getString2(map,"0.0", "historystatus");
        map.savedTextL =  map.settings.getString2(map,"0.0", "serverlat");
        map.savedTextM =  map.settings.getString2(map,"0.0", "serverlon");
        map.savedTextN =  map.settings.getString2(map,"0.0", "serverSTATUS");
        map.savedTextO =  map.settings.getString2(map,"0", "currentcheckbox");
        map.savedTextP =  map.settings.getString2(map,"0", "lasttrackcheckbox");
        String savedTextQ = map.settings.getString2(map,"0", "servercheckbox");
        String savedTextR = map.settings.getString2(map,"0", "historycheckbox");

        double lat = 0;
        double lon = 0;
        String code = " ";
        String dat = " ";
        if(AppUtils.isLocationEnabled(map)){
            if(AppUtils.isGpsEnabled(map)){
                if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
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
                    lat = Double.parseDouble(map.latitude);
                    lon = Double.parseDouble(map.longitude);
                    dat = map.locationSource;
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
                        dat = map.locationSource;
                        code = map.locationCode;
                    }
                    AppUtils.writeLog("Currentlatlon\n" + lat+","+lon + "A","Currentlatlon");
                }else{
                    lat = Double.parseDouble(map.latitude);
                    lon = Double.parseDouble(map.longitude);
                    dat = map.locationSource;
                    code = map.locationCode;
                }
            }
        }else{
            lat = Double.parseDouble("-1");
            lon = Double.parseDouble("-1");
            dat = AppUtils.currentDateTime();
            code = "X";
        }

        map.googleMap.clear();
        // 0 is no position and -1 (with -1) the mark of none taken; south and west are negative.
        if (map.savedTextO.equalsIgnoreCase("1")) {
            if (lat != 0 && lon != 0 && lat != -1) {
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .title("Current Status : " + code + "  Date :" + dat)
                        .snippet(" I am here :" + lat + "," + lon);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f));
                map.googleMap.addMarker(options);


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

        if (map.savedTextP.equalsIgnoreCase("1")) {
            if(Double.parseDouble(map.latitude) != 0  && Double.parseDouble(map.longitude) != 0 && !map.latitude.equals("-1")) {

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

        if (savedTextQ.equalsIgnoreCase("1")) {
            if(Double.parseDouble(map.savedTextL) != 0  && Double.parseDouble(map.savedTextM) != 0 && !map.savedTextL.equals("-1")) {

                String serverDateTime = map.settings.getString2(map,"", "serverdatime");
                map.locationStore = new PatrolDatabase(map);
                map.locationStore.open();
                Cursor cursor = map.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                map.locationStore.close();
                LatLng userLoc = new LatLng(Double.parseDouble(map.savedTextL), Double.parseDouble(map.savedTextM));
                MarkerOptions options=new MarkerOptions()
                        .position(userLoc)
                        .title("Server Status : "+map.savedTextN+" History Count :"+Rows)
                        .snippet("ServerDatetime:"+serverDateTime);
                options.icon(BitmapDescriptorFactory
                        .defaultMarker(120.0f));
                map.googleMap.addMarker(options);

                if(map.firstLoad){
                    // Getting the Track position for the marker
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(map.savedTextL), Double.parseDouble(map.savedTextM))).zoom(15)
                            .build();
                    map.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    map.firstLoad = false;
                }
            }
        }

        if (savedTextR.equalsIgnoreCase("1")) {
            if(Double.parseDouble(map.savedTextI) != 0  && Double.parseDouble(map.savedTextJ) != 0 && !map.savedTextI.equals("-1")) {

                map.locationStore = new PatrolDatabase(map);
                map.locationStore.open();

                Cursor cursor=map.locationStore.queryTable("Table_Perodic_Data");
                int Rows = cursor.getCount();
                cursor.close();
                map.locationStore.close();

                if(Rows > 0){
                    String historyDateTime = map.settings.getString2(map,"", "historydatetime");
                    LatLng userLoc = new LatLng(Double.parseDouble(map.savedTextI), Double.parseDouble(map.savedTextJ));
                    MarkerOptions options=new MarkerOptions()
                            .position(userLoc)
                            .title("History Status : "+map.savedTextK+" History Count :"+Rows)
                            .snippet("HistoryDatetime:"+historyDateTime);
                    options.icon(BitmapDescriptorFactory
                            .defaultMarker(60.0f));
                    map.googleMap.addMarker(options);
                }
            }
        }

        this.handler.postDelayed(this, 5000L);
    }
}
