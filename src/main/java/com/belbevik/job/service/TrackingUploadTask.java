/*
 * Sends one live tracking record. The constructor copies the record's values, and work() adds the
 * signed-in mobile number, client id and ip_address from prefs and calls sendEmployeeCurrent in
 * the background. On the main thread, onPostExecute then either records the server position or
 * queues the record through TrackingService.saveHistory, into the table PeriodicRowUploadTask
 * sends rows from.
 */
package com.belbevik.job.service;

import android.content.Context;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.soap.ServiceCalls;
import com.belbevik.job.task.ProgressTask;

/**
 * Sends the current tracking record to the server. An "OK" reply is remembered as the last
 * server position; any other reply keeps the record in the local periodic table.
 */
class TrackingUploadTask extends ProgressTask {
    /**
     * Target of saveHistory when the reply is not OK.
     */
    final TrackingService service;

    private final Context context;
    private final String latvalue;
    private final String lonvalue;
    private final String mobileDateTime;
    private final String message;
    private final String status;
    private final String versionCode;
    /**
     * remark and mobileDataFlag are not queued; a resend of the row puts "" and the fixed "A" in
     * their slots.
     */
    private final String remark;
    private final String mobileDataFlag;
    private final String gprs;
    private final String wifi;
    private final String network;
    private final String radius;
    private final String speed;
    private final String gpsSwich;
    private final String location;
    /**
     * Sent live but not queued, since saveHistory has no slot for the fix date; a resent row
     * carries "-" there.
     */
    private final String fixDateTime;
    private final String internetStatus;
    private final String flightmode;
    private final String battery;
    private final String imei;
    /**
     * eventLat through resLon are also sent only live; a queued copy loses them, and a resend
     * fills each of the six slots with "-".
     */
    private final String eventLat;
    private final String eventLon;
    private final String eventDateTime;
    private final String reverseLoc;
    private final String resLat;
    private final String resLon;

    /**
     * Every value is stored as given, null included; title, progressMessage and cancelable feed
     * ProgressTask.
     */
    TrackingUploadTask(final TrackingService service, final Context context, final String title,
                       final String progressMessage, final boolean cancelable, final String latvalue,
                       final String lonvalue, final String mobileDateTime, final String message,
                       final String status, final String versionCode, final String remark,
                       final String mobileDataFlag, final String gprs, final String wifi,
                       final String network, final String radius, final String speed,
                       final String gpsSwich, final String location, final String fixDateTime,
                       final String internetStatus, final String flightmode, final String battery,
                       final String imei, final String eventLat, final String eventLon,
                       final String eventDateTime, final String reverseLoc, final String resLat,
                       final String resLon) {
        super(context, title, progressMessage, cancelable);
        this.service = service;
        this.context = context;
        this.latvalue = latvalue;
        this.lonvalue = lonvalue;
        this.mobileDateTime = mobileDateTime;
        this.message = message;
        this.status = status;
        this.versionCode = versionCode;
        this.remark = remark;
        this.mobileDataFlag = mobileDataFlag;
        this.gprs = gprs;
        this.wifi = wifi;
        this.network = network;
        this.radius = radius;
        this.speed = speed;
        this.gpsSwich = gpsSwich;
        this.location = location;
        this.fixDateTime = fixDateTime;
        this.internetStatus = internetStatus;
        this.flightmode = flightmode;
        this.battery = battery;
        this.imei = imei;
        this.eventLat = eventLat;
        this.eventLon = eventLon;
        this.eventDateTime = eventDateTime;
        this.reverseLoc = reverseLoc;
        this.resLat = resLat;
        this.resLon = resLon;
    }

    @Override
    public Object work(final Object... params) {
        // Prefs are read when the task runs, not when it is built, so the values current at
        // execution are the ones sent.
        final PrefsHelper prefs = PrefsHelper.getInstance();
        final String mobile = prefs.getString2(context, "-1", "Mobile_Number");
        final String clientId = prefs.getString2(context, "-1", "client_id");
        final String ipAddress = prefs.getString2(context, "-1", "ip_address");
        // remark goes as the FCM id and mobileDataFlag "A" as the OS type; last_or_current is the
        // "-" every caller of uploadTrackingData gives, queued rows send their stored "H".
        return new ServiceCalls().sendEmployeeCurrent(mobile, latvalue, lonvalue, clientId, mobileDateTime, message, status,
                versionCode, remark, mobileDataFlag, gprs, wifi, network, radius, speed, gpsSwich, "-", location, fixDateTime,
                internetStatus, flightmode, battery, imei, eventLat, eventLon, eventDateTime, reverseLoc, resLat, resLon, ipAddress);
    }

    @Override
    protected void onPostExecute(final Object result) {
        // Dismisses any dialog before the outcome is handled.
        super.onPostExecute(result);
        // A case-insensitive OK saves this record's latitude, longitude, status and mobile time as
        // the last position the server accepted. For example, a reply of "Ok" stores them, while
        // null or "FAIL" leaves those prefs unchanged.
        if (result != null && ((String) result).equalsIgnoreCase("OK")) {
            final PrefsHelper prefs = PrefsHelper.getInstance();
            prefs.putString(context, latvalue, "serverlat");
            prefs.putString(context, lonvalue, "serverlon");
            prefs.putString(context, status, "serverSTATUS");
            prefs.putString(context, mobileDateTime, "serverdatime");
        } else {
            // The queued row gets "H" as lastOrCurrent instead of the "-" sent live, so a stored
            // row can be told apart from a current one; status fills the vehicle status column.
            service.saveHistory(mobileDateTime, message, latvalue, lonvalue, status, gprs, wifi, network, radius, speed, gpsSwich, "H", location, internetStatus, flightmode, battery, imei);
        }
    }
}
