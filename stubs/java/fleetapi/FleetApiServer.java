// Stand-in for the app's fleet API server (not the real server). It serves every endpoint of
// api/BridgeStoneApi under /api/v2/ on 127.0.0.1, keeps what the app saves in memory and reads its
// seed and catalogue data from the JSON files in the data directory (stubs/data).
package fleetapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FleetApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String EXPIRED = "Signature has expired.";
    private static final int PAGE_SIZE = 10;
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000L;
    /** Endpoints whose reply beans carry no "response" status block: auth failures answer HTTP 401. */
    private static final Set<String> NO_STATUS_BLOCK = Set.of("launchData", "relaunch_check", "productlisting",
            "updateProductViews", "brandPatternlisting", "getCities");
    private static final Set<String> ENDPOINTS = Set.of("token", "token/refresh", "loginUser", "loginOTP", "verifyOTP",
            "relaunch_check", "launchData", "viewProfile", "updateProfile", "saveImages", "savePushToken", "customerList",
            "search", "addCustomer", "updateCustomerDetail", "customerDetail", "addfleetDetails", "getState", "getCity",
            "getCities", "productlisting", "updateProductViews", "brandPatternlisting", "saveSession", "saveSessionMessage",
            "sessionList", "saveCalcSession", "getSavingReport", "contactUs");
    /** Endpoints whose callers read an error message from data.message. */
    private static final Set<String> DATA_MESSAGE = Set.of("saveImages", "contactUs", "getState", "getCity");
    /** saveImages/ folders whose stored files are named by a storage host the app parses (visiting cards: the fleet screen; profile photos: the profile screens). */
    private static final Map<String, String> STORAGE_HOSTS = Map.of("card", "https://cards.storage.example/", "profile", "https://media.example/");
    private static final Map<String, String> CALCULATORS = Map.of("1", "CPKM calculator (one life)",
            "2", "CPKM calculator (multiple life)", "3", "Fuel savings calculator");

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final String origin;

    private final JsonArray clients;
    private final long accessLifetimeMs;
    private final long refreshLifetimeMs;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();

    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final Map<String, String[]> pendingOtps = new HashMap<>(); // email -> {code, expiry}
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Map<String, Map<String, String>> pushTokens = new LinkedHashMap<>();
    private final List<Map<String, String>> contactMessages = new ArrayList<>();

    private final JsonArray states;
    private final JsonObject launch;
    private final JsonArray products;
    private final JsonArray brands;
    private int catalogueVersion = 1;
    private final Map<String, Integer> deviceCatalogue = new HashMap<>();
    private final Map<String, Integer> productViews = new HashMap<>();

    private final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> fleets = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    private int nextCustomer = 1;
    private int nextFleet = 1;
    private int nextSession = 1;

    private static final class Session {
        String id;
        String customerId;
        String salesExecutiveId;
        String dataJson = "";
        LocalDateTime created = LocalDateTime.now();
        final List<String> messages = new ArrayList<>();
        final Map<String, String> calculators = new LinkedHashMap<>();
    }

    private static final class Part {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    private FleetApiServer(int port, Path dataDir) throws IOException {
        JsonObject auth = read(dataDir.resolve("auth.json"));
        clients = auth.getAsJsonArray("clients");
        accessLifetimeMs = auth.get("access_lifetime_seconds").getAsLong() * 1000L;
        refreshLifetimeMs = auth.get("refresh_lifetime_seconds").getAsLong() * 1000L;
        for (JsonElement a : read(dataDir.resolve("accounts.json")).getAsJsonArray("accounts")) {
            Map<String, String> account = new LinkedHashMap<>();
            a.getAsJsonObject().entrySet().forEach(e -> account.put(e.getKey(), e.getValue().getAsString()));
            accounts.add(account);
        }
        states = read(dataDir.resolve("places.json")).getAsJsonArray("states");
        launch = read(dataDir.resolve("launch.json"));
        launch.remove("_comment");
        products = read(dataDir.resolve("products.json")).getAsJsonArray("listing");
        brands = read(dataDir.resolve("brands.json")).getAsJsonArray("brands");
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fleet-api-stub");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement p : products) prepareProduct(p.getAsJsonObject());
    }

    public static FleetApiServer start(int port, Path dataDir) {
        try {
            FleetApiServer server = new FleetApiServer(port, dataDir);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("fleet API stub could not start", e);
        }
    }

    public String baseUrl() {
        return origin + "/api/v2/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Makes every access token issued so far expire now (refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        accessTokens.replaceAll((token, expiry) -> System.currentTimeMillis() - 1);
    }

    /** The last OTP made for the account with this e-mail (login or mobile verification), or null. */
    public synchronized String lastOtp(String email) {
        return lastOtps.get(email == null ? null : email.toLowerCase(Locale.ROOT));
    }

    /** Marks the launch data and catalogue as changed, so each device's next relaunch_check says "True". */
    public synchronized void touchCatalogue() {
        catalogueVersion++;
    }

    /** The push token last saved for this user uuid, or null. */
    public synchronized String pushToken(String userUuid) {
        Map<String, String> entry = pushTokens.get(userUuid);
        return entry == null ? null : entry.get("device_token");
    }

    /** How often updateProductViews/ recorded a view of this product id. */
    public synchronized int productViews(String productId) {
        return productViews.getOrDefault(productId, 0);
    }

    /** Copies of the contact-us messages received so far. */
    public synchronized List<Map<String, String>> contactMessages() {
        List<Map<String, String>> copy = new ArrayList<>();
        contactMessages.forEach(m -> copy.add(new LinkedHashMap<>(m)));
        return copy;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        FleetApiServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println(server.baseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/media/") && ("GET".equals(method) || "HEAD".equals(method))) {
                byte[] bytes;
                String type;
                synchronized (this) {
                    bytes = media.get(path.substring("/media/".length()));
                    type = mediaTypes.get(path.substring("/media/".length()));
                }
                if (bytes == null) {
                    send(ex, 404, Map.of("detail", "Not found."));
                } else {
                    ex.getResponseHeaders().set("Content-Type", type);
                    ex.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write("HEAD".equals(method) ? new byte[0] : bytes);
                    }
                }
                return;
            }
            if (!path.startsWith("/api/v2/") || !ENDPOINTS.contains(path.substring(8).replaceAll("/+$", ""))) {
                send(ex, 404, Map.of("detail", "Not found."));
                return;
            }
            if (!"POST".equals(method)) {
                send(ex, 405, Map.of("detail", "Method \"" + method + "\" not allowed."));
                return;
            }
            String endpoint = path.substring("/api/v2/".length()).replaceAll("/+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new HashMap<>();
            Map<String, Part> parts = new HashMap<>();
            if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, form, parts);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Object[] reply;
            synchronized (this) {
                reply = dispatch(endpoint, ex.getRequestHeaders().getFirst("Authorization"), form, parts);
            }
            send(ex, (Integer) reply[0], reply[1]);
        } catch (RuntimeException e) {
            send(ex, 500, Map.of("detail", "Server error: " + e));
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, Part> parts) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte keeps offsets
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length();
            if (text.startsWith("--", headerStart)) break;
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = text.substring(headerStart, headerEnd);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, next);
            if (headers.matches("(?s).*\\bfilename=\"[^\"]*\".*")) {
                part.fileName = headers.replaceAll("(?s).*\\bfilename=\"([^\"]*)\".*", "$1");
                part.contentType = headers.matches("(?is).*content-type:.*")
                        ? headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
                parts.put(name, part);
            } else {
                String value = new String(part.bytes, StandardCharsets.UTF_8);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = new JsonParser().parse(value).getAsString(); // Retrofit's Gson converter quotes String parts
                }
                form.put(name, value);
            }
            start = next + 2;
        }
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- replies

    private static Object[] reply(int status, Object body) {
        return new Object[]{status, body};
    }

    private static Map<String, Object> status(String result, String message) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", result);
        response.put("message", message);
        return response;
    }

    private static Object[] ok(String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", status("success", message));
        if (data != null) body.put("data", data);
        return reply(200, body);
    }

    private static Object[] error(String endpoint, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", status("error", message));
        if (DATA_MESSAGE.contains(endpoint)) body.put("data", Map.of("message", message));
        return reply(200, body);
    }

    /** Reply of saveSession/, saveSessionMessage/ and saveCalcSession/: data sits inside "response". */
    private static Object[] sessionReply(String message, String sessionId) {
        Map<String, Object> response = status("success", message);
        response.put("data", Map.of("session_id", sessionId));
        return reply(200, Map.of("response", response));
    }

    private static String v(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    /** Null when the bearer access token is valid, else the refusal message. */
    private String authProblem(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7) || header.substring(7).trim().isEmpty()) {
            return "Authentication credentials were not provided.";
        }
        Long expiry = accessTokens.get(header.substring(7).trim());
        if (expiry == null) return "Error decoding signature.";
        return expiry < System.currentTimeMillis() ? EXPIRED : null;
    }

    // ---------------------------------------------------------------- endpoints

    private Object[] dispatch(String endpoint, String authorization, Map<String, String> f, Map<String, Part> parts) {
        if (endpoint.equals("token")) {
            for (JsonElement c : clients) {
                JsonObject client = c.getAsJsonObject();
                if (client.get("username").getAsString().equals(v(f, "username"))
                        && client.get("password").getAsString().equals(v(f, "password"))) {
                    String access = token();
                    String refresh = token();
                    accessTokens.put(access, System.currentTimeMillis() + accessLifetimeMs);
                    refreshTokens.put(refresh, System.currentTimeMillis() + refreshLifetimeMs);
                    return reply(200, Map.of("refresh", refresh, "access", access));
                }
            }
            return reply(401, Map.of("detail", "No active account found with the given credentials"));
        }
        if (endpoint.equals("token/refresh")) {
            Long expiry = refreshTokens.get(v(f, "refresh"));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                return reply(401, Map.of("detail", "Token is invalid or expired", "code", "token_not_valid"));
            }
            String access = token();
            accessTokens.put(access, System.currentTimeMillis() + accessLifetimeMs);
            return reply(200, Map.of("access", access));
        }
        String problem = authProblem(authorization);
        if (problem != null) {
            boolean noStatusBlock = NO_STATUS_BLOCK.contains(endpoint) || (endpoint.equals("getState") && f.containsKey("stateid"));
            return noStatusBlock ? reply(401, Map.of("detail", problem, "response", status("error", problem)))
                    : error(endpoint, problem);
        }
        switch (endpoint) {
            case "loginUser": return loginUser(f);
            case "loginOTP": return loginOtp(f);
            case "verifyOTP": return verifyOtp(f);
            case "relaunch_check": return relaunchCheck(f);
            case "launchData": {
                JsonObject body = launch.deepCopy();
                body.add("response", GSON.toJsonTree(status("success", "Launch data fetched successfully.")));
                return reply(200, body);
            }
            case "viewProfile": {
                Map<String, String> account = accountBy("user_uuid", v(f, "user_uuid"));
                return account == null ? error(endpoint, "User not found.") : ok("Profile fetched successfully.", profileData(account));
            }
            case "updateProfile": return updateProfile(f);
            case "saveImages": return saveImage(f, parts);
            case "savePushToken": {
                if (accountBy("user_uuid", v(f, "uuid")) == null) return error(endpoint, "User not found.");
                Map<String, String> entry = new LinkedHashMap<>(f);
                entry.remove("uuid");
                pushTokens.put(v(f, "uuid"), entry);
                return ok("Push token saved successfully.", null);
            }
            case "customerList": return customerList(f);
            case "search": return search(f);
            case "addCustomer": return addCustomer(f);
            case "updateCustomerDetail": return updateCustomer(f);
            case "customerDetail": {
                Map<String, String> customer = ownedCustomer(f);
                return customer == null ? error(endpoint, "Customer not found.")
                        : ok("Customer details fetched successfully.", List.of(customerDetail(customer)));
            }
            case "addfleetDetails": return addFleet(f);
            case "getState": {
                String id = v(f, "stateid");
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement s : states) {
                    JsonObject state = s.getAsJsonObject();
                    if (id.isEmpty() || id.equals(state.get("state_id").getAsString())) {
                        list.add(Map.of("state_id", state.get("state_id").getAsString(),
                                "state_name", state.get("state_name").getAsString(), "active", state.get("active").getAsInt()));
                    }
                }
                return ok("States fetched successfully.", Map.of("state_data", list, "message", "States fetched successfully."));
            }
            case "getCity":
            case "getCities": {
                String stateId = v(f, "state_id");
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement s : states) {
                    JsonObject state = s.getAsJsonObject();
                    if (stateId.isEmpty() || stateId.equals(state.get("state_id").getAsString())) {
                        for (JsonElement c : state.getAsJsonArray("cities")) {
                            list.add(Map.of("city_id", c.getAsJsonObject().get("city_id").getAsString(),
                                    "city_name", c.getAsJsonObject().get("city_name").getAsString(),
                                    "state_id", state.get("state_id").getAsString(), "active", state.get("active").getAsInt()));
                        }
                    }
                }
                return ok("Cities fetched successfully.", Map.of("city_data", list, "message", "Cities fetched successfully."));
            }
            case "productlisting":
                return ok("Products fetched successfully.", Map.of("listing", products));
            case "updateProductViews": {
                for (JsonElement p : products) {
                    if (p.getAsJsonObject().get("product_id").getAsString().equals(v(f, "prod_id"))) {
                        productViews.merge(v(f, "prod_id"), 1, Integer::sum);
                        JsonArray one = new JsonArray();
                        one.add(p);
                        return ok("Product view recorded.", Map.of("listing", one));
                    }
                }
                return error(endpoint, "Product not found.");
            }
            case "brandPatternlisting": {
                JsonArray list = new JsonArray();
                for (JsonElement b : brands) {
                    JsonObject brand = b.getAsJsonObject().deepCopy();
                    if (!v(f, "brand_id").isEmpty() && !v(f, "brand_id").equals(brand.get("brand_id").getAsString())) continue;
                    for (JsonElement p : brand.getAsJsonArray("pattern")) p.getAsJsonObject().add("bid", brand.get("brand_id"));
                    list.add(brand);
                }
                return ok("Brands fetched successfully.", Map.of("listing", list));
            }
            case "saveSession": return saveSession(f);
            case "saveSessionMessage": return saveSessionMessage(f);
            case "sessionList": return sessionList(f);
            case "saveCalcSession": return saveCalcSession(f);
            case "getSavingReport": return savingReport(f);
            case "contactUs": {
                for (String key : List.of("f_name", "email", "message")) {
                    if (v(f, key).isEmpty()) return error(endpoint, "Please fill in " + key.replace("f_name", "first name") + ".");
                }
                Map<String, String> message = new LinkedHashMap<>(f);
                message.put("received_at", LocalDateTime.now().toString());
                contactMessages.add(message);
                String thanks = "Thank you for contacting us. We will get back to you shortly.";
                return ok(thanks, Map.of("message", thanks));
            }
            default:
                return reply(404, Map.of("detail", "Not found."));
        }
    }

    // ---------------------------------------------------------------- accounts, login, OTP

    private Map<String, String> accountBy(String key, String value) {
        for (Map<String, String> account : accounts) {
            if (!value.isEmpty() && account.get(key).equalsIgnoreCase(value)) return account;
        }
        return null;
    }

    private int[] customerCounts(Map<String, String> account) {
        LocalDate today = LocalDate.now();
        LocalDate weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int[] counts = new int[3];
        for (Map<String, String> c : customers.values()) {
            if (c.get("sales_executive_id").equals(account.get("sales_executive_id"))) {
                LocalDate created = LocalDate.parse(c.get("created_at"));
                counts[0]++;
                counts[1] += created.isBefore(weekStart) ? 0 : 1;
                counts[2] += created.isBefore(today.withDayOfMonth(1)) ? 0 : 1;
            }
        }
        return counts;
    }

    private Map<String, Object> loginData(Map<String, String> a) {
        int[] counts = customerCounts(a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("first_name", a.get("first_name"));
        d.put("last_name", a.get("last_name"));
        d.put("email_id", a.get("email"));
        d.put("telephone", a.get("telephone"));
        d.put("user_image", a.get("user_image"));
        d.put("user_designation", a.get("user_designation"));
        d.put("gender", a.get("gender"));
        d.put("sales_executive_id", a.get("sales_executive_id"));
        d.put("user_uuid", a.get("user_uuid"));
        d.put("total_customer", String.valueOf(counts[0]));
        d.put("this_week", String.valueOf(counts[1]));
        d.put("this_month", String.valueOf(counts[2]));
        return d;
    }

    private Map<String, Object> profileData(Map<String, String> a) {
        int[] counts = customerCounts(a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("firstname", a.get("first_name"));
        d.put("lastname", a.get("last_name"));
        for (String key : List.of("email", "telephone", "user_image", "user_designation", "pincode", "account_id",
                "phone_verify", "user_uuid", "gender")) {
            d.put(key, a.get(key));
        }
        d.put("total_customer", String.valueOf(counts[0]));
        d.put("this_week", String.valueOf(counts[1]));
        d.put("this_month", String.valueOf(counts[2]));
        return d;
    }

    private Object[] loginUser(Map<String, String> f) {
        Map<String, String> account = accountBy("email", v(f, "email_id"));
        if (account == null || !account.get("password").equals(f.getOrDefault("password", ""))) {
            return error("loginUser", "Invalid email or password.");
        }
        // The app downloads the launch data right after this login, so the device has the current catalogue.
        deviceCatalogue.put(account.get("user_uuid") + "|" + v(f, "uniqueDeviceId"), catalogueVersion);
        return ok("Login successful.", loginData(account));
    }

    private Map<String, String> otpAccount(Map<String, String> f) {
        return v(f, "email_id").isEmpty() ? accountBy("user_uuid", v(f, "user_uuid")) : accountBy("email", v(f, "email_id"));
    }

    private Object[] loginOtp(Map<String, String> f) {
        Map<String, String> account = otpAccount(f);
        if (account == null) return error("loginOTP", "No account found for these details.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        String email = account.get("email").toLowerCase(Locale.ROOT);
        pendingOtps.put(email, new String[]{code, String.valueOf(System.currentTimeMillis() + OTP_LIFETIME_MS)});
        lastOtps.put(email, code);
        return ok(v(f, "mobile_no").isEmpty() ? "OTP sent to your registered email." : "OTP sent to " + v(f, "mobile_no") + ".", null);
    }

    private Object[] verifyOtp(Map<String, String> f) {
        Map<String, String> account = otpAccount(f);
        if (account == null) return error("verifyOTP", "No account found for these details.");
        String[] pending = pendingOtps.get(account.get("email").toLowerCase(Locale.ROOT));
        if (pending == null || !pending[0].equals(v(f, "activation_code"))) return error("verifyOTP", "Invalid OTP.");
        pendingOtps.remove(account.get("email").toLowerCase(Locale.ROOT));
        if (Long.parseLong(pending[1]) < System.currentTimeMillis()) {
            return error("verifyOTP", "OTP has expired. Please request a new one.");
        }
        if (!v(f, "mobile_number").isEmpty()) {
            account.put("telephone", v(f, "mobile_number"));
            account.put("phone_verify", "1");
        }
        return ok("OTP verified successfully.", loginData(account));
    }

    private Object[] relaunchCheck(Map<String, String> f) {
        String key = v(f, "user_uuid") + "|" + v(f, "uniqueDeviceId");
        Integer seen = deviceCatalogue.put(key, catalogueVersion);
        String changed = seen != null && seen == catalogueVersion ? "False" : "True";
        return ok("Relaunch checked.", Map.of("status", changed, "sync_id", String.valueOf(catalogueVersion)));
    }

    private Object[] updateProfile(Map<String, String> f) {
        Map<String, String> account = accountBy("user_uuid", v(f, "user_uuid"));
        if (account == null) return error("updateProfile", "User not found.");
        Map<String, String> other = accountBy("email", v(f, "email"));
        if (other != null && other != account) return error("updateProfile", "This email is already in use.");
        if (f.containsKey("first_name") && v(f, "first_name").isEmpty()) return error("updateProfile", "First name is required.");
        if (!v(f, "telephone").isEmpty() && !v(f, "telephone").equals(account.get("telephone"))) account.put("phone_verify", "0");
        for (String key : List.of("first_name", "last_name", "user_image", "pincode", "telephone", "email")) {
            if (f.containsKey(key) && !(key.equals("email") && v(f, key).isEmpty())) account.put(key, v(f, key));
        }
        return ok("Profile updated successfully.", profileData(account));
    }

    // ---------------------------------------------------------------- images and files

    private String store(String key, byte[] bytes, String type) {
        media.put(key, bytes);
        mediaTypes.put(key, type);
        return origin + "/media/" + key;
    }

    private Object[] saveImage(Map<String, String> f, Map<String, Part> parts) {
        Part file = parts.containsKey("image") ? parts.get("image") : parts.values().stream().findFirst().orElse(null);
        if (file == null || file.bytes.length == 0) return error("saveImages", "No image received.");
        String folder = v(f, "folder").replaceAll("[^A-Za-z0-9_-]", "");
        String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String key = (folder.isEmpty() ? "misc" : folder) + "/" + token().substring(0, 12) + "_" + name;
        String url = store(key,
                file.bytes, !file.contentType.contains("*") ? file.contentType : name.matches("(?i).*\\.png") ? "image/png"
                        : name.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
        // Folders with a storage host answer the host plus the key (the bytes stay at /media/<key>): the app's screens take
        // the part after that host as the key of a downloaded copy.
        if (STORAGE_HOSTS.containsKey(folder)) url = STORAGE_HOSTS.get(folder) + key;
        return ok("Image uploaded successfully.", Map.of("path", url, "message", "Image uploaded successfully."));
    }

    private void prepareProduct(JsonObject p) {
        for (String list : List.of("app_chart", "categories_filter", "available_tyre", "benefits", "feature", "product_images")) {
            for (JsonElement item : p.getAsJsonArray(list)) item.getAsJsonObject().add("product_id", p.get("product_id"));
        }
        p.getAsJsonObject("technicaldata").add("product_id", p.get("product_id"));
        for (String list : List.of("app_chart", "product_images")) {
            for (JsonElement item : p.getAsJsonArray(list)) {
                String name = item.getAsJsonObject().get("image").getAsString();
                item.getAsJsonObject().addProperty("image", store("catalogue/" + name, picture(name), "image/png"));
            }
        }
        List<String> lines = new ArrayList<>(List.of(p.get("product_name").getAsString() + " (" + p.get("model").getAsString() + ")", "",
                p.get("product_description").getAsString(), "Price: " + p.get("price").getAsString() + " " + p.get("currency").getAsString(), ""));
        for (JsonElement b : p.getAsJsonArray("benefits")) lines.add("Benefit: " + b.getAsJsonObject().get("benefit").getAsString());
        for (JsonElement b : p.getAsJsonArray("feature")) {
            lines.add("Feature: " + b.getAsJsonObject().get("benefit").getAsString() + " - " + b.getAsJsonObject().get("desc").getAsString());
        }
        p.getAsJsonObject("technicaldata").entrySet().forEach(e -> lines.add(e.getKey().replace('_', ' ') + ": " + e.getValue().getAsString()));
        p.addProperty("product_PDF", store("catalogue/product_" + p.get("product_id").getAsString() + ".pdf", Pdf.render(lines), "application/pdf"));
    }

    /** A small PNG picture for a catalogue image: its colour comes from the name. */
    private static byte[] picture(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, (x + y) % 8 < 4 ? name.hashCode() & 0xFFFFFF : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- customers and fleets

    private Map<String, String> ownedCustomer(Map<String, String> f) {
        Map<String, String> customer = customers.get(v(f, "customer_id"));
        if (customer == null || (!v(f, "sales_executive_id").isEmpty()
                && !customer.get("sales_executive_id").equals(v(f, "sales_executive_id")))) {
            return null;
        }
        return customer;
    }

    private String stateName(String stateId) {
        for (JsonElement s : states) {
            if (s.getAsJsonObject().get("state_id").getAsString().equals(stateId)) {
                return s.getAsJsonObject().get("state_name").getAsString();
            }
        }
        return "";
    }

    private static String[] splitName(String name) {
        int space = name.indexOf(' ');
        return space < 0 ? new String[]{name, ""} : new String[]{name.substring(0, space), name.substring(space + 1).trim()};
    }

    private List<Session> sessionsOf(String customerId) {
        List<Session> list = new ArrayList<>();
        sessions.values().stream().filter(s -> s.customerId.equals(customerId)).forEach(list::add);
        return list;
    }

    private Map<String, Object> customerItem(Map<String, String> c) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", c.get("id"));
        d.put("first_name", splitName(c.get("customer_name"))[0]);
        d.put("company_name", c.get("company_name"));
        d.put("email", c.get("email"));
        d.put("telephone", c.get("phone_number"));
        d.put("city", c.get("city"));
        d.put("session_count", String.valueOf(sessionsOf(c.get("id")).size()));
        d.put("fleet_info", fleets.get(c.get("id")));
        return d;
    }

    private Map<String, Object> customerDetail(Map<String, String> c) {
        Map<String, Object> d = new LinkedHashMap<>();
        String[] name = splitName(c.get("customer_name"));
        d.put("first_name", name[0]);
        d.put("last_name", name[1]);
        for (String key : List.of("phone_number", "email", "company_name", "city", "city_id")) d.put(key, c.get(key));
        d.put("state_name", stateName(c.get("state_id")));
        d.put("state_id", c.get("state_id"));
        d.put("user_id", c.get("sales_executive_id"));
        d.put("fleet_info", fleets.get(c.get("id")));
        List<Map<String, Object>> details = new ArrayList<>();
        for (Session s : sessionsOf(c.get("id"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("time", s.created.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            row.put("log_message", String.join("\n", s.messages));
            row.put("data_json", s.dataJson);
            row.put("session_id", s.id);
            row.put("created_at", s.created.toLocalDate().toString());
            details.add(row);
        }
        d.put("session_details", details);
        return d;
    }

    private Object[] customerList(Map<String, String> f) {
        Map<String, String> account = accountBy("sales_executive_id", v(f, "sales_executive_id"));
        if (account == null || (!v(f, "group_id").isEmpty() && !v(f, "group_id").equals(account.get("group_id")))) {
            return error("customerList", "Invalid sales executive.");
        }
        List<Map<String, String>> mine = new ArrayList<>();
        customers.values().stream().filter(c -> c.get("sales_executive_id").equals(account.get("sales_executive_id")))
                .forEach(c -> mine.add(0, c)); // newest first
        int page;
        try {
            page = Math.max(1, Integer.parseInt(v(f, "page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) data.add(customerItem(mine.get(i)));
        Map<String, Object> response = status("success", "Customers fetched successfully.");
        response.put("total_pages", String.valueOf((mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        response.put("total_count", String.valueOf(mine.size()));
        return reply(200, Map.of("response", response, "data", data));
    }

    private Object[] search(Map<String, String> f) {
        String se = v(f, "sales_executive_id");
        if (accountBy("sales_executive_id", se) == null) return error("search", "Invalid sales executive.");
        String text = v(f, "searchItems").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> c : customers.values()) {
            boolean hit = false;
            for (String key : List.of("customer_name", "company_name", "email", "phone_number", "city")) {
                hit |= c.get(key).toLowerCase(Locale.ROOT).contains(text);
            }
            if (c.get("sales_executive_id").equals(se) && hit && !text.isEmpty()) data.add(customerItem(c));
        }
        Map<String, Object> response = status("success", data.size() + " customer(s) found.");
        response.put("total_pages", data.isEmpty() ? "0" : "1");
        response.put("total_count", String.valueOf(data.size()));
        return reply(200, Map.of("response", response, "data", data));
    }

    private Object[] addCustomer(Map<String, String> f) {
        String se = v(f, "sales_executive_id");
        if (accountBy("sales_executive_id", se) == null) return error("addCustomer", "Invalid sales executive.");
        if (v(f, "customer_name").isEmpty() || v(f, "phone_number").isEmpty()) {
            return error("addCustomer", "Customer name and phone number are required.");
        }
        for (Map<String, String> c : customers.values()) {
            if (c.get("sales_executive_id").equals(se) && (c.get("phone_number").equals(v(f, "phone_number"))
                    || (!v(f, "email").isEmpty() && c.get("email").equalsIgnoreCase(v(f, "email"))))) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("response", status("exists", "Customer already exists."));
                body.put("data", Map.of("customer_id", c.get("id"), "fleet_info", fleets.get(c.get("id"))));
                return reply(200, body);
            }
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(nextCustomer++));
        c.put("sales_executive_id", se);
        for (String key : List.of("customer_name", "phone_number", "email", "company_name", "city", "city_id", "state_id")) {
            c.put(key, v(f, key));
        }
        c.put("created_at", LocalDate.now().toString());
        customers.put(c.get("id"), c);
        fleets.put(c.get("id"), new ArrayList<>());
        return ok("Customer added successfully.", Map.of("customer_id", c.get("id"), "fleet_info", fleets.get(c.get("id"))));
    }

    private Object[] updateCustomer(Map<String, String> f) {
        Map<String, String> c = ownedCustomer(f);
        if (c == null) return error("updateCustomerDetail", "Customer not found.");
        if ((f.containsKey("customer_name") && v(f, "customer_name").isEmpty())
                || (f.containsKey("phone_number") && v(f, "phone_number").isEmpty())) {
            return error("updateCustomerDetail", "Customer name and phone number are required.");
        }
        for (String key : List.of("customer_name", "phone_number", "email", "company_name", "city", "city_id", "state_id")) {
            if (f.containsKey(key)) c.put(key, v(f, key));
        }
        return ok("Customer details updated successfully.", Map.of("customer_id", c.get("id"), "fleet_info", fleets.get(c.get("id"))));
    }

    private Object[] addFleet(Map<String, String> f) {
        Map<String, String> c = ownedCustomer(f);
        if (c == null) return error("addfleetDetails", "Customer not found.");
        Map<String, String> fleet = null;
        for (Map<String, String> existing : fleets.get(c.get("id"))) {
            fleet = existing.get("id").equals(v(f, "fleet_id")) ? existing : fleet;
        }
        if (fleet == null) {
            fleet = new LinkedHashMap<>();
            fleet.put("id", String.valueOf(nextFleet++));
            fleets.get(c.get("id")).add(fleet);
        }
        fleet.put("sales_executive_id", v(f, "sales_executive_id").isEmpty() ? c.get("sales_executive_id") : v(f, "sales_executive_id"));
        fleet.put("total_no_of_vehicles", v(f, "total_no_of_wheels"));
        for (String key : List.of("avg_tyre_demand", "no_radial", "no_bias", "current_tyre_size", "brand_in_use", "customer_visiting_card")) {
            fleet.put(key, v(f, key));
        }
        // The size and brand lists are stored as JSON and answered re-serialised (so a client's "\/" escapes are gone).
        for (String key : List.of("current_tyre_size", "brand_in_use")) {
            try {
                JsonElement list = new JsonParser().parse(fleet.get(key));
                if (list.isJsonArray()) fleet.put(key, GSON.toJson(list));
            } catch (RuntimeException notJson) {
                // kept as sent
            }
        }
        return ok("Fleet details saved successfully.", List.of(customerDetail(c)));
    }

    // ---------------------------------------------------------------- sessions and calculators

    private Session sessionFor(Map<String, String> c, String sessionId) {
        Session s = sessions.get(sessionId);
        if (s == null || !s.customerId.equals(c.get("id"))) {
            s = new Session();
            s.id = String.format("SE%05d", nextSession++);
            s.customerId = c.get("id");
            s.salesExecutiveId = c.get("sales_executive_id");
            sessions.put(s.id, s);
        }
        return s;
    }

    private Object[] saveSession(Map<String, String> f) {
        Map<String, String> c = ownedCustomer(f);
        if (c == null) return error("saveSession", "Customer not found.");
        if (v(f, "data_json").isEmpty()) return error("saveSession", "Session data is required.");
        Session s = sessionFor(c, v(f, "session_id"));
        s.dataJson = v(f, "data_json");
        return sessionReply("Session saved successfully.", s.id);
    }

    private Object[] saveSessionMessage(Map<String, String> f) {
        Session s = sessions.get(v(f, "session_id"));
        if (s == null || (!v(f, "customer_id").isEmpty() && !s.customerId.equals(v(f, "customer_id")))) {
            return error("saveSessionMessage", "Session not found.");
        }
        if (v(f, "message").isEmpty()) return error("saveSessionMessage", "Message is required.");
        s.messages.add(v(f, "message"));
        return sessionReply("Message saved successfully.", s.id);
    }

    private Object[] sessionList(Map<String, String> f) {
        String se = v(f, "sales_executive_id");
        if (accountBy("sales_executive_id", se) == null) return error("sessionList", "Invalid sales executive.");
        LocalDate from;
        LocalDate to;
        int month;
        try {
            from = v(f, "date_from").isEmpty() ? null : LocalDate.parse(v(f, "date_from"));
            to = v(f, "date_to").isEmpty() ? null : LocalDate.parse(v(f, "date_to"));
            month = v(f, "month").isEmpty() ? 0 : Integer.parseInt(v(f, "month"));
        } catch (RuntimeException e) {
            return error("sessionList", "Dates must be yyyy-MM-dd and month MM.");
        }
        int count = 0;
        for (Session s : sessions.values()) {
            LocalDate day = s.created.toLocalDate();
            boolean inRange;
            if (month != 0) { // month wins over dates: sessions of that month this year
                inRange = day.getMonthValue() == month && day.getYear() == LocalDate.now().getYear();
            } else {
                inRange = (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
            }
            count += s.salesExecutiveId.equals(se) && inRange ? 1 : 0;
        }
        return reply(200, Map.of("response", status("success", "Sessions counted successfully."), "count", String.valueOf(count)));
    }

    private Object[] saveCalcSession(Map<String, String> f) {
        Map<String, String> c = ownedCustomer(f);
        if (c == null) return error("saveCalcSession", "Customer not found.");
        if (!CALCULATORS.containsKey(v(f, "calculator_id"))) return error("saveCalcSession", "Unknown calculator.");
        try {
            new JsonParser().parse(v(f, "data_json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("saveCalcSession", "Calculator data is not valid JSON.");
        }
        Session s = sessionFor(c, v(f, "session_id"));
        s.calculators.put(v(f, "calculator_id"), v(f, "data_json"));
        return sessionReply("Calculator data saved successfully.", s.id);
    }

    private Object[] savingReport(Map<String, String> f) {
        Session s = sessions.get(v(f, "session_id"));
        String json = s == null ? null : s.calculators.get(v(f, "calculator_id"));
        if (json == null || (!v(f, "customer_id").isEmpty() && !s.customerId.equals(v(f, "customer_id")))) {
            return error("getSavingReport", "No saved calculator data for this session.");
        }
        Map<String, String> c = customers.get(s.customerId);
        List<String> lines = new ArrayList<>(List.of("Savings report - " + CALCULATORS.get(v(f, "calculator_id")),
                "Customer: " + c.get("company_name") + " (" + c.get("customer_name") + ")",
                "Session: " + s.id + "    Date: " + LocalDate.now(), ""));
        flatten("", new JsonParser().parse(json), lines);
        String url = store("reports/" + s.id + "_calc" + v(f, "calculator_id") + "_" + token().substring(0, 8) + ".pdf",
                Pdf.render(lines), "application/pdf");
        return ok("Report created successfully.", Map.of("file_path", url));
    }

    private static void flatten(String path, JsonElement e, List<String> lines) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> flatten((path.isEmpty() ? "" : path + " / ") + x.getKey().replace('_', ' '), x.getValue(), lines));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) flatten(path + " " + (i + 1), e.getAsJsonArray().get(i), lines);
        } else {
            lines.add(path + ": " + (e.isJsonNull() ? "" : e.getAsString()));
        }
    }
}
