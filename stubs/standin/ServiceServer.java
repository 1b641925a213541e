/*
 * Stand-in for the service's backend (checkout API, device API, time, filter, pages, geocoding and
 * Remote Config), which commands the child devices and is not rebuilt. It keeps its state in
 * memory, seeded from data.json beside this file, and answers each request from that state and
 * the request's values, in the wire format of xkJSONParser: {"Result":"Success"|"Fail"|"SystemFail",
 * "Message":..., ...}. Start it with README's command; the app reaches it through the xk.server
 * setting.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ServiceServer {
    private static final String ZONE = "Asia/Seoul";
    private final JsonObject state;
    private final HttpServer server;
    private int serialCount = 0;

    public ServiceServer(JsonObject data, int port) throws IOException {
        state = data;
        for (JsonElement p : data.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            product.add("Policy", data.getAsJsonObject("policy").deepCopy());
            product.add("Approved", new JsonObject());
            product.add("Locations", new JsonArray());
        }
        data.add("icons", new JsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    /**
     * Reads the seed. Its timeline's dates move by whole days, keeping their order, spacing and time
     * of day, so that the newest falls on the day before the stand-in starts.
     */
    public static JsonObject load(String path) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        LocalDate newest = LocalDate.MIN;
        for (JsonElement e : data.getAsJsonArray("timeline")) {
            LocalDate day = LocalDate.parse(str(e.getAsJsonObject(), "Date_Entry").substring(0, 10));
            newest = day.isAfter(newest) ? day : newest;
        }
        long days = ChronoUnit.DAYS.between(newest, LocalDate.now(ZoneId.of(ZONE)).minusDays(1));
        for (JsonElement e : data.getAsJsonArray("timeline")) {
            String date = str(e.getAsJsonObject(), "Date_Entry");
            e.getAsJsonObject().addProperty("Date_Entry", LocalDate.parse(date.substring(0, 10)).plusDays(days) + date.substring(10));
        }
        return data;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live state, for a test that wants to see what a request changed. */
    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : "stubs/standin/data.json";
        ServiceServer s = new ServiceServer(load(data), port);
        s.start();
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject in = params(exchange);
        if (path.startsWith("/manager/WebView/") || path.equals("/mobile/report")) {
            send(exchange, 200, "text/html; charset=UTF-8", page(path, in));
            return;
        }
        if (path.equals("/remote-config")) {
            send(exchange, 200, "application/json; charset=UTF-8", state.get("remoteConfig").toString());
            return;
        }
        if (path.equals("/v2/local/geo/coord2address.json")) {
            send(exchange, 200, "application/json; charset=UTF-8", address(in).toString());
            return;
        }
        JsonObject out = answer(path, in);
        if (out == null) {
            send(exchange, 404, "text/plain", "");
        } else {
            send(exchange, 200, "application/json; charset=UTF-8", out.toString());
        }
    }

    private JsonObject answer(String path, JsonObject in) {
        switch (path) {
            case "/mobile/timestamp":
                return ok("Time", System.currentTimeMillis() / 1000);
            case "/forMobile.php":
                return adult(in);
            case "/api/carrier":
                return ok("Carrier", state.get("carriers").deepCopy());
            case "/api/login":
                return account(str(in, "id"), str(in, "pw"), false) == null ? fail("아이디 또는 비밀번호가 올바르지 않습니다.")
                        : ok("Product", products(str(in, "id")));
            case "/api/login-partner":
                return account(str(in, "id"), str(in, "pw"), true) == null ? fail("아이디 또는 비밀번호가 올바르지 않습니다.") : ok(null, null);
            case "/api/product":
                return find(state.getAsJsonArray("accounts"), "Id", str(in, "id")) == null ? fail("등록되지 않은 아이디입니다.")
                        : ok("Product", products(str(in, "id")));
            case "/mobile/sample-product":
                return sample(str(in, "UserID"));
            case "/mobile/install":
                return install(in);
            case "/parent/push":
                return push(in);
            case "/mobile/upload-appicon":
                if (str(in, "Hash").isEmpty() || !in.has("file")) {
                    return fail("잘못된 요청입니다.");
                }
                state.getAsJsonObject("icons").add(str(in, "Hash"), in.get("IconHash"));
                return ok(null, null);
            default:
                break;
        }
        JsonObject product = find(state.getAsJsonArray("products"), "No", first(in, "Product", "product"));
        if (product == null || !"Install".equals(str(product, "Status"))
                || !str(product, "Serial").equals(first(in, "Serial", "serial"))) {
            return path.startsWith("/api/") || path.startsWith("/mobile/") ? fail("등록되지 않은 제품입니다.") : null;
        }
        return device(path, in, product);
    }

    /** Calls of a registered device: its product and serial are checked before. */
    private JsonObject device(String path, JsonObject in, JsonObject product) {
        switch (path) {
            case "/api/check-password": {
                JsonObject owner = find(state.getAsJsonArray("accounts"), "Id", str(product, "Owner"));
                return ok("Confirm", owner != null && str(owner, "Password").equals(str(in, "pw")));
            }
            case "/api/delete":
                product.addProperty("Status", "Uninstall");
                product.addProperty("Serial", "");
                return ok(null, null);
            case "/api/location": {
                JsonObject location = in.deepCopy();
                location.addProperty("Date_Entry", now());
                product.getAsJsonArray("Locations").add(location);
                if ("Request".equals(str(in, "Type"))) {
                    for (JsonElement e : state.getAsJsonArray("timeline")) {
                        JsonObject entry = e.getAsJsonObject();
                        if ("Location Request".equals(str(entry, "Type")) && str(entry, "Refer").equals(str(in, "RequestCode"))) {
                            entry.addProperty("Result", "Response");
                        }
                    }
                }
                return ok(null, null);
            }
            case "/mobile/block-incapacitate":
                product.addProperty("BlockIncapacitate", str(in, "Block"));
                return ok(null, null);
            case "/mobile/option":
                return ok("Update", product.get("Policy").deepCopy());
            case "/mobile/option/check":
                return ok("Update", changes(product));
            case "/mobile/option/approval": {
                JsonObject update = in.has("Update") ? in.getAsJsonObject("Update") : new JsonObject();
                for (String key : update.keySet()) {
                    product.getAsJsonObject("Approved").add(key, update.get(key));
                }
                return ok(null, null);
            }
            case "/mobile/block-schedule":
                return ok("Items", state.get("schedules").deepCopy());
            case "/mobile/block-site":
                return ok("Site", state.get("sites").deepCopy());
            case "/mobile/applist":
                return ok("App", apps(str(in, "Type")));
            case "/mobile/location-schedule":
                return ok("Items", state.get("locationSchedules").deepCopy());
            case "/mobile/permit":
                return permit(in, product);
            case "/mobile/latest-version": {
                JsonObject config = state.getAsJsonObject("remoteConfig");
                JsonObject out = ok("Debug", str(product.getAsJsonObject("Policy"), "Debug"));
                out.addProperty("Delete", str(product.getAsJsonObject("Policy"), "Delete"));
                out.addProperty("VersionName", str(config, "latest_version_name"));
                out.addProperty("VersionCode", config.get("latest_version_code").getAsLong());
                return out;
            }
            case "/mobile/timeline":
                return ok("Contents", timeline(str(product, "No"), str(in, "Start"), str(in, "End")));
            case "/mobile/message": {
                if (str(in, "Message").trim().isEmpty()) {
                    return fail("메시지를 입력해 주세요.");
                }
                state.getAsJsonArray("timeline").add(entry(product, "Message", "Mobile", "", "", str(in, "Message"), ""));
                return ok(null, null);
            }
            default:
                return null;
        }
    }

    /**
     * What the parent's side does: changes policy values ("Policy"), asks for the location, or
     * sends a message; the change is kept and the device is told on its product's push topic.
     */
    private JsonObject push(JsonObject in) {
        JsonObject product = find(state.getAsJsonArray("products"), "No", str(in, "Product"));
        if (product == null) {
            return fail("등록되지 않은 제품입니다.");
        }
        java.util.Map<String, String> data = new java.util.HashMap<>();
        String type = str(in, "Type");
        data.put("Type", type);
        if ("CheckUpdate".equals(type)) {
            JsonObject policy = in.has("Policy") ? in.getAsJsonObject("Policy") : new JsonObject();
            for (String key : policy.keySet()) {
                product.getAsJsonObject("Policy").add(key, policy.get(key));
                // each push is a change the device has not approved yet, even with the same value
                product.getAsJsonObject("Approved").remove(key);
            }
        } else if ("LocationRequest".equals(type)) {
            int free = state.getAsJsonArray("timeline").size() + 1;
            while (find(state.getAsJsonArray("timeline"), "Refer", String.valueOf(free)) != null) {
                free++;
            }
            String code = String.valueOf(free);
            JsonObject entry = entry(product, "Location Request", "Parent", "", "Request", "현재 위치를 알려주세요.", code);
            state.getAsJsonArray("timeline").add(entry);
            data.put("RequestCode", code);
        } else if ("TimeLine".equals(type)) {
            state.getAsJsonArray("timeline").add(entry(product, "Message", "Parent", "", "", str(in, "Message"), ""));
        } else {
            return fail("잘못된 요청입니다.");
        }
        boolean delivered = PushService.deliver("mobile_product_" + str(product, "No"), data);
        return ok("Delivered", delivered);
    }

    private JsonObject install(JsonObject in) {
        JsonObject product = find(state.getAsJsonArray("products"), "No", str(in, "Product"));
        if (product == null) {
            return fail("등록되지 않은 제품입니다.");
        }
        if (expire(product) < 0) {
            return fail("사용 기간이 끝난 제품입니다.");
        }
        String serial = str(product, "Serial").isEmpty() ? String.format("S%s%03d", str(product, "No"), ++serialCount) : str(product, "Serial");
        product.addProperty("Serial", serial);
        product.addProperty("Status", "Install");
        product.addProperty("ChildName", str(in, "ChildName"));
        product.addProperty("Gender", str(in, "Sex"));
        product.addProperty("BirthDay", str(in, "BirthDay"));
        product.addProperty("PhoneNumber", str(in, "TelNum"));
        product.addProperty("Carrier", str(in, "Carrier"));
        product.addProperty("AppVersion", str(in, "AppVersion"));
        JsonObject out = ok("Serial", serial);
        out.addProperty("UsedTime", product.get("UsedTime").getAsLong());
        return out;
    }

    private JsonObject sample(String userId) {
        if (find(state.getAsJsonArray("accounts"), "Id", userId) == null) {
            return fail("등록되지 않은 아이디입니다.");
        }
        JsonObject product = new JsonObject();
        product.addProperty("No", "T" + (state.getAsJsonArray("products").size() + 1001));
        product.addProperty("Owner", userId);
        product.addProperty("Serial", "");
        product.addProperty("ChildName", "");
        product.addProperty("Gender", "");
        product.addProperty("PhoneNumber", "");
        product.addProperty("ExpireDate", LocalDate.now(ZoneId.of(ZONE)).plusDays(15).toString());
        product.addProperty("Status", "Uninstall");
        product.addProperty("UsedTime", 0);
        product.add("Policy", state.getAsJsonObject("policy").deepCopy());
        product.add("Approved", new JsonObject());
        product.add("Locations", new JsonArray());
        state.getAsJsonArray("products").add(product);
        JsonObject out = ok("Product", str(product, "No"));
        out.addProperty("Expire", str(product, "ExpireDate"));
        return out;
    }

    private JsonObject permit(JsonObject in, JsonObject product) {
        JsonArray data = in.has("Data") ? in.getAsJsonArray("Data") : new JsonArray();
        if (data.size() == 0) {
            return fail("요청할 항목이 없습니다.");
        }
        if ("Time".equals(str(in, "Type"))) {
            int minutes = data.get(0).getAsInt();
            String content = String.format("%02d:%02d까지 사용 연장 요청", minutes / 60, minutes % 60);
            state.getAsJsonArray("timeline").add(entry(product, "TempPermit Time", "Mobile", "", "Request", content, String.valueOf(minutes)));
            return ok(null, null);
        }
        for (JsonElement pkg : data) {
            JsonObject app = find(state.getAsJsonArray("apps"), "PackageName", pkg.getAsString());
            if (app != null && "Adult".equals(str(app, "Action"))) {
                return systemFail(str(app, "LabelName") + "은(는) 허용을 요청할 수 없는 앱입니다.");
            }
        }
        for (JsonElement pkg : data) {
            JsonObject app = find(state.getAsJsonArray("apps"), "PackageName", pkg.getAsString());
            String label = app == null ? pkg.getAsString() : str(app, "LabelName");
            if (app != null) {
                app.addProperty("Action", "Request");
            }
            state.getAsJsonArray("timeline").add(entry(product, "TempPermit App", "Mobile", pkg.getAsString(), "Request", label + " 사용 허용 요청", ""));
        }
        return ok(null, null);
    }

    private JsonObject entry(JsonObject product, String type, String from, String pkg, String result, String content, String refer) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Product", str(product, "No"));
        entry.addProperty("Type", type);
        entry.addProperty("Date_Entry", now());
        entry.addProperty("From", from);
        entry.addProperty("Device", "Mobile");
        entry.addProperty("Sex", str(product, "Gender"));
        entry.addProperty("Label", "Parent".equals(from) ? "" : str(product, "ChildName"));
        entry.addProperty("Result", result);
        entry.addProperty("PackageName", pkg);
        entry.addProperty("Content", content);
        entry.addProperty("Refer", refer);
        return entry;
    }

    /** Entries of the product between two days (yyyy-MM-dd, both included), newest first by Date_Entry. */
    private JsonArray timeline(String product, String start, String end) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = state.getAsJsonArray("timeline");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject entry = all.get(i).getAsJsonObject();
            String day = str(entry, "Date_Entry").length() >= 10 ? str(entry, "Date_Entry").substring(0, 10) : "";
            if (product.equals(str(entry, "Product")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(entry.deepCopy());
            }
        }
        found.sort(Comparator.comparing((JsonObject entry) -> str(entry, "Date_Entry")).reversed());
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** "Permit": apps the child may ask for; "All": every app with its flags. */
    private JsonArray apps(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            if ("Permit".equals(type)) {
                app.remove("Unlimit");
                app.remove("Block");
            }
            out.add(app);
        }
        return out;
    }

    /** Policy values that differ from what the device last approved. */
    private JsonObject changes(JsonObject product) {
        JsonObject policy = product.getAsJsonObject("Policy");
        JsonObject approved = product.getAsJsonObject("Approved");
        JsonObject out = new JsonObject();
        for (String key : policy.keySet()) {
            if (!policy.get(key).equals(approved.get(key))) {
                out.add(key, policy.get(key));
            }
        }
        return out;
    }

    /** Adult if any hash asked for is the MD5 of a listed name: for apps the package, for sites the host key of SiteMan. */
    private JsonObject adult(JsonObject in) {
        String type = str(in, "Type");
        JsonArray listed = state.getAsJsonObject("adult").getAsJsonArray(type);
        JsonArray hashes = in.has("Hash") ? in.getAsJsonArray("Hash") : new JsonArray();
        if (listed == null || hashes.size() == 0) {
            return fail("잘못된 요청입니다.");
        }
        for (JsonElement hash : hashes) {
            for (JsonElement name : listed) {
                String key = "Site".equals(type) ? "http://" + name.getAsString() + ":80" : name.getAsString();
                if (md5(key).equals(hash.getAsString())) {
                    JsonObject out = ok("Adult", "True");
                    JsonArray matched = new JsonArray();
                    matched.add(hash);
                    out.add("Hash", matched);
                    return out;
                }
            }
        }
        return ok("Adult", "False");
    }

    /** The listed place nearest to x (longitude), y (latitude), within 1 km, in the geocoder's reply form. */
    private JsonObject address(JsonObject in) {
        // A real coordinate-to-address geocoder resolves any point it covers. This stub answers
        // only for the seeded places within 1 km, measured on a flat-earth approximation, and
        // fills only address_name. A missing or non-numeric x or y gives an empty documents list.
        JsonObject out = new JsonObject();
        JsonArray documents = new JsonArray();
        out.add("documents", documents);
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(str(in, "x"));
            lat = Double.parseDouble(str(in, "y"));
        } catch (NumberFormatException e) {
            return out;
        }
        JsonObject best = null;
        double bestKm = 1.0;
        for (JsonElement e : state.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double dLat = Math.toRadians(place.get("Latitude").getAsDouble() - lat);
            double dLng = Math.toRadians(place.get("Longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double km = 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
            if (km <= bestKm) {
                bestKm = km;
                best = place;
            }
        }
        if (best != null) {
            JsonObject address = new JsonObject();
            address.addProperty("address_name", str(best, "Address"));
            JsonObject document = new JsonObject();
            document.add("address", address);
            documents.add(document);
        }
        return out;
    }

    private String page(String path, JsonObject in) {
        if (path.endsWith("/Register/index")) {
            return "<html><body><h1>회원 가입</h1><form method=\"post\"><input name=\"id\"/><input name=\"pw\" type=\"password\"/></form></body></html>";
        }
        if (path.endsWith("/Terms")) {
            return "<html><body><h1>이용 약관</h1><p>서비스 이용 약관입니다.</p></body></html>";
        }
        JsonObject product = find(state.getAsJsonArray("products"), "No", str(in, "product"));
        if (product == null || !str(product, "Serial").equals(str(in, "serial"))) {
            return "<html><body><h1>리포트</h1><p>등록되지 않은 제품입니다.</p></body></html>";
        }
        JsonArray entries = timeline(str(product, "No"), str(in, "date"), str(in, "date"));
        return "<html><body><h1>" + str(product, "ChildName") + " " + str(in, "date") + " 리포트</h1><p>사용 시간 "
                + product.get("UsedTime").getAsLong() + "분, 기록 " + entries.size() + "건</p></body></html>";
    }

    private JsonArray products(String owner) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            if (owner.equals(str(product, "Owner"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"No", "Serial", "ChildName", "Gender", "PhoneNumber", "ExpireDate", "Status"}) {
                    item.add(key, product.get(key));
                }
                item.addProperty("Expire", String.valueOf(expire(product)));
                out.add(item);
            }
        }
        return out;
    }

    /** Days left until the expiry date, negative once it has passed. */
    private static long expire(JsonObject product) {
        return ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of(ZONE)), LocalDate.parse(str(product, "ExpireDate")));
    }

    private JsonObject account(String id, String pw, boolean partner) {
        JsonObject account = find(state.getAsJsonArray("accounts"), "Id", id);
        if (account == null || !str(account, "Password").equals(pw) || account.get("Partner").getAsBoolean() != partner) {
            return null;
        }
        return account;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String first(JsonObject o, String a, String b) {
        return o.has(a) ? str(o, a) : str(o, b);
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject out = new JsonObject();
        out.addProperty("Result", "Success");
        if (key != null) {
            out.add(key, new Gson().toJsonTree(value));
        }
        return out;
    }

    private static JsonObject fail(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Result", "Fail");
        out.addProperty("Message", message);
        return out;
    }

    private static JsonObject systemFail(String message) {
        JsonObject out = fail(message);
        out.addProperty("Result", "SystemFail");
        return out;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        return format.format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query, then the body: JSON, or a form. */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject out = new JsonObject();
        form(out, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String text = body.toString(StandardCharsets.UTF_8).trim();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (text.startsWith("{")) {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            for (String key : json.keySet()) {
                out.add(key, json.get(key));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(out, text);
        } else if (type.startsWith("multipart/form-data")) {
            out.addProperty("file", text.length());
        }
        return out;
    }

    private static void form(JsonObject out, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
