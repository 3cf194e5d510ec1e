// Stand-in for the company's SOAP server (the app's backend, Service.asmx on port 5020; its sign-in part is a
// plain stand-in that "sends" the OTP SMS to stdout). It reads the SOAP 1.2 envelope the app posts, keeps its
// state in memory (loaded from a small data file, see server-data.txt) and answers method M with
// <MResponse><MResult>text</MResult></MResponse>, each reply computed from the request and that state.
// Run: java stubs/server/SoapServer.java [datafile]; tests: SoapServer.start(dataFile) ... stop().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer implements HttpHandler {

    public static final int PORT = 5020;
    /** The server address handed out after the OTP check: this machine. */
    public static final String ADDRESS = "127.0.0.1";
    // the app's codes (AppUtils): login/logout in login_logout_registration, reached/done in confirmation_parameter
    static final String LOGIN = "LOGIN", LOGOUT = "LOGOUT", REACHED = "R", DONE = "D";

    static class Employee {
        String mobile, id, credential, clientId, mode, flag, days;
        String[] schedule; // start, end, half day, leave, interval, track, gps setting, message, voice count, alert min, popup s
    }

    static class Job {
        String mobile, code, jobNo, desc, status = "pending";
    }

    private final Map<String, Employee> employees = new LinkedHashMap<>(); // by mobile
    private final List<Job> jobs = new ArrayList<>();
    private int newestVersion, oldestVersion;
    private final Map<String, String[]> otps = new HashMap<>(); // mobile -> {otp, imei}
    private final Map<String, String[]> registrations = new HashMap<>(); // mobile -> {imei, client id}
    private final Map<String, String> positions = new HashMap<>(); // mobile -> "lat,lon"
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/server/server-data.txt");
        System.out.println("SOAP server on http://" + ADDRESS + ":" + PORT + "/Service.asmx");
    }

    /** Loads the data file and serves it on port 5020 until stop(). */
    public static SoapServer start(String dataFile) throws IOException {
        SoapServer server = new SoapServer();
        server.load(dataFile);
        server.http = HttpServer.create(new InetSocketAddress(ADDRESS, PORT), 0);
        server.http.createContext("/Service.asmx", server);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String jobStatus(String jobNo) {
        for (Job job : jobs) {
            if (job.jobNo.equals(jobNo)) {
                return job.status;
            }
        }
        return null;
    }

    public synchronized String registeredImei(String mobile) {
        String[] registration = registrations.get(mobile);
        return registration == null ? null : registration[0];
    }

    /** The OTP last sent to this mobile and not yet used, or null. */
    public synchronized String lastOtp(String mobile) {
        String[] otp = otps.get(mobile);
        return otp == null ? null : otp[0];
    }

    /** "lat,lon" last reported for this mobile, or null. */
    public synchronized String lastPosition(String mobile) {
        return positions.get(mobile);
    }

    /** The parameters of every request of this method received so far, oldest first. */
    public synchronized List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (method.equals(request.get("method"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void load(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\|", -1);
            if (f[0].equals("version")) {
                newestVersion = Integer.parseInt(f[1]);
                oldestVersion = Integer.parseInt(f[2]);
            } else if (f[0].equals("employee")) {
                Employee e = new Employee();
                e.mobile = f[1];
                e.id = f[2];
                e.credential = f[3];
                e.clientId = f[4];
                e.mode = f[5];
                e.flag = f[6];
                employees.put(e.mobile, e);
            } else if (f[0].equals("schedule")) {
                Employee e = employees.get(f[1]);
                e.days = f[2];
                e.schedule = Arrays.copyOfRange(f, 3, f.length);
            } else if (f[0].equals("job")) {
                Job job = new Job();
                job.mobile = f[1];
                job.code = f[2];
                job.jobNo = f[3];
                job.desc = f[4];
                jobs.add(job);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            Document doc = parse(exchange);
            Element call = null;
            for (Node body = doc.getDocumentElement().getFirstChild(); body != null; body = body.getNextSibling()) {
                if ("Body".equals(body.getLocalName())) {
                    for (Node n = body.getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            call = (Element) n;
                        }
                    }
                }
            }
            String method = call != null ? call.getLocalName() : action(exchange);
            Map<String, String> p = new LinkedHashMap<>();
            p.put("method", method);
            for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent());
                }
            }
            String result;
            synchronized (this) {
                requests.add(p);
                result = answer(method, p);
            }
            if (result == null) {
                code = 500;
                reply = fault("Unknown method " + method);
            } else {
                reply = "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                        + esc(result) + "</" + method + "Result></" + method + "Response></soap:Body>";
            }
        } catch (Exception e) {
            code = 500;
            reply = fault(String.valueOf(e));
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + reply + "</soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Document parse(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(exchange.getRequestBody());
    }

    /** The method named by the Content-Type action (SOAP 1.2) or the SOAPAction header. */
    private static String action(HttpExchange exchange) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String action = type.contains("action=") ? type.substring(type.indexOf("action=") + 7)
                : String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
        action = action.replace("\"", "").split(";")[0].trim();
        return action.substring(action.lastIndexOf('/') + 1);
    }

    private static String fault(String reason) {
        return "<soap:Body><soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason>"
                + "<soap:Text xml:lang=\"en\">" + esc(reason) + "</soap:Text></soap:Reason></soap:Fault></soap:Body>";
    }

    private String answer(String method, Map<String, String> p) {
        switch (method) {
            case "MOBILE_AUTHENTICATE_V2": return authenticate(p);
            case "MOBILE_AUTHENTICATE_OTP": return verifyOtp(p);
            case "login_logout_registration_V11": return loginLogout(p);
            case "Job_Details_V4": return jobList(p);
            case "Reach_close_confirmation_V5": return reachClose(p);
            case "ashemoves": return adhocJob(p);
            case "MobileEvent":
            case "EmployeeCurrent_V8":
            case "AppRunningStatus_V2": return record(p);
            case "clear_registration": return clearRegistration(p);
            default: return null;
        }
    }

    private String authenticate(Map<String, String> p) {
        Employee e = null;
        for (Employee candidate : employees.values()) {
            if (candidate.id.equals(p.get("userid")) && candidate.credential.equals(p.get("client_credential"))) {
                e = candidate;
            }
        }
        if (e == null) {
            return auth("NOTFOUND", "Employee id or client credential not found", "-");
        }
        if (!e.mobile.equals(p.get("mobilenumber"))) {
            return auth("NOTFOUND", "Mobile number is not the one registered for this employee", "-");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(e.mobile, new String[] {otp, p.get("imei_no")});
        System.out.println("SMS to " + e.mobile + ": your OTP is " + otp);
        return auth("AUTH", "OTP sent", otp);
    }

    private static String auth(String status, String message, String otp) {
        return "<Auth><Status>" + status + "</Status><Message>" + esc(message) + "</Message><Otp>" + otp + "</Otp></Auth>";
    }

    private String verifyOtp(Map<String, String> p) {
        String mobile = p.get("mobilenumber");
        Employee e = employees.get(mobile);
        String[] otp = otps.get(mobile);
        if (e == null || otp == null || !otp[0].equals(p.get("OTP")) || !e.id.equals(p.get("USERID"))
                || !e.credential.equals(p.get("CLIENT_CREDENTIAL"))) {
            return "<Otp><Status>NOTMATCHED</Status><IpAddress>-</IpAddress><ClientId>-</ClientId></Otp>";
        }
        otps.remove(mobile);
        registrations.put(mobile, new String[] {otp[1], e.clientId});
        return "<Otp><Status>AUTH</Status><IpAddress>" + ADDRESS + "</IpAddress><ClientId>" + esc(e.clientId)
                + "</ClientId></Otp>";
    }

    /** The employee with this mobile in this client, or null. */
    private Employee employee(String mobile, String clientId) {
        Employee e = employees.get(mobile);
        return e != null && e.clientId.equals(clientId) ? e : null;
    }

    private String loginLogout(Map<String, String> p) {
        String mobile = p.get("app_sim_no");
        String action = p.get("login_logout_registration");
        Employee e = employee(mobile, p.get("client_id"));
        if (LOGOUT.equals(action)) {
            return e == null ? "EMPLOYEE NOT FOUND" : "USER LOGOUT";
        }
        if (!LOGIN.equals(action)) {
            return "ERROR";
        }
        String[] registration = registrations.get(mobile);
        if (registration == null) {
            return "YOUR ARE NOT REGISTERED";
        }
        boolean clientKnown = false;
        for (Employee any : employees.values()) {
            clientKnown |= any.clientId.equals(p.get("client_id"));
        }
        if (!clientKnown) {
            return "CLIENT/USER NOT FOUND";
        }
        if (e == null) {
            return "EMPLOYEE NOT FOUND";
        }
        if (!registration[0].equals(p.get("IMEI"))) {
            return "This mobile number is registered with another handset";
        }
        if (e.schedule == null) {
            return "SETTING NOT DONE FOR YOUR MOBILE";
        }
        // the 18 comma fields the app reads: 1-2 this month's dates, 3 start time, 4 end time ("-": end of
        // day), 5 half day, 7 leave, 8 tracking interval, 9 mode (T tracker), 10 track, 11 gps setting,
        // 12 version status, 13 GPS-off alert message, 15 voice alert count, 16 alert interval minutes,
        // 17 popup seconds; 0 is the mobile, 6 and 14 are not read by the app
        String[] s = e.schedule;
        LocalDate today = LocalDate.now();
        DateTimeFormatter date = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        return "!#" + e.days + "#" + String.join(",", mobile, today.withDayOfMonth(1).format(date),
                today.withDayOfMonth(today.lengthOfMonth()).format(date), s[0], s[1], s[2], "0", s[3], s[4],
                e.mode, s[5], s[6], versionStatus(p.get("AppVersion")), s[7], "0", s[8], s[9], s[10]);
    }

    /** The app's version code against the supported ones: only the newest is VALID, an older supported one OLD. */
    private String versionStatus(String appVersion) {
        int version;
        try {
            version = Integer.parseInt(appVersion.trim());
        } catch (RuntimeException ex) {
            return "EXPIRED";
        }
        return version == newestVersion ? "VALID" : version >= oldestVersion && version < newestVersion ? "OLD" : "EXPIRED";
    }

    private String jobList(Map<String, String> p) {
        Employee e = employee(p.get("EID"), p.get("CLIENT_ID"));
        if (e == null) {
            return "<Jobs>" + job("ERROR", "-", "-", "EMPLOYEE NOT FOUND", "-") + "</Jobs>";
        }
        if (e.flag.equals("FORCE LOGOUT")) {
            return "<Jobs>" + job("-", "-", "-", "You have been logged out by the administrator", e.flag) + "</Jobs>";
        }
        if (e.flag.equals("REAUTH")) {
            return "<Jobs>" + job("-", "-", "-", "Please authenticate this mobile again", e.flag) + "</Jobs>";
        }
        StringBuilder sb = new StringBuilder();
        for (Job j : jobs) {
            if (j.mobile.equals(e.mobile)) {
                sb.append(job(j.code, j.jobNo, j.desc, j.status, "-"));
            }
        }
        return "<Jobs>" + (sb.length() > 0 ? sb : job("-", "-", "-", "No job", "-")) + "</Jobs>";
    }

    private static String job(String code, String jobNo, String desc, String status, String action) {
        return "<Job><Code>" + esc(code) + "</Code><JobNo>" + esc(jobNo) + "</JobNo><Desc>" + esc(desc) + "</Desc><Status>"
                + esc(status) + "</Status><Action>" + esc(action) + "</Action></Job>";
    }

    private String reachClose(Map<String, String> p) {
        Employee e = employee(p.get("EID"), p.get("client_id"));
        String code = p.get("confirmation_parameter");
        for (Job j : jobs) {
            if (e != null && j.mobile.equals(e.mobile) && j.jobNo.equals(p.get("job_number"))
                    && (REACHED.equals(code) || DONE.equals(code))) {
                j.status = REACHED.equals(code) ? "Reached" : "Done";
                return "OK";
            }
        }
        return "Error";
    }

    private String adhocJob(Map<String, String> p) {
        Employee e = employee(p.get("eid"), p.get("client_id"));
        if (e == null) {
            return "Error";
        }
        int next = 1;
        for (Job j : jobs) {
            try {
                next = Math.max(next, Integer.parseInt(j.jobNo) + 1);
            } catch (NumberFormatException ignored) {
                // a job number that is not a number takes no part in the count
            }
        }
        Job job = new Job();
        job.mobile = e.mobile;
        job.code = "ADHOC";
        job.jobNo = String.valueOf(next);
        job.desc = p.get("Company_name") + ", " + p.get("Contact_person");
        jobs.add(job);
        return "OK";
    }

    /** MobileEvent, EmployeeCurrent_V8, AppRunningStatus_V2: kept in the request log; the position kept per employee. */
    private String record(Map<String, String> p) {
        String mobile = p.containsKey("EID") ? p.get("EID") : p.get("eid");
        if (employee(mobile, p.get("client_id")) == null) {
            return "Error";
        }
        String lat = p.containsKey("LAT") ? p.get("LAT") : p.get("on_lat");
        String lon = p.containsKey("LON") ? p.get("LON") : p.get("on_lon");
        positions.put(mobile, lat + "," + lon);
        return "OK";
    }

    private String clearRegistration(Map<String, String> p) {
        String[] registration = registrations.get(p.get("app_sim_no"));
        if (registration == null || !registration[0].equals(p.get("IMEI")) || !registration[1].equals(p.get("client_id"))) {
            return "ERROR";
        }
        registrations.remove(p.get("app_sim_no"));
        return "SUCCESS";
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
