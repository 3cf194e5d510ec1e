/*
 * Redraws the current position on the activity's Google map at a fixed interval. Each run picks a
 * coordinate source in priority order. A GPS fix is used when GPS is on and the last GPS status is
 * "A". Otherwise network coordinates are used when data is on, and otherwise the last position
 * saved in preferences. The run clears the map, adds a marker labelled with the source letter (G,
 * N or X) and the fix time, centres the camera while firstLoad is true, and then reposts itself on
 * the handler.
 */
package com.belbevik.job;

import android.os.Handler;

import com.belbevik.job.dialog.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

class LocationMapUpdater implements Runnable {

	   private final Handler handler;
	final MapActivity activity;
	   
	LocationMapUpdater(MapActivity this$0, Handler handler) {
	      this.activity = this$0;
	      this.handler = handler;
	   }

	   @Override
	   public void run() {
	      
	      
	      // The stored coordinates default to "0.0" and the date to empty, so a fallback with
	      // nothing saved gives 0,0 and no marker is drawn.
	      String lat1 =   activity.prefs.getString2(activity, "0.0", "lastlatvalue");
	      String lon1 =   activity.prefs.getString2(activity, "0.0", "lastlonvalue");
	      String date  =  activity.prefs.getString2(activity, "", "Currentdate");
	      // These zero defaults remain when no source matches, for example when data is on but the
	      // network coordinates are still 0. The marker check then skips drawing.
	      double d1=0,d2=0;
	      String s1=" ", s2 =" ";

	      if(AppUtils.isGpsEnabled(activity)){
	      
	            if (AppUtils.lastGpsStatus.equalsIgnoreCase("A"))
	        {
	        	
	        	d1 = AppUtils.parseCoordinate(AppUtils.currentLatitude);
	        	d2 = AppUtils.parseCoordinate(AppUtils.currentLongitude);
	        	s2=AppUtils.lastFixTime;
	        	s1="G";
	        }
else{
	if(AppUtils.isGprsOn(activity)){
		// A network latitude or longitude of 0 means no network fix. In that case d1 and d2 keep 0
		// here and the stored position is not used.
		if(AppUtils.networkLatitude!=0 && AppUtils.networkLongitude!=0){
			d1 = AppUtils.networkLatitude;
    	d2 = AppUtils.networkLongitude;
    	s2=AppUtils.networkFixTime;
    	s1="N";
		}
	
}else{
	// Fall back to the last stored position
	d1 = Double.parseDouble(lat1);
	d2 = Double.parseDouble(lon1);
	s2=date;
	s1="X";
}}
	      }else{
	      if(AppUtils.isGprsOn(activity)){
	    	  if(AppUtils.networkLatitude!=0 && AppUtils.networkLongitude!=0){
	        	d1 = AppUtils.networkLatitude;
	         	d2 = AppUtils.networkLongitude;
	         	s2=AppUtils.networkFixTime;
	         	s1="N";
	         	}
	    	  // This log line runs whether or not a network fix was found, so it can record
	    	  // 0.0,0.0.
	    	  AppUtils.writeLog("Currentlatlon"+"\n"+d1+","+d2+"A", "Currentlatlon");
	    	      
	    	
	          
	      }else{
	      	 d1 = Double.parseDouble(lat1);
	           	 d2 = Double.parseDouble(lon1);
	           	 s2=date;
	           	 s1="X";
	      }}
	      
	      // Clearing first keeps at most one marker on the map. When no position qualifies, the
	      // previous marker simply disappears.
	      activity.googleMap.clear();
	      

	      // 0 is no position and -1 (with -1) the mark of none taken; south and west are negative.
	      if(d1 != 0.0 && d2 != 0.0 && d1 != -1){
	        
	         MarkerOptions marker = new MarkerOptions().position(new LatLng(d1, d2)).title("Current Status : "+s1+"  "+"Date :"+s2).snippet(" I am here :"+d1+","+d2);
	         // Hue 0 gives the red default marker.
	         BitmapDescriptor location1=BitmapDescriptorFactory.defaultMarker(0);
	         marker.icon(location1);

	         activity.googleMap.addMarker(marker);
	         // Center the camera only on the first position shown
	         if(activity.firstLoad){
	         CameraPosition cameraPosition = new CameraPosition.Builder()
	                 .target(new LatLng(d1, d2))      // Sets the center of the map to location user
	                 .zoom(15)                     // Sets the zoom
	                
	                 .build();               // Creates a CameraPosition from the builder
	         activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			 	// Resetting the flag stops later runs from recentring, so the user's own panning
			 	// and zooming is kept.
			 	activity.firstLoad=false;
		 	 }
		 	 
	      }
	      
	      
	      // The delay counts from the end of this run, so runs are 5000 ms apart plus the run
	      // time, and they continue until the callback is removed from the handler.
	      handler.postDelayed(this, 5000);
	   }


	
}
