package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working stand-in for the app's backend script {@code mobile.php} (see BACKEND.md), used by
 * the README's start command and by the tests. It keeps its data in memory (users, territories,
 * regions, products, attendance records with notes, meter readings and uploaded images, feedback),
 * answers POST requests to any path ending in {@code mobile.php}, form-urlencoded or multipart, picks
 * the operation by the {@code type} field and computes every answer from its data and the request.
 * Every answer is HTTP 200 OK, application/json, {@code {"status":"true"|"false","message":...}} plus
 * the keys BACKEND.md names; all ids and values are JSON strings. Dates are yyyy-MM-dd, times
 * HH:mm:ss (HH:mm accepted), months 1..12 (zero-padded accepted); "today" is the server's date.
 * Seed data: see {@link #seed()}; every seeded user logs in with its phone number as the email.
 */
public final class MobileServer {

    static final class User { String id, name, email, phone, password, roleId, seniorId, territory, region, status; }
    static final class Named { final String id, name, parentId; Named(String i, String n, String p) { id = i; name = n; parentId = p; } }
    static final class Image { final String filename; final byte[] bytes; Image(String f, byte[] b) { filename = f; bytes = b; } }
    static final class Attendance {
        String id, userId, roleId, time, attendance, by, markerId, note, checkStatus, checkInMeter, checkOutMeter;
        LocalDate date;
        Image checkInImage, checkOutImage;
    }
    static final class Feedback { String id, userId, productId, comment; Image image; }
    static final class Part { String name, filename; byte[] data; }

    private final List<User> users = new ArrayList<>();
    private final List<Named> territories = new ArrayList<>();
    private final List<Named> regions = new ArrayList<>();
    private final List<Named> products = new ArrayList<>();
    private final List<Attendance> records = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    private MobileServer() { seed(); }

    /** Starts a server on the port (0 = any free port) serving POST .../mobile.php. */
    public static MobileServer start(int port) throws IOException {
        MobileServer s = new MobileServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MobileServer s = start(port);
        System.out.println("Serving http://localhost:" + s.port() + "/mobile.php (base URL http://localhost:" + s.port() + "/)");
        Thread.currentThread().join();
    }

    // ---- seed data ----

    private void seed() {
        territories.add(new Named("1", "North", null));
        territories.add(new Named("2", "South", null));
        territories.add(new Named("3", "West", null));
        regions.add(new Named("1", "Delhi", "1"));
        regions.add(new Named("2", "Punjab", "1"));
        regions.add(new Named("3", "Karnataka", "2"));
        regions.add(new Named("4", "Tamil Nadu", "2"));
        regions.add(new Named("5", "Gujarat", "3"));
        regions.add(new Named("6", "Maharashtra", "3"));
        products.add(new Named("1", "Hybrid Seeds", null));
        products.add(new Named("2", "Fertilizer", null));
        products.add(new Named("3", "Pesticide", null));
        products.add(new Named("4", "Sprayer", null));
        // One active user of each role, each the senior of the next; all in North / Delhi.
        addUser("Asha Director", "9000000002", "secret2", "2", "0", "1", "1", "1");
        addUser("Bala Zonal", "9000000003", "secret3", "3", "1", "1", "1", "1");
        addUser("Chitra Lead", "9000000004", "secret4", "4", "2", "1", "1", "1");
        addUser("Dinesh Manager", "9000000005", "secret5", "5", "3", "1", "1", "1");
        addUser("Esha Mdo", "9000000006", "secret6", "6", "4", "1", "1", "1");
    }

    private User addUser(String name, String phone, String password, String roleId, String seniorId,
                         String territory, String region, String status) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.name = name; u.email = phone; u.phone = phone; u.password = password; u.roleId = roleId;
        u.seniorId = seniorId; u.territory = territory; u.region = region; u.status = status;
        users.add(u);
        return u;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, Object> answer;
            int code = 200;
            if (!ex.getRequestURI().getPath().endsWith("mobile.php")) {
                code = 404;
                answer = fail("Not found: " + ex.getRequestURI().getPath());
            } else if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                code = 405;
                answer = fail("Use POST");
            } else {
                Map<String, String> fields = new HashMap<>();
                Map<String, Part> files = new HashMap<>();
                byte[] body = readAll(ex.getRequestBody());
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                boolean malformed = false;
                try {
                    if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                        parseMultipart(body, param(contentType, "boundary"), fields, files);
                    } else {
                        parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
                    }
                } catch (IllegalArgumentException e) {         // bad %-escape
                    malformed = true;
                }
                synchronized (this) {
                    answer = malformed ? fail("Malformed request body") : dispatch(fields, files);
                }
            }
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (RuntimeException e) {
            byte[] out = gson.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static void parseUrlEncoded(String body, Map<String, String> fields) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** A parameter of a header value such as {@code form-data; name="x"} or {@code ...; boundary=y}. */
    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq < 0 || !piece.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = piece.substring(eq + 1).trim();
            return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
        }
        return null;
    }

    /** Splits a multipart/form-data body: text parts go to fields, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Part> files) {
        if (boundary == null) return;
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2;                              // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) return;
            int hdrEnd = indexOf(body, headerEnd, start);
            if (hdrEnd >= 0 && hdrEnd <= next) {
                Part part = new Part();
                for (String line : new String(body, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                        part.name = param(line.substring(colon + 1), "name");
                        part.filename = param(line.substring(colon + 1), "filename");
                    }
                }
                part.data = Arrays.copyOfRange(body, hdrEnd + 4, next);
                if (part.name != null) {
                    if (part.filename != null) files.put(part.name, part);
                    else fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            pos = next + delim.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- answers ----

    private static Map<String, Object> answer(boolean ok, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok ? "true" : "false");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> ok(String message) { return answer(true, message); }

    private static Map<String, Object> fail(String message) { return answer(false, message); }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> obj(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A list answer under "respones", or status false with emptyMessage when the list is empty. */
    private static Map<String, Object> list(List<?> items, String emptyMessage) {
        return items.isEmpty() ? fail(emptyMessage) : with(ok(items.size() + " record(s) found"), "respones", items);
    }

    private Map<String, Object> dispatch(Map<String, String> f, Map<String, Part> files) {
        String type = val(f, "type");
        switch (type) {
            case "login": return login(f);
            case "register": return register(f);
            case "territory": return territory();
            case "region": return region(f);
            case "select_manager": return selectManager(f);
            case "attendance": return attendance(f);
            case "current_attendance": return currentAttendance(f);
            case "submit_note": return submitNote(f);
            case "check_in": return checkInOut(f, files, true);
            case "check_out": return checkInOut(f, files, false);
            case "month_attendence": return monthAttendance(f);
            case "child_users": return childUsers(f);
            case "under_user_attendance": return underUserAttendance(f);
            case "leads_child": return usersUnder(val(f, "id"), "1", "No record found");
            case "pending_users": return usersUnder(val(f, "senior_user_id"), "0", "No pending users");
            case "approved": return usersUnder(val(f, "senior_user_id"), "1", "No existing users");
            case "change_status": return changeStatus(f);
            case "product": return product();
            case "updatePassword": return updatePassword(f);
            case "feedback": return feedback(f, files);
            case "": return fail("Missing type");
            default: return fail("Unknown type: " + type);
        }
    }

    private static String val(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private Attendance record(String id) {
        for (Attendance a : records) if (a.id.equals(id)) return a;
        return null;
    }

    private static LocalDate date(String s) {
        try { return LocalDate.parse(s); } catch (DateTimeParseException e) { return null; }
    }

    private static boolean isInteger(String s) { return s.matches("\\d{1,9}"); }

    private static boolean hasImage(Map<String, Part> files) {
        Part p = files.get("image");
        return p != null && p.data.length > 0;
    }

    private static String presentOrAbsent(String attendance) {
        return "1".equals(attendance) ? "Present" : "Absent";
    }

    private Map<String, Object> login(Map<String, String> f) {
        String email = val(f, "email");
        for (User u : users) {
            if (!u.email.equalsIgnoreCase(email)) continue;
            if (!u.password.equals(val(f, "password"))) break;
            String msg = "1".equals(u.status) ? "Welcome " + u.name
                    : "0".equals(u.status) ? "Your account is waiting for approval"
                    : "Your account has been rejected or removed";
            return with(ok(msg), "response", obj("id", u.id, "name", u.name, "role_id", u.roleId, "status", u.status));
        }
        return fail("Invalid email or password");
    }

    private Map<String, Object> register(Map<String, String> f) {
        String name = val(f, "name"), email = val(f, "email"), phone = val(f, "phone"), password = val(f, "password");
        String roleId = val(f, "role_id"), seniorId = val(f, "senior_user_id");
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || password.isEmpty() || roleId.isEmpty()) {
            return fail("Please fill in name, email, phone, password and role");
        }
        if (password.length() < 6) return fail("Password must be at least 6 characters");
        if (user(seniorId) == null) return fail("Please select a valid manager");
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email) || u.phone.equals(phone) || u.email.equalsIgnoreCase(phone) || u.phone.equals(email)) {
                return fail("User already exists with this phone number or email");
            }
        }
        User u = addUser(name, phone, password, roleId, seniorId, val(f, "territory"), val(f, "region"), "0");
        u.email = email;
        return with(ok("Registered successfully. Please wait for your manager's approval."),
                "respones", obj("id", u.id, "name", u.name, "role_id", u.roleId));
    }

    private Map<String, Object> territory() {
        List<Object> out = new ArrayList<>();
        for (Named t : territories) out.add(obj("id", t.id, "name", t.name));
        return list(out, "No territory found");
    }

    private Map<String, Object> region(Map<String, String> f) {
        List<Object> out = new ArrayList<>();
        for (Named r : regions) if (r.parentId.equals(val(f, "territory_id"))) out.add(obj("id", r.id, "name", r.name));
        return list(out, "No region found");
    }

    private Map<String, Object> selectManager(Map<String, String> f) {
        List<Object> out = new ArrayList<>();
        for (User u : users) {
            if ("5".equals(u.roleId) && "1".equals(u.status) && u.territory.equals(val(f, "territory"))
                    && u.region.equals(val(f, "region"))) out.add(obj("id", u.id, "name", u.name));
        }
        return list(out, "No manager found");
    }

    /** senior_roleid carries the marker's user id: the user's own id from Home, the senior's id from the employee list. */
    private Map<String, Object> attendance(Map<String, String> f) {
        User u = user(val(f, "user_id"));
        String markerId = val(f, "senior_roleid").isEmpty() ? val(f, "user_id") : val(f, "senior_roleid");
        String mark = val(f, "attendance"), time = val(f, "time");
        LocalDate day = date(val(f, "date"));
        if (u == null) return fail("User not found");
        if (!"1".equals(u.status)) return fail("User is not active");
        if (user(markerId) == null) return fail("Marking user not found");
        if (!"1".equals(mark) && !"2".equals(mark)) return fail("Attendance must be 1 (present) or 2 (absent)");
        if (day == null) return fail("Date must be yyyy-MM-dd");
        try { LocalTime.parse(time); } catch (DateTimeParseException e) { return fail("Time must be HH:mm:ss"); }
        for (Attendance a : records) {
            if (a.userId.equals(u.id) && a.date.equals(day) && a.markerId.equals(markerId)) {
                return fail("Attendance already marked for " + day);
            }
        }
        Attendance a = new Attendance();
        a.id = String.valueOf(records.size() + 1);
        a.userId = u.id; a.roleId = u.roleId; a.date = day; a.time = time; a.attendance = mark; a.markerId = markerId;
        a.by = markerId.equals(u.id) ? "self" : "senior";
        a.checkStatus = "self".equals(a.by) && "1".equals(mark) ? "0" : null;
        records.add(a);
        return with(ok("Attendance marked: " + presentOrAbsent(mark)),
                "respones", obj("id", a.id, "attendance", a.attendance, "role_id", a.roleId));
    }

    private static Map<String, Object> currentView(Attendance a) {
        return obj("id", a.id, "attendance", a.attendance, "status", a.checkStatus,
                "check_in_meter", a.checkInMeter, "role_id", a.roleId);
    }

    private Map<String, Object> currentAttendance(Map<String, String> f) {
        String userId = val(f, "user_id");
        LocalDate day = date(val(f, "date"));
        if (user(userId) == null) return fail("User not found");
        if (day == null) return fail("Date must be yyyy-MM-dd");
        Attendance today = null, before = null;
        for (Attendance a : records) {
            if (!a.userId.equals(userId) || !"self".equals(a.by)) continue;
            if (a.date.equals(day)) today = a;
            else if (a.date.isBefore(day) && (before == null || !a.date.isBefore(before.date))) before = a;
        }
        if (today != null) return with(ok("Attendance marked: " + presentOrAbsent(today.attendance)), "response", currentView(today));
        Map<String, Object> m = fail("Attendance not marked for " + day);
        if (before != null) m.put("response2", currentView(before));
        return m;
    }

    private Map<String, Object> submitNote(Map<String, String> f) {
        Attendance a = record(val(f, "attendance_id"));
        if (a == null) return fail("Attendance record not found");
        if (val(f, "note").isEmpty()) return fail("Please enter a note");
        a.note = val(f, "note");
        return ok("Note submitted successfully");
    }

    private Map<String, Object> checkInOut(Map<String, String> f, Map<String, Part> files, boolean in) {
        Attendance a = record(val(f, "attendance_id"));
        String meter = val(f, in ? "check_in_meter" : "check_out_meter");
        if (a == null) return fail("Attendance record not found");
        if (a.checkStatus == null) return fail("Check-in is only for a present day marked by yourself");
        if (!isInteger(meter)) return fail("Please enter the meter reading as a whole number");
        if (!hasImage(files)) return fail("Please upload an image");
        Image image = new Image(files.get("image").filename, files.get("image").data);
        if (in) {
            if (!"0".equals(a.checkStatus)) return fail("Already checked in");
            a.checkInMeter = meter; a.checkInImage = image; a.checkStatus = "1";
            return ok("Checked in successfully");
        }
        if ("0".equals(a.checkStatus)) return fail("Please check in first");
        if (!"1".equals(a.checkStatus)) return fail("Already checked out");
        if (Long.parseLong(meter) < Long.parseLong(a.checkInMeter)) {
            return fail("Check out meter reading must not be less than check in reading " + a.checkInMeter);
        }
        a.checkOutMeter = meter; a.checkOutImage = image; a.checkStatus = "2";
        return ok("Checked out successfully");
    }

    private Map<String, Object> monthAttendance(Map<String, String> f) {
        int month;
        try { month = Integer.parseInt(val(f, "month")); } catch (NumberFormatException e) { month = 0; }
        if (month < 1 || month > 12) return fail("Month must be 1 to 12");
        int year = LocalDate.now().getYear();
        List<Attendance> own = new ArrayList<>();
        for (Attendance a : records) {
            if (a.userId.equals(val(f, "user_id")) && "self".equals(a.by)
                    && a.date.getYear() == year && a.date.getMonthValue() == month) own.add(a);
        }
        own.sort((x, y) -> x.date.compareTo(y.date));
        List<Object> out = new ArrayList<>();
        for (Attendance a : own) out.add(obj("date", a.date.toString(), "attendance", a.attendance));
        return list(out, "No record found");
    }

    private List<User> activeUnder(String seniorId) {
        List<User> out = new ArrayList<>();
        for (User u : users) if (u.seniorId.equals(seniorId) && "1".equals(u.status)) out.add(u);
        return out;
    }

    private Map<String, Object> childUsers(Map<String, String> f) {
        String seniorId = val(f, "user_id");
        LocalDate today = LocalDate.now();
        List<Object> out = new ArrayList<>();
        for (User u : activeUnder(seniorId)) {
            String mark = null;
            for (Attendance a : records) {
                if (a.userId.equals(u.id) && a.date.equals(today) && a.markerId.equals(seniorId)) mark = a.attendance;
            }
            Map<String, Object> m = obj("id", u.id, "name", u.name, "role_id", u.roleId);
            m.put("attendance", mark);
            out.add(m);
        }
        return list(out, "No record found");
    }

    private Map<String, Object> underUserAttendance(Map<String, String> f) {
        LocalDate today = LocalDate.now();
        List<Object> out = new ArrayList<>();
        for (User u : activeUnder(val(f, "user_id"))) {
            List<Object> marks = new ArrayList<>();
            for (Attendance a : records) {
                if (a.userId.equals(u.id) && a.date.equals(today)) marks.add(obj("attendance_by", a.by, "attendance", a.attendance));
            }
            Map<String, Object> m = obj("id", u.id, "name", u.name);
            m.put("attendance", marks);
            out.add(m);
        }
        return list(out, "No record found");
    }

    private Map<String, Object> usersUnder(String seniorId, String status, String emptyMessage) {
        List<Object> out = new ArrayList<>();
        for (User u : users) if (u.seniorId.equals(seniorId) && status.equals(u.status)) out.add(obj("id", u.id, "name", u.name));
        return list(out, emptyMessage);
    }

    private Map<String, Object> changeStatus(Map<String, String> f) {
        User u = user(val(f, "id"));
        String status = val(f, "status");
        if (u == null) return fail("User not found");
        if (!u.seniorId.equals(val(f, "senior_user_id"))) return fail("Only this user's senior can change the status");
        if (!"1".equals(status) && !"2".equals(status)) return fail("Status must be 1 (accept) or 2 (reject or remove)");
        String was = u.status;
        u.status = status;
        return ok("1".equals(status) ? u.name + " accepted" : "1".equals(was) ? u.name + " removed" : u.name + " rejected");
    }

    private Map<String, Object> product() {
        List<Object> out = new ArrayList<>();
        for (Named p : products) out.add(obj("id", p.id, "name", p.name));
        return list(out, "No product found");
    }

    private Map<String, Object> updatePassword(Map<String, String> f) {
        User u = user(val(f, "user_id"));
        String newPassword = val(f, "new_password");
        if (u == null) return fail("User not found");
        if (!u.password.equals(val(f, "password"))) return fail("Old password is incorrect");
        if (newPassword.length() < 6) return fail("New password must be at least 6 characters");
        u.password = newPassword;
        return ok("Password updated successfully");
    }

    private Map<String, Object> feedback(Map<String, String> f, Map<String, Part> files) {
        String productId = val(f, "product_id");
        if (user(val(f, "user_id")) == null) return fail("User not found");
        boolean known = false;
        for (Named p : products) known |= p.id.equals(productId);
        if (!known) return fail("Please select a product");
        if (val(f, "comment").isEmpty()) return fail("Please enter a comment");
        if (!hasImage(files)) return fail("Please upload an image");
        Feedback fb = new Feedback();
        fb.id = String.valueOf(feedbacks.size() + 1);
        fb.userId = val(f, "user_id"); fb.productId = productId; fb.comment = val(f, "comment");
        fb.image = new Image(files.get("image").filename, files.get("image").data);
        feedbacks.add(fb);
        return ok("Thanks for your feedback");
    }
}
