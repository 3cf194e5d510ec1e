/*
 * Resends one queued tracking row. work() reads the sign-in values from prefs on the background
 * thread and calls sendEmployeeCurrent. onPostExecute then checks the reply on the main thread
 * and, unless it is OK, hands every stored value back to TrackingService.saveHistory. While the
 * task runs, it holds the only copy of the row, since the row is already gone from the table.
 */
package com.belbevik.job.service;

import android.content.Context;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.soap.ServiceCalls;
import com.belbevik.job.task.ProgressTask;

/**
 * Sends one row taken from the local periodic table, which is deleted before this runs. Any reply
 * other than "OK" puts the row back.
 */
class PeriodicRowUploadTask extends ProgressTask {
    /**
     * Receives the row again through saveHistory when the send fails.
     */
    final TrackingService service;

    // The row's values, in the periodic table's column order
    private final Context context;
    private final String latvalue;
    private final String lonvalue;
    private final String mobileDateTime;
    private final String message;
    private final String vehicleStatus;
    private final String versionCode;
    private final String gprs;
    private final String wifi;
    private final String network;
    private final String radius;
    private final String speed;
    private final String gpsSetting;
    private final String lastOrCurrent;
    private final String location;
    private final String internet;
    private final String flightMode;
    private final String battery;
    private final String imei;

    /**
     * title, progressMessage and cancelable only drive ProgressTask's dialog, which appears only
     * when context is an Activity.
     */
    PeriodicRowUploadTask(final TrackingService service, final Context context, final String title,
                        final String progressMessage, final boolean cancelable, final String latvalue,
                        final String lonvalue, final String mobileDateTime, final String message,
                        final String vehicleStatus, final String versionCode, final String gprs,
                        final String wifi, final String network, final String radius,
                        final String speed, final String gpsSetting, final String lastOrCurrent,
                        final String location, final String internet, final String flightMode,
                        final String battery, final String imei) {
        super(context, title, progressMessage, cancelable);
        this.service = service;
        this.context = context;
        this.latvalue = latvalue;
        this.lonvalue = lonvalue;
        this.mobileDateTime = mobileDateTime;
        this.message = message;
        this.vehicleStatus = vehicleStatus;
        this.versionCode = versionCode;
        this.gprs = gprs;
        this.wifi = wifi;
        this.network = network;
        this.radius = radius;
        this.speed = speed;
        this.gpsSetting = gpsSetting;
        this.lastOrCurrent = lastOrCurrent;
        this.location = location;
        this.internet = internet;
        this.flightMode = flightMode;
        this.battery = battery;
        this.imei = imei;
    }

    @Override
    public Object work(final Object... params) {
        // Runs from doInBackground, off the main thread; the mobile number, client id and
        // ip_address are read from prefs on each run rather than kept in the task.
        final PrefsHelper prefs = PrefsHelper.getInstance();
        final String mobile = prefs.getString2(context, "-1", "Mobile_Number");
        final String clientId = prefs.getString2(context, "-1", "client_id");
        final String ipAddress = prefs.getString2(context, "-1", "ip_address");
        // The table keeps no fix date nor GPS/network event values, so those go as "-".
        return new ServiceCalls().sendEmployeeCurrent(mobile, latvalue, lonvalue, clientId, mobileDateTime, message, vehicleStatus,
                versionCode, "", "A", gprs, wifi, network, radius, speed, gpsSetting, lastOrCurrent, location, "-",
                internet, flightMode, battery, imei, "-", "-", "-", "-", "-", "-", ipAddress);
    }

    @Override
    protected void onPostExecute(final Object result) {
        // super runs first, so any dialog is dismissed before the row is requeued.
        super.onPostExecute(result);
        // Only a reply equal to OK, ignoring case, counts as sent. "ok" leaves the row deleted,
        // while null or "ERROR" writes it back with its original date and lastOrCurrent value, in
        // saveHistory's parameter order.
        if (result == null || !((String) result).equalsIgnoreCase("OK")) {
            service.saveHistory(mobileDateTime, message, latvalue, lonvalue, vehicleStatus, gprs, wifi, network, radius, speed, gpsSetting, lastOrCurrent, location, internet, flightMode, battery, imei);
        }
    }
}
