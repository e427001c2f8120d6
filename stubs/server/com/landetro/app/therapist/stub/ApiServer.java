/*
 * API stand-in for tests and local runs; no part of the app. A small HTTP server (JDK HttpServer,
 * org.json) that serves under /app/therapist_v0_1/api/ the calls ServicesMethodsManager makes,
 * with state in memory seeded from data.json beside this file. Sessions go by the "session"
 * cookie; send_otp.php prints each code (the SMS) and keeps it in an outbox that tests read.
 * Reply keys are the ones the models under src/main/java/com/landetro/app/therapist/services/model
 * read in their toObject.
 */
package com.landetro.app.therapist.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {
    public static final String BASE = "/app/therapist_v0_1/api/";
    private static final String COOKIE = "session";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private JSONArray countries, categories;
    private final Map<String, JSONObject> therapists = new LinkedHashMap<>(); // by phone
    private final List<JSONObject> bookings = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new HashMap<>(); // {"therapist", "verified"} phones
    private final Map<String, String> codes = new HashMap<>();  // phone -> code not yet used
    private final Map<String, String> outbox = new HashMap<>(); // phone -> last code sent
    private int lastId;

    /** A reply with an HTTP status other than 200. */
    @SuppressWarnings("serial")
    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0 = a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** Runs it alone: java ... ApiServer [port], default 8080. */
    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts the state back as data.json has it; sessions, codes and outbox are emptied. */
    public synchronized void reset() {
        try {
            load(new JSONObject(readData()));
        } catch (Exception e) {
            throw new IllegalStateException("data.json cannot be read", e);
        }
    }

    private void load(JSONObject data) throws Exception {
        countries = data.getJSONArray("countries");
        categories = data.getJSONArray("categories");
        therapists.clear();
        bookings.clear();
        sessions.clear();
        codes.clear();
        outbox.clear();
        JSONArray list = data.getJSONArray("therapists");
        for (int i = 0; i < list.length(); i++)
            therapists.put(list.getJSONObject(i).getString("phone"), list.getJSONObject(i));
        lastId = list.length();
        list = data.getJSONArray("bookings");
        for (int i = 0; i < list.length(); i++)
            bookings.add(list.getJSONObject(i));
    }

    /** The last code sent to that phone, used or not; null when none was sent. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** A copy of the booking with that id (with its "therapist" id), or null. */
    public synchronized JSONObject booking(String id) {
        return copy(findBooking(id));
    }

    /** A copy of the therapist with that phone (as stored, "services" are ids), or null. */
    public synchronized JSONObject therapist(String phone) {
        return copy(therapists.get(phone));
    }

    /** Adds a copy of a booking as a customer's app would make it (keys as in data.json). */
    public synchronized void addBooking(JSONObject booking) {
        bookings.add(copy(booking));
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readData() {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in != null)
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String(Files.readAllBytes(Paths.get("stubs/server/com/landetro/app/therapist/stub/data.json")),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("data.json not found", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(BASE))
                throw new Fail(404, "Not found");
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            synchronized (this) {
                JSONObject session = session(ex, path.endsWith("/guest_user_creation.php"));
                reply = route(path.substring(BASE.length()), ex.getRequestMethod(), query(ex), body, session).toString();
            }
        } catch (Fail f) {
            code = f.code;
            reply = "{\"status\":false,\"message\":" + JSONObject.quote(f.getMessage()) + ",\"extra\":\"0\"}";
        } catch (Exception e) {
            code = 500;
            reply = "{\"status\":false,\"message\":" + JSONObject.quote("Server error: " + e) + ",\"extra\":\"0\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The session of the request's cookie; a new one (sent in Set-Cookie) when unknown or asked for. */
    private JSONObject session(HttpExchange ex, boolean fresh) throws Exception {
        String sid = null;
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null)
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE))
                    sid = kv[1];
            }
        if (fresh || sid == null || !sessions.containsKey(sid)) {
            sid = UUID.randomUUID().toString();
            sessions.put(sid, new JSONObject());
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
        }
        return sessions.get(sid);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return map;
    }

    private JSONObject route(String name, String method, Map<String, String> q, JSONObject body, JSONObject session)
            throws Exception {
        boolean post = method.equals("POST");
        boolean get = method.equals("GET");
        switch (name) {
            case "guest_user_creation.php":
                need(post);
                return status(true, "Guest session started", "");
            case "city_list.php":
                need(get);
                return new JSONObject().put("countries", countries);
            case "send_otp.php":
                need(post);
                return sendOtp(body.optString("user_name").trim(), body.optString("country_code").trim());
            case "verify_otp.php":
                need(post);
                return verify(body.optString("phone").trim(), body.optString("otp"), false, session);
            case "login_verify_otp.php":
                need(post);
                return verify(body.optString("user_name").trim(), body.optString("otp"), true, session);
            case "category_list.php":
                need(post);
                return categoryList(body.optString("gender"), q);
            case "registration.php":
                need(post);
                return register(body, session);
            case "booking_display.php":
                need(get);
                return bookingList(signedIn(session), q);
            case "booking_status_update.php":
                need(get);
                return bookingUpdate(signedIn(session), q.get("booking_id"), q.get("status"));
            case "get_profile.php":
                need(get || post);
                JSONObject t = signedIn(session);
                if (post)
                    for (String key : new String[]{"first_name", "last_name", "email", "profile_img"})
                        if (body.has(key))
                            t.put(key, body.getString(key));
                return profile(t);
            case "profile_image_update.php":
                need(post);
                return pictureUpdate(signedIn(session), body.optString("profile_img").trim());
            default:
                throw new Fail(404, "Not found");
        }
    }

    private static void need(boolean methodFits) throws Fail {
        if (!methodFits)
            throw new Fail(405, "Method not allowed");
    }

    private static JSONObject status(boolean ok, String message, String extra) throws Exception {
        return new JSONObject().put("status", ok).put("message", message).put("extra", extra);
    }

    private JSONObject sendOtp(String phone, String countryCode) throws Exception {
        JSONObject country = null;
        for (int i = 0; i < countries.length(); i++)
            if (countries.getJSONObject(i).getString("code").equals(countryCode))
                country = countries.getJSONObject(i);
        if (country == null)
            return status(false, "Choose your country code", "0");
        if (!phone.matches("[0-9]+") || phone.length() != country.getInt("contact_length"))
            return status(false, "A mobile number in " + countryCode + " has " + country.getInt("contact_length")
                    + " digits", "0");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        outbox.put(phone, code);
        System.out.println("SMS to " + countryCode + " " + phone + ": your code is " + code);
        return status(true, "A code was sent to " + countryCode + " " + phone, "");
    }

    /** Code check of verify_otp.php (login false) and login_verify_otp.php (login true). */
    private JSONObject verify(String phone, String otp, boolean login, JSONObject session) throws Exception {
        String code = codes.get(phone);
        if (code == null || !code.equals(otp))
            return status(false, "The code is not correct", "0");
        codes.remove(phone);
        JSONObject t = therapists.get(phone);
        if (t == null) {
            session.put("verified", phone);
            return login ? status(false, "No account has this number; please register", "1")
                    : status(true, "Your number is verified; please register", "");
        }
        if (t.getBoolean("blocked"))
            return status(false, "This account is blocked", "2");
        session.put("therapist", phone);
        return profile(t);
    }

    private JSONObject categoryList(String gender, Map<String, String> q) throws Exception {
        if (!gender.equals("1") && !gender.equals("2"))
            return status(false, "Choose a gender", "0");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++)
            if (categories.getJSONObject(i).getString("gender").equals(gender))
                list.add(categories.getJSONObject(i));
        return new JSONObject().put("categories", page(list, q));
    }

    private JSONObject register(JSONObject body, JSONObject session) throws Exception {
        String phone = body.optString("phone").trim();
        String gender = body.optString("gender");
        if (therapists.containsKey(phone))
            return status(false, "This number is already registered", "0");
        if (phone.isEmpty() || !phone.equals(session.optString("verified")))
            return status(false, "Verify your number first", "0");
        if (!gender.equals("1") && !gender.equals("2"))
            return status(false, "Choose a gender", "0");
        JSONArray chosen = body.optJSONArray("services");
        JSONArray services = new JSONArray();
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            if (!offered(chosen.optString(i), gender))
                return status(false, "Unknown service " + chosen.optString(i), "0");
            services.put(chosen.optString(i));
        }
        if (services.length() == 0)
            return status(false, "Choose at least one service", "0");
        JSONObject t = new JSONObject().put("id", "t" + (++lastId)).put("phone", phone)
                .put("country_code", body.optString("country_code")).put("first_name", "").put("last_name", "")
                .put("email", "").put("gender", gender).put("services", services).put("blocked", false);
        therapists.put(phone, t);
        session.remove("verified");
        session.put("therapist", phone);
        return profile(t);
    }

    /** True when a category of that gender has the service. */
    private boolean offered(String serviceId, String gender) throws Exception {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            JSONArray s = c.getJSONArray("service");
            for (int j = 0; j < s.length(); j++)
                if (c.getString("gender").equals(gender) && s.getJSONObject(j).getString("id").equals(serviceId))
                    return true;
        }
        return false;
    }

    /** The session's therapist; a Fail reply (status false, HTTP 200) when none is signed in. */
    private JSONObject signedIn(JSONObject session) throws Exception {
        JSONObject t = therapists.get(session.optString("therapist"));
        if (t == null || t.getBoolean("blocked"))
            throw new Fail(200, "Please sign in");
        return t;
    }

    /** The profile reply: no "status"; categories of the therapist's gender, their services ticked. */
    private JSONObject profile(JSONObject t) throws Exception {
        JSONObject p = new JSONObject();
        for (String key : new String[]{"id", "first_name", "last_name", "email", "phone", "country_code"})
            p.put(key, t.optString(key));
        if (!t.optString("profile_img").isEmpty())
            p.put("profile_img", t.getString("profile_img"));
        JSONArray mine = t.getJSONArray("services");
        JSONArray list = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (!c.getString("gender").equals(t.getString("gender")))
                continue;
            JSONArray services = new JSONArray();
            JSONArray s = c.getJSONArray("service");
            for (int j = 0; j < s.length(); j++)
                services.put(new JSONObject().put("title", s.getJSONObject(j).getString("title"))
                        .put("selected", contains(mine, s.getJSONObject(j).getString("id"))));
            list.put(new JSONObject().put("name", c.getString("name")).put("services", services));
        }
        return p.put("categories", list);
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++)
            if (array.getString(i).equals(value))
                return true;
        return false;
    }

    private JSONObject bookingList(JSONObject t, Map<String, String> q) throws Exception {
        List<Object> list = new ArrayList<>();
        for (JSONObject b : bookings)
            if (b.getString("therapist").equals(t.getString("id"))
                    && (!q.containsKey("status") || b.getString("booking_status").equals(q.get("status")))) {
                JSONObject row = new JSONObject(b.toString());
                row.remove("therapist");
                list.add(row);
            }
        return new JSONObject().put("bookings", page(list, q));
    }

    /** Page "index" (from 0) of "size" rows (default 100). */
    private static JSONArray page(List<Object> list, Map<String, String> q) {
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "100")));
        int from = Math.max(0, Integer.parseInt(q.getOrDefault("index", "0"))) * size;
        return new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private JSONObject findBooking(String id) {
        for (JSONObject b : bookings)
            if (b.optString("booking_id").equals(id))
                return b;
        return null;
    }

    /** 3 new -> 4 confirmed, 6 rejected or 8 cancelled; 4 -> 7 completed or 8 cancelled. */
    private JSONObject bookingUpdate(JSONObject t, String id, String to) throws Exception {
        JSONObject b = findBooking(id);
        if (b == null || !b.getString("therapist").equals(t.getString("id")))
            return status(false, "No such booking", "0");
        String from = b.getString("booking_status");
        boolean allowed = from.equals("3") ? "4".equals(to) || "6".equals(to) || "8".equals(to)
                : from.equals("4") && ("7".equals(to) || "8".equals(to));
        if (!allowed)
            return status(false, "This booking cannot change to that status", "0");
        b.put("booking_status", to);
        String word = to.equals("4") ? "confirmed" : to.equals("6") ? "rejected" : to.equals("7") ? "completed" : "cancelled";
        return status(true, "Booking " + word, id);
    }

    private JSONObject pictureUpdate(JSONObject t, String url) throws Exception {
        if (url.isEmpty())
            return status(false, "No picture was sent", "0");
        t.put("profile_img", url);
        return status(true, "Profile picture updated", "");
    }
}
