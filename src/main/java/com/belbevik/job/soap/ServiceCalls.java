/*
 * Builds and sends the app's SOAP calls to the server. Each public method copies its arguments
 * into a fresh HashMap under the key names the service expects and wraps them, with an action name
 * and an endpoint URL, in a SoapRequest. It sends that request through the shared SoapClient and
 * returns whatever string the client produces. The sign-in and OTP calls go to authUrl; the rest
 * build their URL from protocol, the caller's deployIp and serviceSuffix, and two calls send three
 * listed employee ids to a separate endpoint. Every call blocks on the network, so it must run off
 * the Android UI thread.
 */
package com.belbevik.job.soap;

import java.util.HashMap;

/**
 * Contains methods that do the actual network calls for sending data to, and getting data from the server.
 */
public class ServiceCalls {

    /**
     * protocol and serviceSuffix wrap deployIp on both sides, so deployIp must be a bare host or
     * address without a scheme, port or path.
     */
    public final String protocol = "http://";
    public final String serviceSuffix = ":5020/Service.asmx";
    // sign-in server address; a setting (system property "patrol.auth.url") so a run can point it elsewhere
    public final String authUrl = System.getProperty("patrol.auth.url", "http://203.0.113.10:7000/Service.asmx");

    /**
     * Action names are sent exactly as written and also serve as the SOAP method name inside
     * SoapRequest; the remaining calls pass their action name inline.
     */
    public final String mobileAuthV2Action = "MOBILE_AUTHENTICATE_V2";
    public final String otpAuthAction = "MOBILE_AUTHENTICATE_OTP";
    public final String employeeCurrentAction = "EmployeeCurrent_V8";
    public final String mobileEventAction = "MobileEvent";
    public final String ashemovesAction = "ashemoves";
    public final String appRunningStatusAction = "AppRunningStatus_V2";
    public final String clearRegistrationAction = "clear_registration";

    /**
     * The class holds nothing but constants, so creating a new instance for each call costs
     * nothing and shares no state.
     */
    public ServiceCalls() {
    }

