package backend;

// Stand-in for the taxi service's REST backend: an in-process HTTP server (JDK httpserver, org.json)
// answering every endpoint the driver app calls from state kept in memory, with its lookup data from
// data.json beside it, plus Google's web services under "google/" (Google.java). The passenger and
// the admin are the public methods below; the pushes the server would send wait in an outbox.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private static final List<String> ACTIVE = Arrays.asList("accepted", "arrived", "running");

    public final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Map<String, Map<String, String>>> db = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, String>> outbox = new ArrayList<>();
    private final Random random = new Random();
    private int seq = 100;
    private long offset;

    public Backend(int port) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/data.json");
        try {
            data = new JSONObject(new String(readAll(in != null ? in
                    : new FileInputStream("stubs/server/backend/data.json")), StandardCharsets.UTF_8));
            JSONArray countries = data.getJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                JSONObject c = countries.getJSONObject(i);
                files.put(c.getString("flag_image"), Google.png(48, 32, c.getString("name").hashCode() & 0xFFFFFF, -1));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The backend root, for Urlutil.COMMON_URL. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The Google web-services root, for Urlutil.GOOGLE_URL. */
    public String getGoogleUrl() {
        return getUrl() + "google/";
    }

    /** Returns the pushes sent since the last call and empties the outbox. */
    public synchronized List<Map<String, String>> drain() {
        List<Map<String, String>> sent = new ArrayList<>(outbox);
        outbox.clear();
        return sent;
    }

    /** Moves the server's clock by ms (request windows, trip times, earnings weeks). */
    public synchronized void advance(long ms) {
        offset += ms;
    }

    public synchronized Map<String, String> row(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    /** Rows of a table ("users", "details", "taxis", "docs", "banks", "passengers", "rides",
     * "requests", "tracks", "ratings") whose fields equal the given key/value pairs, oldest first. */
    public synchronized List<Map<String, String>> rows(String table, String... kv) {
        List<Map<String, String>> found = new ArrayList<>();
        next:
        for (Map<String, String> r : table(table).values()) {
            for (int i = 0; i < kv.length; i += 2) {
                if (!g(r, kv[i]).equals(kv[i + 1])) {
                    continue next;
                }
            }
            found.add(r);
        }
        return found;
    }

    // ---- the passenger -------------------------------------------------------------------------

    /** Books a ride and offers it to the nearest available online driver; returns the ride id. */
    public synchronized String requestRide(String passenger, String mobile, String pickup, double lat, double lng,
                                           String destination, double dlat, double dlng) {
        Map<String, String> user = first("passengers", "mobile", mobile);
        if (user == null) {
            user = insert("passengers", "full_name", passenger, "mobile", mobile);
            user.put("full_path_image", avatar("passengers", user.get("id")));
        }
        double km = Google.routeKm(new double[]{lat, lng}, new double[]{dlat, dlng});
        Map<String, String> ride = insert("rides", "user_id", user.get("id"), "pickup_location", pickup,
                "pickup_location_latitude", "" + lat, "pickup_location_longitude", "" + lng,
                "destination_location", destination, "destination_location_latitude", "" + dlat,
                "destination_location_longitude", "" + dlng, "number_of_persons", "1",
                "booked_distance", String.format(Locale.US, "%.1f", km), "booking_status", "pending",
                "payment_method", "cash", "created", "" + now());
        ride.put("fare", "" + fare(km, km / num(data.optString("speed_kmh"), 30) * 60));
        offerNext(ride);
        return ride.get("id");
    }

    public synchronized void cancelRide(String rideId) {
        Map<String, String> ride = row("rides", rideId);
        if (ride != null && (ride.get("booking_status").equals("pending") || ACTIVE.contains(ride.get("booking_status")))) {
            cancel(ride, "passenger", "");
            for (Map<String, String> r : rows("requests", "ride_id", rideId, "status", "cancelled")) {
                push(row("users", r.get("driver_id")), "ride_cancelled", "Ride cancelled by passenger", "Ride cancelled");
            }
        }
    }

    // ---- the admin -----------------------------------------------------------------------------

    public synchronized void approveDocuments(String userId) {
        Map<String, String> u = row("users", userId);
        for (Map<String, String> doc : rows("docs", "user_id", userId, "status", "pending")) {
            doc.put("status", "approved");
        }
        if (u.get("status").equals("5")) {
            u.put("info", "");
        }
        push(u, "documents_approved", "Your documents have been approved. Add your bank account to finish.", "Documents approved");
    }

    public synchronized void rejectDocument(String userId, String documentId, String note) {
        for (Map<String, String> doc : rows("docs", "user_id", userId, "document_id", documentId)) {
            doc.put("status", "rejected");
            doc.put("notes", note);
        }
        push(row("users", userId), "document_rejected", "Your " + docName(documentId) + " has been rejected: " + note, "Document rejected");
    }

    public synchronized void activate(String userId) {
        Map<String, String> u = row("users", userId);
        u.put("active", "true");
        u.put("deactivated", "false");
        push(u, "account_activated", "Your account is active. You can go online now.", "Account activated");
    }

    public synchronized void deactivate(String userId) {
        Map<String, String> u = row("users", userId);
        u.put("active", "false");
        u.put("deactivated", "true");
        u.put("online", "false");
        push(u, "driver_account_deactivated", "Your account has been deactivated. Please contact support.", "Account deactivated");
    }

    public synchronized void deleteDriver(String userId) {
        Map<String, String> u = row("users", userId);
        u.put("deleted", "true");
        u.put("online", "false");
        push(u, "account_deleted", "Your account has been deleted.", "Account deleted");
    }

    public synchronized void forceOffline(String userId) {
        Map<String, String> u = row("users", userId);
        u.put("online", "false");
        push(u, "forceful_offline", "You have been set offline.", "Offline");
    }

    /** A driver who has finished registering and been activated; returns its user id. */
    public synchronized String seedDriver(String email, String password) {
        Map<String, String> u = insert("users", "email", email.toLowerCase(Locale.ROOT), "password", password,
                "first_name", Character.toUpperCase(email.charAt(0)) + email.substring(1, email.indexOf('@')),
                "middle_name", "", "last_name", "Driver", "country_code", "+61",
                "mobile", "4" + (10000000 + seq), "mobile_verified", "true", "status", "6", "active", "true",
                "info", "", "terms_version", data.optJSONObject("terms").optString("version"),
                "country_id", "13", "state_id", "1", "city_id", "1", "address", "1 George Street",
                "post_code", "2000", "suburb", "Sydney", "created", "" + now());
        String id = u.get("id");
        u.put("profile_image", avatar("users", id));
        insert("details", "user_id", id, "license_number", "L" + id, "license_issued_country", "Australia",
                "date_of_expiry", "2030/01/01", "issued_state", "New South Wales");
        insert("taxis", "user_id", id, "taxi_variant_id", "1", "registration_number", "REG" + id,
                "expiry_of_registration", "2030/01/01", "year_of_manufacture", "2018",
                "car_registered_under_your_name", "true", "number_of_doors", "4", "car_registered_as", "Private",
                "insurance_expire_date", "2030/01/01", "photo_1", avatar("taxies", id));
        for (int type = 1; type <= 4; type++) {
            String url = avatar("docs", id + "_" + type);
            insert("docs", "user_id", id, "document_id", "" + type, "document_url", url, "thumb_image", url,
                    "notes", "", "status", "approved");
        }
        insert("banks", "user_id", id, "type", "driver", "bank_name", data.optJSONArray("banks").optString(0),
                "account_holder_name", u.get("first_name") + " Driver", "account_number", "000" + id, "branch", "Sydney",
                "address", "New South Wales");
        return id;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Object answer;
        String path = ex.getRequestURI().getRawPath().substring(1);
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("boundary=")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p, uploads);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                answer = files.containsKey(path) ? files.get(path)
                        : path.startsWith("google/") ? Google.answer(data, path.substring(7), p)
                        : answer(path, p, uploads);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        String type = answer instanceof JSONObject ? "application/json; charset=utf-8"
                : answer instanceof String ? "text/html; charset=utf-8"
                : URLConnection.guessContentTypeFromName(path) != null ? URLConnection.guessContentTypeFromName(path) : "image/png";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p, Map<String, byte[]> uploads) throws Exception {
        String[] s = path.replace(".json", "").split("/");
        String key = s.length > 1 ? s[0] + "/" + s[1] : s[0];
        String pathId = s.length > 2 ? s[2] : "";
        expire();
        if (s[0].equals("pages")) {
            JSONObject page = data.getJSONObject("pages").optJSONObject(s[s.length - 1]);
            return o("return_arr", o("title", page == null ? "" : page.getString("title"),
                    "description", page == null ? "" : page.getString("description")));
        }
        switch (key) {
            case "users/terms": {
                JSONObject t = data.getJSONObject("terms");
                return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + t.getString("title")
                        + "</title></head><body><h3>" + t.getString("title") + " (version " + t.getString("version")
                        + ")</h3>" + t.getString("html") + "</body></html>";
            }
            case "users/get_appinfo": {
                JSONObject app = data.getJSONObject("app");
                JSONObject r = o("driver_android_update", app.getString("driver_android_update"),
                        "driver_android_version", app.getString("driver_android_version"),
                        "driver_terms_version", data.getJSONObject("terms").getString("version"));
                Map<String, String> u = row("users", g(p, "user_id"));
                if (u != null) {
                    String dev = device(p);
                    String msg = is(u, "deleted") ? "Your account has been deleted."
                            : is(u, "deactivated") ? "Your account has been deactivated. Please contact support."
                            : !dev.isEmpty() && !g(u, "device").isEmpty() && !dev.equals(u.get("device"))
                            ? "You have been signed out because your account was signed in on another device." : "";
                    if (msg.isEmpty()) {
                        u.put("device", dev.isEmpty() ? g(u, "device") : dev);
                        u.put("device_data", g(p, "device_data"));
                        if (!g(p, "android_device_id").isEmpty()) {
                            u.put("token", g(p, "android_device_id"));
                        }
                    }
                    r.put("forcefull_logout", "" + !msg.isEmpty());
                    r.put("msg", msg);
                    r.put("document_verification", "" + rows("docs", "user_id", u.get("id"), "status", "pending").isEmpty());
                    r.put("document_message", "Your documents are under verification. You can go online once they are approved.");
                    r.put("document_rejected", "" + rejected(u));
                }
                return o("return_arr", r);
            }
            case "rides/driver_status": {
                Map<String, String> u = row("users", g(p, "user_id"));
                if (u == null || is(u, "deleted") || is(u, "deactivated")) {
                    return o("success", "0", "deleted", "1", "terms_required", "0", "msg", u != null && is(u, "deactivated")
                            ? "Your account has been deactivated. Please contact support." : "Your account has been deleted.");
                }
                if (!g(p, "android_device_id").isEmpty()) {
                    u.put("token", g(p, "android_device_id"));
                }
                Map<String, String> ride = current(u.get("id"));
                if (ride != null) {
                    return o("success", "1", "requests", offer(first("requests", "ride_id", ride.get("id"), "status", "accepted")));
                }
                return o("success", "0", "deleted", "0", "msg", "", "terms_required", termsRequired(u));
            }
            case "users/add_user_term":
                user(p, "user_id").put("terms_version", data.getJSONObject("terms").getString("version"));
                return done("return", "1", "Thank you for accepting the terms and conditions");
            case "users/driver_login": {
                Map<String, String> u = first("users", "email", g(p, "email").toLowerCase(Locale.ROOT));
                String fail = u == null || !u.get("password").equals(g(p, "password")) || is(u, "deleted")
                        ? "Invalid email or password"
                        : is(u, "deactivated") ? "Your account has been deactivated. Please contact support." : null;
                if (fail != null) {
                    return o("return_arr", o("success", "0", "info", "Login failed", "msg", fail));
                }
                String dev = device(p);
                if (!dev.isEmpty() && !g(u, "device").isEmpty() && !dev.equals(u.get("device"))) {
                    if (!g(p, "logout_other_device").equals("true")) {
                        return o("return_arr", o("success", "0", "forcefull_logout", "true", "info", "Signed in on another device",
                                "msg", "Your account is signed in on another device. Sign out there and continue here?"));
                    }
                    push(u, "forceful_logout", "Your account was signed in on another device.", "Signed out");
                }
                u.put("device", dev);
                u.put("token", g(p, "android_device_id"));
                u.put("device_data", g(p, "device_data"));
                Map<String, String> taxi = first("taxis", "user_id", u.get("id"));
                return o("return_arr", o("success", "1", "msg", "Login successful", "user_id", u.get("id"),
                        "status", u.get("status"), "info", u.get("info"),
                        "title", u.get("info").isEmpty() ? "" : "Verification In-Progress",
                        "document_rejected", "" + rejected(u), "active", g(u, "active"),
                        "user_name", name(u), "profile_image", g(u, "profile_image"),
                        "registration_number", g(taxi, "registration_number"), "taxi_name", taxiName(taxi),
                        "average_rating", average(rows("ratings", "driver_id", u.get("id"), "rater", "passenger")),
                        "car_image1", g(taxi, "photo_1"), "terms_required", termsRequired(u)));
            }
            case "users/logout": {
                Map<String, String> u = user(p, "user_id");
                u.put("device", "");
                u.put("token", "");
                u.put("online", "false");
                return o("return", o("msg", "You have been signed out", "success", "1"));
            }
            case "users/forgot_password": {
                Map<String, String> u = first("users", "email", g(p, "email").toLowerCase(Locale.ROOT));
                if (u == null || is(u, "deleted")) {
                    return done("return_arr", "0", "No account is registered with this e-mail");
                }
                u.put("reset_code", code());
                return done("return_arr", "1", "Password reset instructions have been sent to " + u.get("email"));
            }
            case "users/change_password": {
                Map<String, String> u = user(p, "id");
                String fresh = g(p, "new_password");
                String fail = !u.get("password").equals(g(p, "current_password")) ? "Current password is wrong"
                        : fresh.length() < 6 ? "The new password needs at least 6 characters"
                        : !fresh.equals(g(p, "confirm_password")) ? "The passwords do not match" : null;
                if (fail != null) {
                    return done("return_arr", "0", fail);
                }
                u.put("password", fresh);
                return done("return_arr", "1", "Your password has been changed");
            }
            case "users/driver_registration": {
                String email = g(p, "email").toLowerCase(Locale.ROOT);
                String fail = !email.contains("@") || g(p, "password").length() < 6 ? "Enter a valid e-mail and a password of at least 6 characters"
                        : first("users", "email", email) != null ? "This e-mail is already registered"
                        : mobileTaken(g(p, "mobile"), "") ? "This mobile number is already registered" : null;
                if (fail != null) {
                    return o("return_arr", o("success", "0", "msg", fail, "user_id", ""));
                }
                Map<String, String> u = insert("users", "email", email, "password", g(p, "password"),
                        "first_name", g(p, "first_name"), "middle_name", g(p, "middle_name"), "last_name", g(p, "last_name"),
                        "country_code", g(p, "country_code"), "mobile", g(p, "mobile"), "mobile_verified", "false",
                        "phone_activation_code", code(), "status", "1", "active", "false", "info", "",
                        "device", device(p), "token", g(p, "android_device_id"), "device_data", g(p, "device_data"),
                        "created", "" + now());
                u.put("profile_image", avatar("users", u.get("id")));
                return o("return_arr", o("success", "1", "msg", "Registration successful", "user_id", u.get("id")));
            }
            case "users/mobile_verify":
            case "users/phone_activate": {
                Map<String, String> u = key.equals("users/mobile_verify") ? user(p, "user_id") : row("users", g(p, "id"));
                String code = g(p, "phone_activation_code");
                if (key.equals("users/phone_activate")) {
                    u = u != null && code.equals(u.get("phone_activation_code")) ? u
                            : code.isEmpty() ? null : first("users", "phone_activation_code", code, "mobile_verified", "false");
                    if (u == null) {
                        return done("return_arr", "0", "The activation code is not valid");
                    }
                } else if (mobileTaken(g(p, "mobile"), u.get("id"))) {
                    return done("return_arr", "0", "This mobile number is already in use");
                } else {
                    u.put("mobile", g(p, "mobile"));
                    u.put("country_code", g(p, "country_code").startsWith("+") ? g(p, "country_code") : "+" + g(p, "country_code"));
                }
                u.put("mobile_verified", "true");
                step(u, 2);
                return done("return_arr", "1", "Your mobile number has been verified");
            }
            case "users/resend_code": {
                Map<String, String> u = row("users", pathId);
                if (u == null) {
                    return done("return_arr", "0", "Unknown user");
                }
                u.put("phone_activation_code", code());
                return done("return_arr", "1", "A new code has been sent to " + u.get("country_code") + u.get("mobile"));
            }
            case "users/change_number": {
                Map<String, String> u = row("users", pathId);
                if (u == null || g(p, "mobile").length() < 8 || mobileTaken(g(p, "mobile"), pathId)) {
                    return done("return_arr", "0", u == null ? "Unknown user" : "This mobile number cannot be used");
                }
                u.put("mobile", g(p, "mobile"));
                u.put("country_code", g(p, "country_code"));
                u.put("mobile_verified", "false");
                u.put("phone_activation_code", code());
                return done("return_arr", "1", "Your mobile number has been changed");
            }
            case "driver_details/add": {
                Map<String, String> u = user(p, "user_id");
                if (g(p, "DriverDetails[license_number]").isEmpty()) {
                    return done("return_arr", "0", "Enter your licence number");
                }
                Map<String, String> d = own("details", u.get("id"));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    Matcher m = Pattern.compile("(DriverDetails|Users)\\[(\\w+)]").matcher(e.getKey());
                    if (m.matches()) {
                        (m.group(1).equals("Users") ? u : d).put(m.group(2), e.getValue().equals("null") ? "" : e.getValue());
                    }
                }
                step(u, 3);
                return done("return_arr", "1", "Your driver details have been saved");
            }
            case "taxies/add": {
                Map<String, String> u = user(p, "user_id");
                if (lookup("taxi_variants", g(p, "taxi_variant_id")) == null) {
                    return done("return_arr", "0", "Choose your vehicle model");
                }
                Map<String, String> t = own("taxis", u.get("id"));
                for (String f : new String[]{"taxi_variant_id", "registration_number", "expiry_of_registration",
                        "year_of_manufacture", "number_of_doors", "car_registered_as", "insurance_expire_date"}) {
                    t.put(f, g(p, f));
                }
                for (String f : new String[]{"car_registered_under_your_name", "is_this_car_under_comprehensive_insurance_policy",
                        "safety_inspection", "enquiry_allowed"}) {
                    t.put(f, "" + (g(p, f).equals("1") || g(p, f).equals("true")));
                }
                int n = 0;
                for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
                    String field = e.getKey().matches("photo_[123]") ? e.getKey() : "photo_" + Math.min(3, ++n);
                    t.put(field, store("taxies", u.get("id") + "_" + field, p.get(e.getKey()), e.getValue()));
                }
                step(u, 4);
                return done("return_arr", "1", "Your vehicle has been added");
            }
            case "driver_documents/get_rejected_list": {
                JSONArray types = data.getJSONArray("document_types");
                JSONArray list = new JSONArray();
                for (int i = 0; i < types.length(); i++) {
                    String type = types.getJSONObject(i).getString("document_id");
                    Map<String, String> doc = first("docs", "user_id", pathId, "document_id", type);
                    list.put(o("id", doc == null ? type : doc.get("id"), "document_id", type,
                            "name", types.getJSONObject(i).getString("name"),
                            "required", "" + (doc == null || doc.get("status").equals("rejected"))));
                }
                return o("return_arr", o("success", "1", "document_types", list));
            }
            case "driver_documents/re_upload": {
                Map<String, String> u = row("users", pathId);
                for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
                    Matcher m = Pattern.compile("DriverDocuments\\[(\\d+)]").matcher(e.getKey());
                    if (u != null && m.matches()) {
                        String url = store("docs", pathId + "_" + m.group(1), p.get(e.getKey()), e.getValue());
                        Map<String, String> doc = first("docs", "user_id", pathId, "document_id", m.group(1));
                        if (doc == null) {
                            doc = insert("docs", "user_id", pathId, "document_id", m.group(1));
                        }
                        doc.put("document_url", url);
                        doc.put("thumb_image", url);
                        doc.put("notes", "");
                        doc.put("status", "pending");
                    }
                }
                if (u == null) {
                    return done("return_arr", "0", "Unknown user");
                }
                if (rows("docs", "user_id", pathId).size() >= data.getJSONArray("document_types").length() && !rejected(u)) {
                    step(u, 5);
                    if (u.get("status").equals("5")) {
                        u.put("info", "Your documents are under verification. We will let you know once they are approved.");
                    }
                }
                return done("return_arr", "1", "Documents uploaded");
            }
            case "users/get_banks_list": {
                JSONArray banks = new JSONArray();
                for (int i = 0; i < data.getJSONArray("banks").length(); i++) {
                    banks.put(o("name", data.getJSONArray("banks").getString(i)));
                }
                return o("return", banks);
            }
            case "bank_accounts/add": {
                Map<String, String> u = user(p, "user_id");
                if (g(p, "account_holder_name").isEmpty() || g(p, "account_number").isEmpty()) {
                    return done("return_arr", "0", "Enter the account holder name and the account number");
                }
                Map<String, String> b = own("banks", u.get("id"));
                for (String f : new String[]{"type", "bank_name", "account_holder_name", "account_number", "branch", "address"}) {
                    b.put(f, g(p, f));
                }
                if (Integer.parseInt(u.get("status")) >= 5) {
                    u.put("status", "6");
                }
                return done("return_arr", "1", "Your bank account has been added");
            }
            case "users/status_changes": {
                Map<String, String> u = user(p, "user_id");
                if (g(p, "status").equals("1")) {
                    u.put("online", "false");
                    return done("return", "1", "You are offline");
                }
                if (!is(u, "active") || is(u, "deleted")) {
                    return done("return", "0", "Your account is not active");
                }
                if (rejected(u)) {
                    return done("return", "0", "One of your documents has been rejected. Upload it again to go online.");
                }
                u.put("online", "true");
                u.put("country", g(p, "country"));
                locate(u, p);
                return done("return", "1", "You are online");
            }
            case "users/check_enroute_rides": {
                Map<String, String> u = user(p, "user_id");
                locate(u, p);
                Map<String, String> req = first("requests", "driver_id", u.get("id"), "status", "pending");
                return req == null ? new JSONObject() : o("requests", offer(req));
            }
            case "rides/get_ride_status": {
                Map<String, String> ride = row("rides", g(p, "id"));
                if (ride == null) {
                    return o("return", o("booking_status", "cancelled"));
                }
                String d = g(p, "driver_id");
                boolean taken = !d.isEmpty() && !g(ride, "driver_id").isEmpty() && !d.equals(ride.get("driver_id"));
                return o("return", o("booking_status", taken ? "cancelled" : ride.get("booking_status")));
            }
            case "rides/update_ride_status":
            case "rides/accept_ride_in_running": {
                Map<String, String> req = row("requests", pathId);
                req = req != null ? req : first("requests", "ride_id", pathId, "status", "pending");
                if (req == null) {
                    return done("return", "0", "This ride is no longer available");
                }
                Map<String, String> ride = row("rides", req.get("ride_id"));
                String status = g(p, "status");
                if (status.equals("rejected")) {
                    if (req.get("status").equals("pending")) {
                        req.put("status", "rejected");
                        offerNext(ride);
                    }
                    return done("return", "1", "Ride rejected");
                }
                if (!req.get("status").equals("pending") || !ride.get("booking_status").equals("pending")) {
                    return done("return", "0", "This ride is no longer available");
                }
                req.put("status", "accepted");
                ride.put("driver_id", req.get("driver_id"));
                ride.put("booking_status", "accepted");
                ride.put("accepted", "" + now());
                return done("return", "1", "Ride accepted");
            }
            case "rides/ride_status_changed":
            case "rides/ride_completed": {
                Map<String, String> ride = row("rides", g(p, "ride_id"));
                Map<String, String> req = row("requests", g(p, "id"));
                ride = ride != null ? ride : req != null ? row("rides", req.get("ride_id")) : null;
                if (ride == null) {
                    return done("return", "0", "Unknown ride");
                }
                return change(ride, key.equals("rides/ride_completed") ? "completed" : g(p, "status"), p);
            }
            case "rides/cancel_ride": {
                Map<String, String> ride = row("rides", pathId);
                if (ride == null || !ACTIVE.contains(ride.get("booking_status")) || !ride.get("driver_id").equals(s.length > 4 ? s[4] : "")) {
                    return done("return", "0", "This ride can no longer be cancelled");
                }
                cancel(ride, "driver", g(p, "reason"));
                return done("return", "1", "The ride has been cancelled");
            }
            case "rides/cancel_ride_reason": {
                JSONArray reasons = new JSONArray();
                for (int i = 0; i < data.getJSONArray("cancel_reasons").length(); i++) {
                    reasons.put(o("name", data.getJSONArray("cancel_reasons").getString(i)));
                }
                return o("return_arr", o("reasons", reasons));
            }
            case "rides/index":
                return o("return_arr", o("rides", history(g(p, "user_id"), (int) num(p.get("limit"), 10), (int) num(p.get("page"), 0))));
            case "ratings/add": {
                Map<String, String> ride = row("rides", g(p, "ride_id"));
                if (ride == null || !g(p, "driver_id").equals(ride.get("driver_id"))) {
                    return done("return", "0", "Unknown ride");
                }
                Map<String, String> r = first("ratings", "ride_id", ride.get("id"), "rater", "driver");
                if (r == null) {
                    r = insert("ratings", "ride_id", ride.get("id"), "rater", "driver", "driver_id", ride.get("driver_id"),
                            "user_id", ride.get("user_id"), "review_note", "");
                }
                r.put("rate", g(p, "rate"));
                if (!g(p, "review_note").isEmpty()) {
                    r.put("review_note", g(p, "review_note"));
                }
                return done("return", "1", "Thank you for rating the passenger");
            }
            case "users/my_earnings":
                return earnings(pathId, (int) num(p.get("page"), 0));
            case "users/all_trip_earnings": {
                Map<Long, long[]> weeks = new LinkedHashMap<>();
                List<Map<String, String>> rides = rows("rides", "driver_id", g(p, "id"), "booking_status", "completed");
                Collections.reverse(rides);
                for (Map<String, String> ride : rides) {
                    long[] w = weeks.computeIfAbsent(weekStart(Long.parseLong(ride.get("completed"))), k -> new long[2]);
                    w[0] += Long.parseLong(ride.get("driver_earning"));
                    w[1]++;
                }
                JSONArray list = new JSONArray();
                SimpleDateFormat f = new SimpleDateFormat("dd MMM", Locale.US);
                for (Map.Entry<Long, long[]> w : weeks.entrySet()) {
                    list.put(o("weak", f.format(new Date(w.getKey())) + " - " + f.format(new Date(w.getKey() + 6 * 86400000L)),
                            "amount", "" + w.getValue()[0], "count", "" + w.getValue()[1]));
                }
                return o("return_arr", o("weekly_earnings", list));
            }
            case "users/my_profile":
                return profile(user(p, "id"));
            case "countries/index":
                return o("return_arr", o("countries", pick("countries")));
            case "countries/country_codes": {
                JSONArray codes = new JSONArray();
                for (Object c : pick("countries")) {
                    JSONObject country = (JSONObject) c;
                    codes.put(o("id", country.getString("prefix_code"), "name", country.getString("name"),
                            "prefix_code", country.getString("prefix_code"), "flag_image", country.getString("flag_image")));
                }
                return o("return_arr", o("country_codes", codes));
            }
            case "states/index":
                return o("return_arr", o("states", pick("states", "country_id", g(p, "country_id"))));
            case "cities/index":
                return o("return_arr", o("cities", pick("cities", "country_id", g(p, "country_id"), "state_id", g(p, "state_id"))));
            case "taxi_types/index":
                return o("return_arr", o("taxi_types", pick("taxi_types")));
            case "taxi_variants/index":
                return o("return_arr", o("taxi_variants", pick("taxi_variants", "taxi_type_id", g(p, "taxi_type_id"))));
            case "driver_details/issued_state":
            case "driver_details/demerit_point": {
                boolean states = key.endsWith("issued_state");
                JSONArray values = data.getJSONArray(states ? "issued_states" : "demerit_points");
                JSONArray list = new JSONArray();
                for (int i = 0; i < values.length(); i++) {
                    list.put(o(states ? "name" : "value", values.getString(i)));
                }
                return o("return_arr", o(states ? "issued_state" : "current_demerit_point", list));
            }
            case "taxies/year_of_manufacture": {
                JSONArray years = new JSONArray();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now());
                for (int y = c.get(Calendar.YEAR); y >= (int) num(data.optString("first_year"), 2005); y--) {
                    years.put(o("year", "" + y));
                }
                return o("return_arr", o("year_of_manufacture", years));
            }
            default:
                return null;
        }
    }

    // ---- rides ---------------------------------------------------------------------------------

    /** Offers the ride to the nearest online driver it was not offered to yet who is free or on a
     * trip with no next ride (an en-route offer). */
    private void offerNext(Map<String, String> ride) {
        double[] pickup = pickup(ride);
        Map<String, String> best = null;
        double bestKm = num(data.optString("search_radius_km"), 10);
        for (Map<String, String> u : rows("users", "online", "true", "active", "true")) {
            List<Map<String, String>> busy = new ArrayList<>();
            for (Map<String, String> r : rows("rides", "driver_id", u.get("id"))) {
                if (ACTIVE.contains(r.get("booking_status"))) {
                    busy.add(r);
                }
            }
            if (g(u, "lat").isEmpty() || is(u, "deleted") || busy.size() > 1
                    || busy.size() == 1 && !busy.get(0).get("booking_status").equals("running")
                    || first("requests", "driver_id", u.get("id"), "status", "pending") != null
                    || first("requests", "driver_id", u.get("id"), "ride_id", ride.get("id")) != null) {
                continue;
            }
            double km = Google.km(new double[]{num(u.get("lat"), 0), num(u.get("log"), 0)}, pickup);
            if (km <= bestKm) {
                bestKm = km;
                best = u;
            }
        }
        if (best != null) {
            insert("requests", "ride_id", ride.get("id"), "driver_id", best.get("id"), "status", "pending", "created", "" + now());
            push(best, "ride_request", "New ride request from " + row("passengers", ride.get("user_id")).get("full_name"), "Ride request");
        }
    }

    /** Pending offers older than the request window (plus 10 s for the network) go to the next driver. */
    private void expire() {
        long window = (long) (num(data.optString("request_timeout_seconds"), 30) * 1000) + 10000;
        for (Map<String, String> req : rows("requests", "status", "pending")) {
            if (now() - Long.parseLong(req.get("created")) > window) {
                req.put("status", "expired");
                offerNext(row("rides", req.get("ride_id")));
            }
        }
    }

    private Map<String, String> current(String driverId) {
        for (Map<String, String> ride : rows("rides", "driver_id", driverId)) {
            if (ACTIVE.contains(ride.get("booking_status"))) {
                return ride;
            }
        }
        return null;
    }

    private void cancel(Map<String, String> ride, String by, String reason) {
        ride.put("booking_status", "cancelled");
        ride.put("cancelled_by", by);
        ride.put("reason", reason);
        for (Map<String, String> req : rows("requests", "ride_id", ride.get("id"))) {
            if (req.get("status").equals("pending") || req.get("status").equals("accepted")) {
                req.put("status", "cancelled");
            }
        }
    }

    /** arrived / running / completed: the rest of the ride's life; the same status
     * again only moves the drop location when one is sent. */
    private JSONObject change(Map<String, String> ride, String status, Map<String, String> p) throws Exception {
        String was = ride.get("booking_status");
        boolean allowed = status.equals("arrived") ? was.equals("accepted") || was.equals("arrived")
                : status.equals("running") ? ACTIVE.contains(was)
                : status.equals("completed") ? ACTIVE.contains(was) : status.equals(was) && ACTIVE.contains(was);
        if (!allowed) {
            return done("return", "0", "The ride is " + was);
        }
        if (!status.equals("completed")) {
            track(ride, p.get("lat"), p.get("log"), status);
            if (!g(p, "destination_location").isEmpty()) {
                for (String k : new String[]{"destination_location", "destination_location_latitude", "destination_location_longitude"}) {
                    ride.put(k, g(p, k));
                }
                return done("return", "1", "The drop location has been changed");
            }
            if (!status.equals(was)) {
                ride.put("booking_status", status);
                ride.put(status, "" + now());
            }
            return done("return", "1", status.equals("arrived") ? "The passenger has been told you arrived"
                    : status.equals("running") ? "Trip started" : "Ride " + status);
        }
        try {
            JSONArray tracks = new JSONArray(g(p, "tracks"));
            if (tracks.length() > 0) {
                table("tracks").values().removeIf(t -> t.get("ride_id").equals(ride.get("id")) && t.get("phase").equals("running"));
            }
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject t = tracks.getJSONObject(i);
                track(ride, t.optString("latitude"), t.optString("longitude"), "running");
            }
        } catch (Exception e) {
            // no tracks sent
        }
        track(ride, p.get("lat"), p.get("log"), status);
        double km = 0;
        List<Map<String, String>> points = rows("tracks", "ride_id", ride.get("id"), "phase", "running");
        for (int i = 1; i < points.size(); i++) {
            km += Google.km(at(points.get(i - 1)), at(points.get(i)));
        }
        km = km > 0 ? km : plannedKm(ride);
        String since = ride.containsKey("running") ? ride.get("running") : ride.get("accepted");
        long fare = fare(km, (now() - Long.parseLong(since)) / 60000.0);
        long commission = Math.round(fare * num(data.getJSONObject("fare").optString("commission_percent"), 0) / 100);
        ride.put("booking_status", "completed");
        ride.put("completed", "" + now());
        ride.put("fare", "" + fare);
        ride.put("commission", "" + commission);
        ride.put("driver_earning", "" + (fare - commission));
        for (Map<String, String> req : rows("requests", "ride_id", ride.get("id"), "status", "accepted")) {
            req.put("status", "completed");
        }
        return o("return", o("success", "1", "msg", "Trip completed", "fare", "" + fare));
    }

    private void track(Map<String, String> ride, String lat, String log, String status) {
        if (num(lat, 0) != 0 && num(log, 0) != 0) {
            insert("tracks", "ride_id", ride.get("id"), "phase", status.equals("accepted") || status.equals("arrived")
                    ? "accepted" : "running", "lat", lat, "log", log, "time", "" + now());
        }
    }

    private void locate(Map<String, String> u, Map<String, String> p) {
        if (num(p.get("lat"), 0) != 0 && num(p.get("log"), 0) != 0) {
            u.put("lat", p.get("lat"));
            u.put("log", p.get("log"));
            Map<String, String> ride = current(u.get("id"));
            if (ride != null) {
                track(ride, p.get("lat"), p.get("log"), ride.get("booking_status"));
            }
        }
    }

    private long fare(double km, double minutes) {
        JSONObject f = data.optJSONObject("fare");
        return Math.round(num(f.optString("base"), 0) + km * num(f.optString("per_km"), 0)
                + minutes * num(f.optString("per_minute"), 0));
    }

    private double plannedKm(Map<String, String> ride) {
        return Google.routeKm(pickup(ride), new double[]{num(ride.get("destination_location_latitude"), 0),
                num(ride.get("destination_location_longitude"), 0)});
    }

    private static double[] pickup(Map<String, String> ride) {
        return new double[]{num(ride.get("pickup_location_latitude"), 0), num(ride.get("pickup_location_longitude"), 0)};
    }

    private static double[] at(Map<String, String> point) {
        return new double[]{num(point.get("lat"), 0), num(point.get("log"), 0)};
    }

    /** The ride-request object that Splash and the request screens read (one offer to one driver). */
    private JSONObject offer(Map<String, String> req) throws Exception {
        Map<String, String> ride = row("rides", req.get("ride_id"));
        Map<String, String> driver = row("users", req.get("driver_id"));
        Map<String, String> user = row("passengers", ride.get("user_id"));
        double km = Google.km(new double[]{num(driver.get("lat"), 0), num(driver.get("log"), 0)}, pickup(ride));
        String status = ride.get("booking_status");
        JSONObject r = o("id", req.get("id"), "ride_id", ride.get("id"), "user_id", ride.get("user_id"),
                "running_time", status.equals("running") ? clock(ride.get("running")) : "",
                "waiting_time", status.equals("arrived") ? clock(ride.get("arrived")) : "",
                "time_submit", "" + (now() - Long.parseLong(req.get("created"))),
                "estimate_pickup_duration", Google.duration(km / num(data.optString("speed_kmh"), 30) * 3600),
                "estimate_pickup_distance", Google.distance(km * 1000));
        JSONObject rideJson = new JSONObject();
        for (String k : new String[]{"pickup_location", "pickup_location_latitude", "pickup_location_longitude",
                "destination_location", "destination_location_latitude", "destination_location_longitude",
                "number_of_persons", "booked_distance", "booking_status", "fare"}) {
            rideJson.put(k, g(ride, k));
        }
        rideJson.put("user", o("full_name", user.get("full_name"), "mobile", user.get("mobile"),
                "full_path_image", user.get("full_path_image"),
                "avg_rate", average(rows("ratings", "user_id", user.get("id"), "rater", "driver"))));
        return r.put("ride", rideJson);
    }

    private JSONArray history(String driverId, int limit, int page) throws Exception {
        List<Map<String, String>> rides = new ArrayList<>();
        for (Map<String, String> ride : rows("rides", "driver_id", driverId)) {
            if (!ACTIVE.contains(ride.get("booking_status"))) {
                rides.add(0, ride);
            }
        }
        JSONArray list = new JSONArray();
        String taxi = taxiName(first("taxis", "user_id", driverId));
        for (Map<String, String> ride : rides.subList(Math.min(rides.size(), page * limit), Math.min(rides.size(), (page + 1) * limit))) {
            JSONObject r = o("id", ride.get("id"), "created", new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)
                            .format(new Date(Long.parseLong(ride.get("created")))), "taxi_name", taxi,
                    "total_gross_amount", ride.get("booking_status").equals("completed") ? ride.get("fare") : "0",
                    "booking_status", ride.get("booking_status"), "cancelled_by", g(ride, "cancelled_by"),
                    "user_id", ride.get("user_id"), "passenger_profile_image", row("passengers", ride.get("user_id")).get("full_path_image"));
            for (String k : new String[]{"pickup_location", "pickup_location_latitude", "pickup_location_longitude",
                    "destination_location", "destination_location_latitude", "destination_location_longitude"}) {
                r.put(k, ride.get(k));
            }
            JSONObject trackings = new JSONObject();
            for (String phase : new String[]{"accepted", "running"}) {
                JSONArray route = new JSONArray();
                for (Map<String, String> t : rows("tracks", "ride_id", ride.get("id"), "phase", phase)) {
                    route.put(o("lat", t.get("lat"), "log", t.get("log")));
                }
                trackings.put(phase, o("route", route));
            }
            r.put("trackings", trackings);
            Map<String, String> rating = first("ratings", "ride_id", ride.get("id"), "rater", "driver");
            if (rating != null) {
                r.put("driver_rating", o("rate", rating.get("rate"), "review_note", rating.get("review_note"), "is_edit", "1"));
            }
            list.put(r);
        }
        return list;
    }

    /** Page 0 is the week (Monday to Sunday) holding today, page n the week n weeks before. */
    private JSONObject earnings(String driverId, int page) throws Exception {
        long start = weekStart(now()) - page * 7 * 86400000L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        JSONArray days = new JSONArray();
        BigDecimal[] week = new BigDecimal[7];
        Arrays.fill(week, BigDecimal.ZERO);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String startDate = ymd.format(c.getTime()), endDate = startDate;
        boolean any = false;
        for (int d = 0; d < 7; d++) {
            long from = c.getTimeInMillis();
            String label = new SimpleDateFormat("EEE dd MMM", Locale.US).format(c.getTime());
            endDate = ymd.format(c.getTime());
            c.add(Calendar.DATE, 1);
            BigDecimal[] day = new BigDecimal[5];
            Arrays.fill(day, BigDecimal.ZERO);
            JSONArray all = new JSONArray();
            for (Map<String, String> ride : rows("rides", "driver_id", driverId, "booking_status", "completed")) {
                long at = Long.parseLong(ride.get("completed"));
                if (at < from || at >= c.getTimeInMillis()) {
                    continue;
                }
                BigDecimal fare = new BigDecimal(ride.get("fare")), fee = new BigDecimal(ride.get("commission"));
                boolean cash = ride.get("payment_method").equals("cash");
                BigDecimal payIn = cash ? fee : BigDecimal.ZERO, payOut = cash ? BigDecimal.ZERO : fare.subtract(fee);
                day[0] = day[0].add(fare.subtract(fee));
                day[1] = day[1].add(BigDecimal.ONE);
                day[2] = day[2].add(fare);
                day[3] = day[3].add(payIn);
                day[4] = day[4].add(payOut.subtract(payIn));
                week[cash ? 2 : 0] = week[cash ? 2 : 0].add(fare);
                week[cash ? 3 : 1] = week[cash ? 3 : 1].add(fee);
                all.put(o("ride_id", ride.get("id"), "actual_amount", "" + fare, "admin_earning", "" + fee,
                        "driver_earning", "" + fare.subtract(fee), "coupon_status", "false", "discount_amount", "0",
                        "pay_in", "" + payIn, "pay_out", "" + payOut, "ride", o("payment_method", ride.get("payment_method"),
                                "created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(at)))));
            }
            week[4] = week[4].add(day[0]);
            week[5] = week[5].add(day[4]);
            any |= day[1].signum() > 0;
            days.put(o("date", label, "all_rides", all, "earning", day[1].signum() == 0 ? new JSONArray() : new JSONArray().put(
                    o("total_earning", "" + day[0], "total_rides", "" + day[1], "total_fare", "" + day[2],
                            "total_cash_commission", "" + day[3], "transaction", "" + day[4]))));
        }
        return o("weekly_earnings", new JSONArray().put(o("total_earning", "" + week[4], "transaction", "" + week[5],
                "total_card_fare", "" + week[0], "total_card_commission", "" + week[1], "total_cash_fare", "" + week[2],
                "total_cash_commission", "" + week[3], "start_date", startDate, "end_date", endDate)),
                "daily_earnings", any ? days : new JSONArray());
    }

    private long weekStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DATE, -1);
        }
        return c.getTimeInMillis();
    }

    // ---- drivers -------------------------------------------------------------------------------

    private JSONObject profile(Map<String, String> u) throws Exception {
        String id = u.get("id");
        Map<String, String> details = first("details", "user_id", id), taxi = first("taxis", "user_id", id);
        JSONObject user = new JSONObject();
        for (String k : new String[]{"id", "email", "first_name", "middle_name", "last_name", "address", "post_code",
                "suburb", "country_id", "state_id", "city_id", "mobile", "country_code", "id_or_passport"}) {
            user.put(k, g(u, k));
        }
        JSONObject country = lookup("countries", g(u, "country_id")), state = lookup("states", g(u, "state_id"));
        JSONObject city = lookup("cities", g(u, "city_id"));
        user.put("type", "driver").put("country_name", country == null ? "" : country.getString("name"))
                .put("state_name", state == null ? "" : state.getString("name"))
                .put("city_name", city == null ? "" : city.getString("name"))
                .put("date_of_expiry", g(details, "date_of_expiry")).put("full_name", name(u))
                .put("full_path_image", g(u, "profile_image"));
        JSONArray banks = new JSONArray();
        for (Map<String, String> b : rows("banks", "user_id", id)) {
            banks.put(o("bank_name", g(b, "bank_name"), "account_holder_name", g(b, "account_holder_name"),
                    "account_number", g(b, "account_number"), "branch", g(b, "branch"), "address", g(b, "address"),
                    "paypal_email", "", "paypal_token", "", "bank_account_name", g(b, "account_holder_name")));
        }
        JSONObject car = new JSONObject();
        for (String k : new String[]{"registration_number", "expiry_of_registration", "insurance_expire_date",
                "year_of_manufacture", "car_registered_under_your_name", "number_of_doors", "car_registered_as",
                "photo_1", "photo_2", "photo_3"}) {
            car.put(k, g(taxi, k));
        }
        JSONObject variant = lookup("taxi_variants", g(taxi, "taxi_variant_id"));
        JSONObject type = variant == null ? null : lookup("taxi_types", variant.getString("taxi_type_id"));
        car.put("taxi_variant", o("make", variant == null ? "" : variant.getString("make"),
                "model", variant == null ? "" : variant.getString("model"),
                "taxi_type", o("name", type == null ? "" : type.getString("name"))));
        JSONObject driver = new JSONObject();
        for (String k : new String[]{"license_number", "license_issued_country", "passport_number",
                "current_demerit_point", "t_or_f_extension"}) {
            driver.put(k, g(details, k));
        }
        JSONArray docs = new JSONArray();
        for (Map<String, String> d : rows("docs", "user_id", id)) {
            docs.put(o("type", d.get("document_id"), "notes", g(d, "notes"), "document_url", d.get("document_url"),
                    "thumb_image", d.get("thumb_image")));
        }
        return o("return_arr", o("user", user, "Bank_accounts", banks, "Taxi_informations", car,
                "Driver_details", driver, "Driver_documents", docs));
    }

    /** Registration moves forward only: step n is the first step still to do. */
    private static void step(Map<String, String> u, int n) {
        if (Integer.parseInt(u.get("status")) < n) {
            u.put("status", "" + n);
        }
    }

    private boolean rejected(Map<String, String> u) {
        return !rows("docs", "user_id", u.get("id"), "status", "rejected").isEmpty();
    }

    private String termsRequired(Map<String, String> u) throws Exception {
        return data.getJSONObject("terms").getString("version").equals(g(u, "terms_version")) ? "0" : "1";
    }

    private boolean mobileTaken(String mobile, String except) {
        for (Map<String, String> u : rows("users", "mobile", mobile)) {
            if (!u.get("id").equals(except) && !is(u, "deleted")) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> user(Map<String, String> p, String key) {
        Map<String, String> u = row("users", g(p, key));
        if (u == null) {
            throw new IllegalArgumentException("no driver " + g(p, key));
        }
        return u;
    }

    private static String name(Map<String, String> u) {
        return (g(u, "first_name") + " " + g(u, "middle_name")).trim() + " " + g(u, "last_name");
    }

    private String taxiName(Map<String, String> taxi) throws Exception {
        JSONObject v = lookup("taxi_variants", g(taxi, "taxi_variant_id"));
        return v == null ? "" : v.getString("make") + " " + v.getString("model");
    }

    private String docName(String documentId) {
        List<Object> found = pick("document_types", "document_id", documentId);
        return found.isEmpty() ? "document" : ((JSONObject) found.get(0)).optString("name");
    }

    private static String average(List<Map<String, String>> ratings) {
        double sum = 0;
        for (Map<String, String> r : ratings) {
            sum += num(r.get("rate"), 0);
        }
        return ratings.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / ratings.size());
    }

    /** The device a request comes from: device_data's deviceid, else the push token. */
    private static String device(Map<String, String> p) {
        String d = "";
        try {
            d = new JSONObject(g(p, "device_data")).optString("deviceid");
        } catch (Exception e) {
            // no device data
        }
        return d.isEmpty() || d.equals("null") ? g(p, "android_device_id") : d;
    }

    private void push(Map<String, String> u, String action, String message, String title) {
        if (u == null) {
            return;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("action", action);
        m.put("user_id", u.get("id"));
        m.put("message", message);
        m.put("title", title);
        m.put("token", g(u, "token"));
        outbox.add(m);
    }

    // ---- storage -------------------------------------------------------------------------------

    private Map<String, Map<String, String>> table(String name) {
        return db.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private Map<String, String> insert(String table, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", "" + (++seq));
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        table(table).put(r.get("id"), r);
        return r;
    }

    private Map<String, String> first(String table, String... kv) {
        List<Map<String, String>> found = rows(table, kv);
        return found.isEmpty() ? null : found.get(0);
    }

    private Map<String, String> own(String table, String userId) {
        Map<String, String> r = first(table, "user_id", userId);
        return r != null ? r : insert(table, "user_id", userId);
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    private String store(String folder, String name, String fileName, byte[] bytes) {
        String ext = fileName != null && fileName.lastIndexOf('.') > fileName.lastIndexOf('/') ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "uploads/" + folder + "/" + name + "_" + (++seq) + ext.toLowerCase(Locale.ROOT);
        files.put(path, bytes);
        return path;
    }

    /** A placeholder picture of one colour for a new account, car or document. */
    private String avatar(String folder, String name) {
        String path = "img/" + folder + "/" + name + ".png";
        files.put(path, Google.png(96, 96, path.hashCode() & 0xFFFFFF, -1));
        return path;
    }

    private List<Object> pick(String key, String... kv) {
        List<Object> found = new ArrayList<>();
        JSONArray all = data.optJSONArray(key);
        next:
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            for (int k = 0; k < kv.length; k += 2) {
                if (!kv[k + 1].isEmpty() && !kv[k + 1].equals(item.optString(kv[k]))) {
                    continue next;
                }
            }
            found.add(item);
        }
        return found;
    }

    private JSONObject lookup(String key, String id) {
        List<Object> found = id.isEmpty() ? new ArrayList<>() : pick(key, "id", id);
        return found.isEmpty() ? null : (JSONObject) found.get(0);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private long now() {
        return System.currentTimeMillis() + offset;
    }

    private String clock(String since) {
        long min = (now() - Long.parseLong(since)) / 60000;
        return String.format(Locale.US, "%02d:%02d", min / 60, min % 60);
    }

    private String code() {
        return "" + (1000 + random.nextInt(9000));
    }

    static String g(Map<String, String> r, String k) {
        String s = r == null ? null : r.get(k);
        return s == null || s.equals("null") ? "" : s.trim();
    }

    private static boolean is(Map<String, String> r, String k) {
        return g(r, k).equals("true");
    }

    static double num(String s, double otherwise) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** A JSON object from key/value pairs; values other than objects and arrays become strings. */
    static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                r.put((String) kv[i], v instanceof List ? new JSONArray((List<?>) v)
                        : v instanceof JSONObject || v instanceof JSONArray ? v : v == null ? "" : v.toString());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return r;
    }

    private static JSONObject done(String envelope, String success, String msg) {
        return o(envelope, o("success", success, "msg", msg));
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Multipart parts split on the boundary, so a closing delimiter after every part does no harm. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(head + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (file.find()) {
                p.put(name.group(1), file.group(1));
                uploads.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
