// Stand-in for the DSC portal behind utils/URLs.java and for the magazine site, which can't be had
// here: a small working portal on 127.0.0.1 that keeps its data in memory, seeded from seed.json
// beside this file, and computes every answer from that data. OTPs that the real portal would send
// by SMS are printed on the console. The magazine's posts come from magazine.json.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalStub {
    static final String DIR = "stubs/portal/";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private final HttpServer server;
    private final JSONObject seed;
    private final JSONArray posts;
    public final List<JSONObject> users = new ArrayList<>(), owners = new ArrayList<>(), dscs = new ArrayList<>(),
            movements = new ArrayList<>(), payments = new ArrayList<>();
    /** The OTPs last sent, by kind (login: or movement:) and mobile, as the SMS would carry them. */
    public final Map<String, String> otps = new HashMap<>();
    private int nextId = 100;
    private final SecureRandom random = new SecureRandom();

    public static PortalStub start(int port) throws IOException, JSONException {
        return new PortalStub(port);
    }

    private PortalStub(int port) throws IOException, JSONException {
        seed = new JSONObject(read("seed.json"));
        posts = new JSONObject(read("magazine.json")).getJSONArray("posts");
        JSONArray seeded = seed.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            users.add(seeded.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DIR + name)), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (path.startsWith("/img/")) {
                body = Files.readAllBytes(Paths.get("src/main/res/drawable/applogo.png"));
                type = "image/png";
            } else if (path.startsWith("/api/core/get_category_posts")) {
                body = magazine(p.get("id"), "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
            } else {
                body = api(path.substring(path.indexOf("/api/") + 5), p).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = ("{\"flag\":\"1\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private String magazine(String category, String host) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getJSONArray("categories").toString().matches(".*\\b" + category + "\\b.*")) {
                found.put(new JSONObject(post.toString().replace("{host}", host)));
            }
        }
        return new JSONObject().put("status", "ok").put("count", found.length()).put("posts", found).toString();
    }

    private JSONObject api(String call, Map<String, String> p) throws JSONException {
        switch (call) {
            case "login/userLogin": {
                JSONObject u = find(users, "mobile_no", p.get("mobile_no"));
                if (u == null || !u.getString("password").equals(p.get("password"))) {
                    return reply("1", "Invalid mobile number or password", null);
                }
                JSONObject type = find(seed.getJSONArray("user_types"), "user_type_id", u.getString("user_type_id"));
                JSONObject data = copy(u, "user_id", "user_profile_id", "first_name", "last_name", "mobile_no", "email", "user_type_id")
                        .put("full_name", u.getString("first_name") + " " + u.getString("last_name"))
                        .put("user_type_name", type.getString("user_type_name"))
                        .put("package_end_date", date(u, "package_end_date").format(MDY));
                return reply("0", "Login successful", data);
            }
            case "login/forgotPassword": {
                if (find(users, "mobile_no", p.get("mobile_no")) == null) {
                    return reply("1", "Mobile number is not registered", null);
                }
                sendOtp("login:", p.get("mobile_no"));
                return reply("0", "OTP sent to your mobile", null);
            }
            case "login/verifyOTP": {
                if (!otpMatches("login:", p)) {
                    return reply("1", "Invalid OTP", null);
                }
                JSONObject u = find(users, "mobile_no", p.get("mobile_no"));
                return reply("0", "OTP verified", copy(u, "user_id", "mobile_no"));
            }
            case "login/changePassword": {
                JSONObject u = find(users, "user_id", p.get("user_id"));
                if (u == null) {
                    return reply("1", "No such user", null);
                }
                u.put("password", p.get("password"));
                return reply("0", "Password changed successfully", null);
            }
            case "dashboard/getDashboardData":
                return dashboard(p.get("user_id"));
            case "dsc_owner/getDscOwnerList": {
                JSONArray list = new JSONArray();
                for (JSONObject o : where(owners, "parent_id", p.get("user_id"))) {
                    list.put(copy(o, "dsc_owner_id", "first_name", "company_name", "email", "mobile_no", "din"));
                }
                return list(list);
            }
            case "dsc_owner/getDscClass":
                return reply("0", "Dsc classes", seed.getJSONArray("dsc_classes"));
            case "dsc_owner/addDscOwner":
                owners.add(owner(new JSONObject().put("dsc_owner_id", id()).put("parent_id", p.get("parent_id")), p));
                return reply("0", "Dsc owner added", null);
            case "dsc_owner/editDscOwner": {
                JSONObject o = find(owners, "dsc_owner_id", p.get("dsc_owner_id"));
                if (o == null) {
                    return reply("1", "No such owner", null);
                }
                owner(o, p);
                return reply("0", "Dsc owner updated", null);
            }
            case "dsc_owner/deleteDscOwner": {
                for (JSONObject d : where(dscs, "dsc_owner_id", p.get("dsc_owner_id"))) {
                    deleteDsc(d);
                }
                owners.removeAll(where(owners, "dsc_owner_id", p.get("dsc_owner_id")));
                return reply("0", "Dsc owner deleted", null);
            }
            case "dsc_owner/getDscOwnerView": {
                JSONObject o = find(owners, "dsc_owner_id", p.get("dsc_owner_id"));
                if (o == null) {
                    return reply("1", "No such owner", new JSONArray());
                }
                int[] inOut = inOut(where(dscs, "dsc_owner_id", o.getString("dsc_owner_id")));
                JSONObject view = copy(o, "first_name", "din", "company_name", "mobile_no", "office_no", "email", "remarks", "storage_location")
                        .put("user_id", o.getString("parent_id")).put("total_in_dsc", "" + inOut[0]).put("total_out_dsc", "" + inOut[1]);
                return reply("0", "Dsc owner", new JSONArray().put(view));
            }
            case "dsc_owner/getDscDetails": {
                JSONArray list = new JSONArray();
                for (JSONObject d : where(dscs, "dsc_owner_id", p.get("dsc_owner_id"))) {
                    JSONObject o = find(owners, "dsc_owner_id", d.getString("dsc_owner_id"));
                    list.put(copy(d, "dsc_validity_id", "user_id", "dsc_owner_id", "dsc_code", "issuer_company", "dsc_class_id")
                            .put("din", o.getString("din")).put("first_name", o.getString("first_name"))
                            .put("dsc_class_name", className(d)).put("validity_start_date", date(d, "start").format(DMY))
                            .put("validity_end_date", date(d, "end").format(DMY)));
                }
                return list(list);
            }
            case "dsc_owner/addDsc": {
                if (find(owners, "dsc_owner_id", p.get("dsc_owner_id")) == null) {
                    return reply("1", "No such owner", null);
                }
                String id = id();
                JSONObject d = new JSONObject().put("dsc_validity_id", id).put("dsc_owner_id", p.get("dsc_owner_id"))
                        .put("user_id", p.get("user_id")).put("dsc_code", String.format("DSC%05d", Integer.parseInt(id)));
                String error = dsc(d, p);
                if (error != null) {
                    return reply("1", error, null);
                }
                dscs.add(d);
                return reply("0", "Dsc added", null);
            }
            case "dsc_owner/editDsc": {
                JSONObject d = find(dscs, "dsc_validity_id", p.get("dsc_validity_id"));
                String error = d == null ? "No such DSC" : dsc(d, p);
                return error != null ? reply("1", error, null) : reply("0", "Dsc updated", null);
            }
            case "dsc_owner/deleteDsc": {
                JSONObject d = find(dscs, "dsc_validity_id", p.get("dsc_validity_id"));
                if (d != null) {
                    deleteDsc(d);
                }
                return reply(d == null ? "1" : "0", d == null ? "No such DSC" : "Dsc deleted", null);
            }
            case "dsc_movement/getDscMovementList": {
                JSONArray list = new JSONArray();
                for (JSONObject m : byDate(where(movements, "dsc_validity_id", p.get("validity_id")))) {
                    JSONObject reason = find(seed.getJSONArray("reasons"), "dsc_outward_id", m.getString("reason_id"));
                    list.put(copy(m, "dsc_movement_tran_id", "dsc_owner_id", "dsc_validity_id", "mobile_no", "taken_by", "given_by",
                            "movement_time", "reason_id", "remarks", "otp")
                            .put("status_id", m.getString("status")).put("status_name", m.getString("status").equals("1") ? "In" : "Out")
                            .put("movement_date", date(m, "movement_date").format(DMY))
                            .put("reason_name", reason == null ? "" : reason.getString("dsc_outward_reason")));
                }
                return list(list);
            }
            case "dsc_movement/getAllReason":
                return reply("0", "Reasons", seed.getJSONArray("reasons"));
            case "dsc_movement/getLastMovement": {
                List<JSONObject> list = byDate(where(movements, "dsc_validity_id", p.get("dsc_validity_id")));
                JSONArray last = new JSONArray();
                if (!list.isEmpty()) {
                    last.put(copy(list.get(list.size() - 1), "dsc_validity_id", "status", "movement_date"));
                }
                return list(last);
            }
            case "dsc_movement/otpGenerate":
                sendOtp("movement:", p.get("mobile_no"));
                return reply("0", "OTP sent to " + p.get("mobile_no"), null);
            case "dsc_movement/verifyOtp":
                return otpMatches("movement:", p) ? reply("0", "OTP verified", null) : reply("1", "Invalid OTP", null);
            case "dsc_movement/addDscMovement":
            case "dsc_movement/editDscMovement": {
                if (!otpMatches("movement:", p)) {
                    return reply("1", "Invalid OTP", null);
                }
                LocalDate.parse(p.get("movement_date"));
                if (find(dscs, "dsc_validity_id", p.get("dsc_validity_id")) == null) {
                    return reply("1", "No such DSC", null);
                }
                JSONObject m = call.endsWith("addDscMovement") ? new JSONObject().put("dsc_movement_tran_id", id())
                        : find(movements, "dsc_movement_tran_id", p.get("dsc_movement_tran_id"));
                if (m == null) {
                    return reply("1", "No such movement", null);
                }
                for (String key : new String[]{"dsc_owner_id", "dsc_validity_id", "mobile_no", "otp", "taken_by", "given_by", "reason_id",
                        "movement_date", "movement_time", "status", "remarks", "user_id"}) {
                    m.put(key, p.get(key));
                }
                if (!movements.contains(m)) {
                    movements.add(m);
                }
                return reply("0", "Dsc movement saved", null);
            }
            case "dsc_movement/deleteDscMovement": {
                boolean removed = movements.removeAll(where(movements, "dsc_movement_tran_id", p.get("dsc_movement_tran_id")));
                return reply(removed ? "0" : "1", removed ? "Dsc movement deleted" : "No such movement", null);
            }
            case "dsc_expiry/getAllExpiryDscList": {
                LocalDate from = LocalDate.parse(p.get("from_date")), to = LocalDate.parse(p.get("to_date"));
                JSONArray list = new JSONArray();
                for (JSONObject d : userDscs(p.get("user_id"))) {
                    LocalDate end = date(d, "end");
                    if (!end.isBefore(from) && !end.isAfter(to)) {
                        JSONObject o = find(owners, "dsc_owner_id", d.getString("dsc_owner_id"));
                        list.put(copy(d, "dsc_code", "issuer_company").put("sr_no", "" + (list.length() + 1))
                                .put("owner_name", o.getString("first_name")).put("company_name", o.getString("company_name"))
                                .put("mobile", o.getString("mobile_no")).put("dsc_type", className(d))
                                .put("validity_start_date", date(d, "start").format(DMY)).put("validity_end_date", end.format(DMY)));
                    }
                }
                return list(list);
            }
            case "dsc_user/packageData": {
                JSONArray list = new JSONArray();
                for (JSONObject pk : where(seed.getJSONArray("packages"), "user_type_id", p.get("user_type"))) {
                    double net = pk.getDouble("package_amount") - pk.getDouble("package_discount");
                    double sgst = net * pk.getDouble("sgst_percentage") / 100, cgst = net * pk.getDouble("cgst_percentage") / 100;
                    list.put(copy(pk, "package_id", "package_name", "package_amount", "package_discount", "total_dsc",
                            "sgst_percentage", "cgst_percentage")
                            .put("net_amount", String.format("%.0f", net)).put("gst_name1", "SGST").put("gst_name2", "CGST")
                            .put("sgst_amount", String.format("%.2f", sgst)).put("cgst_amount", String.format("%.2f", cgst))
                            .put("total_amount", String.format("%.2f", net + sgst + cgst))
                            .put("start_date", LocalDate.now().format(DMY))
                            .put("end_date", LocalDate.now().plusDays(pk.getLong("days")).format(DMY)));
                }
                return list(list);
            }
            case "dsc_user/paymentSuccess": {
                JSONObject u = find(users, "user_id", p.get("rp_user_id"));
                JSONObject pk = find(seed.getJSONArray("packages"), "package_id", p.get("rp_package_id"));
                if (u == null || pk == null || !pk.getString("user_type_id").equals(u.getString("user_type_id"))
                        || p.get("rp_payment_id").isEmpty()) {
                    return reply("1", "Payment could not be recorded", null);
                }
                payments.add(copy(new JSONObject(p), "rp_payment_id", "rp_user_id", "rp_package_id", "rp_amount", "usertype_id"));
                LocalDate from = date(u, "package_end_date").isAfter(LocalDate.now()) ? date(u, "package_end_date") : LocalDate.now();
                u.put("package_end_date", from.plusDays(pk.getLong("days")).toString());
                return reply("0", "Payment successful, please log in again", null);
            }
            default:
                return reply("1", "Unknown call " + call, null);
        }
    }

    private JSONObject dashboard(String userId) throws JSONException {
        JSONObject u = find(users, "user_id", userId);
        if (u == null || !date(u, "package_end_date").isAfter(LocalDate.now())) {
            return reply("1", "Package is Expired! Make Payment", null);
        }
        List<JSONObject> mine = userDscs(userId);
        int[] inOut = inOut(mine);
        int expired = 0;
        JSONArray classWise = new JSONArray(), expiring = new JSONArray();
        LocalDate today = LocalDate.now();
        for (JSONObject d : mine) {
            LocalDate end = date(d, "end");
            expired += end.isBefore(today) ? 1 : 0;
            if (!end.isBefore(today) && !end.isAfter(today.plusDays(30))) {
                JSONObject o = find(owners, "dsc_owner_id", d.getString("dsc_owner_id"));
                expiring.put(new JSONObject().put("title", o.getString("first_name") + " (" + d.getString("dsc_code") + ")")
                        .put("value", end.format(DMY)));
            }
        }
        JSONArray classes = seed.getJSONArray("dsc_classes");
        for (int i = 0; i < classes.length(); i++) {
            int count = where(mine, "dsc_class_id", classes.getJSONObject(i).getString("dsc_class_id")).size();
            if (count > 0) {
                classWise.put(new JSONObject().put("dsc_type", classes.getJSONObject(i).getString("dsc_class_name")).put("total_dsc", "" + count));
            }
        }
        JSONObject data = new JSONObject().put("total_dsc_in", "" + inOut[0]).put("total_dsc_out", "" + inOut[1])
                .put("total_dsc_exp", "" + expired).put("dsc_class_wise_report", classWise).put("dsc_expire_in_30_days", expiring);
        return reply("0", "Dashboard", new JSONArray().put(data));
    }

    /** Counts the DSCs whose latest movement is In (status 1) and Out (status 2). */
    private int[] inOut(List<JSONObject> dscList) throws JSONException {
        int[] counts = new int[2];
        for (JSONObject d : dscList) {
            List<JSONObject> moves = byDate(where(movements, "dsc_validity_id", d.getString("dsc_validity_id")));
            if (!moves.isEmpty()) {
                counts[moves.get(moves.size() - 1).getString("status").equals("1") ? 0 : 1]++;
            }
        }
        return counts;
    }

    private List<JSONObject> userDscs(String userId) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : where(owners, "parent_id", userId)) {
            mine.addAll(where(dscs, "dsc_owner_id", o.getString("dsc_owner_id")));
        }
        return mine;
    }

    private JSONObject owner(JSONObject o, Map<String, String> p) throws JSONException {
        String code = p.getOrDefault("code", ""), office = p.getOrDefault("office_no", "");
        return o.put("first_name", p.get("dsc_owner_name")).put("din", p.get("din")).put("company_name", p.get("company_name"))
                .put("mobile_no", p.get("mobile_no")).put("email", p.get("email")).put("remarks", p.get("remark"))
                .put("storage_location", p.get("storage_location"))
                .put("office_no", code.isEmpty() && office.isEmpty() ? "" : code + "-" + office);
    }

    /** Sets a DSC's class, issuer and validity from the request; returns what is wrong, if anything. */
    private String dsc(JSONObject d, Map<String, String> p) throws JSONException {
        if (find(seed.getJSONArray("dsc_classes"), "dsc_class_id", p.get("dsc_class_id")) == null) {
            return "Select a DSC class";
        }
        LocalDate start = LocalDate.parse(p.get("publish_date")), end = LocalDate.parse(p.get("expiry_date"));
        if (end.isBefore(start)) {
            return "Expiry date is before the publish date";
        }
        d.put("dsc_class_id", p.get("dsc_class_id")).put("issuer_company", p.get("issuer_company"))
                .put("start", start.toString()).put("end", end.toString());
        return null;
    }

    private void deleteDsc(JSONObject d) throws JSONException {
        movements.removeAll(where(movements, "dsc_validity_id", d.getString("dsc_validity_id")));
        dscs.remove(d);
    }

    private String className(JSONObject d) throws JSONException {
        return find(seed.getJSONArray("dsc_classes"), "dsc_class_id", d.getString("dsc_class_id")).getString("dsc_class_name");
    }

    private void sendOtp(String kind, String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(kind + mobile, otp);
        System.out.println("[portal stub] SMS to " + mobile + ": your OTP is " + otp);
    }

    private boolean otpMatches(String kind, Map<String, String> p) {
        String otp = otps.get(kind + p.get("mobile_no"));
        return otp != null && otp.equals(p.get("otp"));
    }

    private String id() {
        return "" + nextId++;
    }

    private static LocalDate date(JSONObject o, String key) throws JSONException {
        return LocalDate.parse(o.getString(key));
    }

    private static List<JSONObject> byDate(List<JSONObject> moves) {
        moves.sort((a, b) -> {
            int c = a.optString("movement_date").compareTo(b.optString("movement_date"));
            return c != 0 ? c : Integer.compare(a.optInt("dsc_movement_tran_id"), b.optInt("dsc_movement_tran_id"));
        });
        return moves;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.getString(key));
        }
        return to;
    }

    private static JSONObject find(Iterable<JSONObject> list, String key, String value) throws JSONException {
        List<JSONObject> found = where(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        return find(where(array, key, value), key, value);
    }

    private static List<JSONObject> where(JSONArray array, String key, String value) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return where(list, key, value);
    }

    private static List<JSONObject> where(Iterable<JSONObject> list, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    private static JSONObject list(JSONArray data) throws JSONException {
        return data.length() == 0 ? reply("1", "No Record Found", data) : reply("0", "Records", data);
    }

    private static JSONObject reply(String flag, String message, Object data) throws JSONException {
        return new JSONObject().put("flag", flag).put("message", message).put("data", data == null ? new JSONArray() : data);
    }
}