    /**
     * Sends MOBILE_AUTHENTICATE_V2 call to server.
     *
     * @param mobileNumber The mobile number the app has.
     * @param employeeId The employee id.
     * @param imei The IMEI of the device.
     * @param clientCredential The client's credential.
     * @return The server's response.
     */
    public String authenticateMobile(String mobileNumber, String employeeId, String imei, String clientCredential) {
        // Key spellings differ between calls, such as lower-case "userid" here and "USERID" in
        // authenticateOtp. They reach the server exactly as typed, so keep each spelling when
        // editing. The app name is fixed for both sign-in calls.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", employeeId);
        params.put("mobilenumber", mobileNumber);
        params.put("client_credential", clientCredential);
        params.put("imei_no", imei);
        params.put("app_name", "PATROL");

        // Sent to authUrl rather than a deployIp endpoint, which is why this method takes no
        // address argument.
        SoapRequest soap = new SoapRequest(params, mobileAuthV2Action, authUrl);

        SoapClient client = SoapClient.getInstance();
        // The result is the reply as text, "nodata" when the reply has no result, or "" when
        // SoapClient caught an exception, so callers should test for both before parsing.
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends Job_Details_V4 call to server.
     *
     * @param eid Employee id.
     * @param clientId The client's id.
     * @param imei The IMEI of the device.
     * @param fcmRegId The FCM device id.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String fetchJobDetails(String eid, String clientId, String imei, String fcmRegId, String deployIp) {
        // The map is built fresh per call, and its iteration order, not the order of these puts,
        // decides the element order in the request body.
        HashMap<String, String> params = new HashMap<>();
        params.put("EID", eid);
        params.put("CLIENT_ID", clientId);
        params.put("IMEI", imei);
        params.put("FCM_ID", fcmRegId);

        // Every deployIp-based call builds this same URL, so they all reach one service and differ
        // only in action name and parameters.
        String url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, "Job_Details_V4", url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends MobileEvent call to server.
     *
     * @param eid Employee id.
     * @param lat Latitude.
     * @param lon Longitude.
     * @param currentDateTime The event occurance date and time.
     * @param clientId The client's id.
     * @param batteryLevel The device battery level.
     * @param eventName Event name.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String sendLocationEvent(String eid, String lat, String lon, String currentDateTime, String clientId, String batteryLevel, String eventName, String deployIp) {
        // Location values are passed through as strings without parsing, so the format of LAT, LON
        // and CURRENT_DATETIME is entirely up to the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("EID", eid);
        params.put("LAT", lat);
        params.put("LON", lon);
        params.put("client_id", clientId);
        params.put("CURRENT_DATETIME", currentDateTime);
        params.put("batterylevel", batteryLevel);
        params.put("Event_Name", eventName);

        String url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, mobileEventAction, url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends Reach_close_confirmation_V5 call to server.
     *
     * @param eid Employee id.
     * @param jobNumber The job number.
     * @param confirmationParam Confirmation parameter.
     * @param comment Comment.
     * @param lat Latitude.
     * @param lon Longitude.
     * @param currentDateTime The event occurrence date and time.
     * @param clientId The client's id.
     * @param signatureImage The signature image.
     * @param captureImage The captured image.
     * @param thumbnailImage The captured image thumbnail.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String submitReachConfirmation(String eid, String jobNumber, String confirmationParam, String comment, String lat, String lon, String currentDateTime, String clientId, String signatureImage, String captureImage, String thumbnailImage, String deployIp) {
        // The three image parameters are strings, so each image must already be encoded as text by
        // the caller; a null argument is simply stored in the map as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("EID", eid);
        params.put("job_number", jobNumber);
        params.put("confirmation_parameter", confirmationParam);
        params.put("comment", comment);
        params.put("LAT", lat);
        params.put("LON", lon);
        params.put("SignImage", signatureImage);
        params.put("CameraImage", captureImage);
        params.put("ThumbImage", thumbnailImage);
        params.put("CURRENT_DATETIME", currentDateTime);
        params.put("client_id", clientId);

        String url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, "Reach_close_confirmation_V5", url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends ashemoves call to server.
     *
     * @param eid Employee id.
     * @param imeiNumber The IMEI of the device.
     * @param employeeName The employee name.
     * @param currentDateTime The event occurrence date and time.
     * @param lat Latitude.
     * @param lon Longitude.
     * @param companyName The company name.
     * @param contactPerson Name of the contact person.
     * @param contactNumber Number of the contact person.
     * @param comment Comment.
     * @param clientId The client's id.
     * @param emailId Email id.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String submitCompanyContact(String eid, String imeiNumber, String employeeName, String currentDateTime, String lat, String lon, String companyName, String contactPerson, String contactNumber, String comment, String clientId, String emailId, String deployIp) {
        HashMap<String, String> params = new HashMap<>();
        // This call uses lower-case "eid", "lat" and "lon" where the location and reach calls use
        // upper case; each spelling is sent as written.
        params.put("eid", eid);
        params.put("Imei_Number", imeiNumber);
        params.put("EMP_NAME", employeeName);
        params.put("current_datetime", currentDateTime);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("Company_name", companyName);
        params.put("Contact_person", contactPerson);
        params.put("Contact_Number", contactNumber);
        params.put("Comment", comment);
        params.put("client_id", clientId);
        params.put("EMAIL_ID", emailId);

        String url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, ashemovesAction, url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends login_logout_registration_V11 call to server.
     *
     * @param mobileNumber The mobile number.
     * @param osType The device OS type.
     * @param clientId The client's id.
     * @param appVersion The app's version.
     * @param imei The IMEI.
     * @param currentDateTime The login date and time.
     * @param lat Latitude.
     * @param lon Longitude.
     * @param action The login, logout or registration action.
     * @param comment Comment.
     * @param newFcmRegId The updated FCM device id.
     * @param location Location.
     * @param loginType The login type.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String sendLoginLogoutRegistration(String mobileNumber, String osType, String clientId, String appVersion, String imei, String currentDateTime, String lat, String lon, String action, String comment, String newFcmRegId, String location, String loginType, String deployIp) {
        // The action argument selects login, logout or registration on the server, and the FCM id
        // travels under the "gcm_reg_id" key.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_sim_no", mobileNumber);
        params.put("app_os_type", osType);
        params.put("client_id", clientId);
        params.put("AppVersion", appVersion);
        params.put("IMEI", imei);
        params.put("current_datetime", currentDateTime);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("login_logout_registration", action);
        params.put("comment", comment);
        params.put("gcm_reg_id", newFcmRegId);
        params.put("location", location);
        params.put("login_type", loginType);

        String url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, "login_logout_registration_V11", url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends EmployeeCurrent_V8 call to server.
     *
     * @param employeeId Employee id.
     * @param lat Latitude.
     * @param lon Longitude.
     * @param clientId The client's id.
     * @param currentDateTime The date and time of this request.
     * @param employeeString The employee string.
     * @param employeeStatus The employee status.
     * @param appVersion The version of the app.
     * @param fcmRegId The FCM Id of the device.
     * @param osType The device's OS type.
     * @param gprsStatus The GPRS status.
     * @param wifiStatus The Wi-fi status.
     * @param gpsProviderStatus The network status.
     * @param gpsRadius The GPS signal radius.
     * @param movingSpeed The current speed.
     * @param phoneGpsSetting The phone's GPS setting.
     * @param lastCurrentStatus The last or current status of the location.
     * @param currentLocationName The name of the current location.
     * @param lastFixAt The last fix.
     * @param internet The internet status.
     * @param flightMode The flight mode status of the device.
     * @param batteryPercentage The device battery level in percentage.
     * @param imei The IMEI of the device.
     * @param gpsLatitude The last known latitude as per the GPS provider.
     * @param gpsLongitude The last known logitude as per the GPS provider.
     * @param gpsDateTime The date and time when the GPS provider location was last received.
     * @param netLatitude The last known latitude as per the Network provider.
     * @param netLongitude The last known longitude as per the Network provider.
     * @param netDateTime The date and time when the Network provider location was last received.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String sendEmployeeCurrent(String employeeId, String lat, String lon, String clientId, String currentDateTime, String employeeString, String employeeStatus, String appVersion, String fcmRegId, String osType, String gprsStatus, String wifiStatus, String gpsProviderStatus, String gpsRadius, String movingSpeed, String phoneGpsSetting, String lastCurrentStatus, String currentLocationName, String lastFixAt, String internet, String flightMode, String batteryPercentage, String imei, String gpsLatitude, String gpsLongitude, String gpsDateTime, String netLatitude, String netLongitude, String netDateTime, String deployIp) {
        // Twenty-nine values are sent, and key names do not always follow the parameter names; for
        // example the "network" key carries gpsProviderStatus.
        HashMap<String, String> params = new HashMap<>();
        params.put("EID", employeeId);
        params.put("LAT", lat);
        params.put("LON", lon);
        params.put("client_id", clientId);
        params.put("CURRENT_DATETIME", currentDateTime);
        params.put("EMPLOYEEstring", employeeString);
        params.put("EMPLOYEEstatus", employeeStatus);
        params.put("AppVersion", appVersion);
        params.put("gcm_reg_id", fcmRegId);
        params.put("app_os_type", osType);
        params.put("gprs", gprsStatus);
        params.put("wifi", wifiStatus);
        params.put("network", gpsProviderStatus);
        params.put("radius", gpsRadius);
        params.put("speed", movingSpeed);
        params.put("gps_setting", phoneGpsSetting);
        params.put("last_or_current", lastCurrentStatus);
        params.put("location", currentLocationName);
        params.put("last_fix_at", lastFixAt);
        params.put("internet", internet);
        params.put("flightmode", flightMode);
        params.put("batteryper", batteryPercentage);
        params.put("imei", imei);
        params.put("gps_lat", gpsLatitude);
        params.put("gps_lon", gpsLongitude);
        params.put("gps_dttm", gpsDateTime);
        params.put("net_lat", netLatitude);
        params.put("net_lon", netLongitude);
        params.put("net_dttm", netDateTime);


        // some employee ids are sent to a separate endpoint
        String url;
        // equalsIgnoreCase on the employee id picks the endpoint, and ids outside the three listed
        // values use the deployIp URL. A null employeeId throws NullPointerException here, before
        // any request is sent.
        if (employeeId.equalsIgnoreCase("5550100001") || employeeId.equalsIgnoreCase("5550100002") || employeeId.equalsIgnoreCase("5550100003"))
            url = "http://203.0.113.20:6060/API.asmx";
        else
            url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, employeeCurrentAction, url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Send clear_registration call to server.
     *
     * @param mobileNumber The mobile number.
     * @param clientId The client's id.
     * @param imei The IMEI.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String unregisterDevice(String mobileNumber, String clientId, String imei, String deployIp) {
        // Only three keys are sent, and the employee id is not part of this call.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_sim_no", mobileNumber);
        params.put("client_id", clientId);
        params.put("IMEI", imei);

        String url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, clearRegistrationAction, url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends MOBILE_AUTHENTICATE_OTP call to server.
     *
     * @param mobileNumber The mobile number of the app.
     * @param employeeId Employee id.
     * @param clientCredential The client's credential.
     * @param otp The received OTP.
     * @param addedApprovedFlag Flag.
     * @return The server's response.
     */
    public String authenticateOtp(String mobileNumber, String employeeId, String clientCredential, String otp, String addedApprovedFlag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("USERID", employeeId);
        params.put("mobilenumber", mobileNumber);
        params.put("CLIENT_CREDENTIAL", clientCredential);
        params.put("OTP", otp);
        params.put("addedapprovedflag", addedApprovedFlag);
        // Unlike authenticateMobile, this call spells the user, credential and app name keys in
        // upper case.
        params.put("APP_NAME", "PATROL");

        SoapRequest soap = new SoapRequest(params, otpAuthAction, authUrl);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }

    /**
     * Sends AppRunningStatus_V2 call to server.
     *
     * @param clientId The client's id.
     * @param eid Employee id.
     * @param closeDateTime The off date and time.
     * @param closeLatitude The latitude at off time.
     * @param closeLongitude The longitude at off time.
     * @param closeBattery The battery level at off time.
     * @param openDateTime The on date and time.
     * @param openLatitude The latitude at on time.
     * @param openLongitude The longitude at on time.
     * @param openBattery The battery level at on time.
     * @param eventName Event type.
     * @param deployIp The destination IP address.
     * @return The server's response.
     */
    public String sendRunningStatus(String clientId, String eid, String closeDateTime, String closeLatitude, String closeLongitude, String closeBattery, String openDateTime, String openLatitude, String openLongitude, String openBattery, String eventName, String deployIp) {
        // The off and on readings travel together in one call, and event_type carries eventName.
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("eid", eid);
        params.put("off_dttm", closeDateTime);
        params.put("off_lat", closeLatitude);
        params.put("off_lon", closeLongitude);
        params.put("off_batterylevel", closeBattery);
        params.put("on_dttm", openDateTime);
        params.put("on_lat", openLatitude);
        params.put("on_lon", openLongitude);
        params.put("on_batterylevel", openBattery);
        params.put("event_type", eventName);

        // some employee ids are sent to a separate endpoint
        String url;
        // Same routing rule as sendEmployeeCurrent, keyed on eid; the same three ids divert both
        // calls.
        if (eid.equalsIgnoreCase("5550100001") || eid.equalsIgnoreCase("5550100002") || eid.equalsIgnoreCase("5550100003"))
            url = "http://203.0.113.20:6060/API.asmx";
        else
            url = protocol + deployIp + serviceSuffix;
        SoapRequest soap = new SoapRequest(params, appRunningStatusAction, url);

        SoapClient client = SoapClient.getInstance();
        String response = client.execute(soap);

        return response;
    }
}
