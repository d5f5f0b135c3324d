// Stand-in for the app's cloud: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that
// keeps one account, its devices with channels, records and messages in memory, seeded from
// cloud-data.json beside this file, and answers each API request of the app from that state.
// Wire format (the client stand-in in com.hsview.client speaks it): POST /<method> with the JSON body
// {"method","data"}, the login in the X-Auth-User / X-Auth-Password headers and the phone's id in X-Terminal-Id; the answer is
// {"code","desc","reminder","data"}, code 0 meaning success.
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudServer {
    /** The system property naming the seed data file; by default the file beside this class. */
    public static final String DATA_PROPERTY = "cloud.data";
    public static final String DEFAULT_DATA = "stubs/cloudserver/cloud-data.json";
    /** The system property naming the port; by default the one the app's server config names. */
    public static final String PORT_PROPERTY = "cloud.port";
    public static final int DEFAULT_PORT = 18480;

    private static CloudServer running;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private SpeedTestServer speedTest;
    private final Gson gson = new Gson();
    private JsonObject account;
    private JsonArray devices;
    private JsonArray records;
    /** When the cloud records were loaded: none has changed since. */
    private long recordsLoadedAt;
    private JsonArray localRecords;
    private JsonArray condensedRecords;
    private JsonArray messages;
    private JsonArray systemMessages;
    private JsonArray pushMessages;
    /** The account's face library: its members (featureId, nickname, memberRole), each with its pictures (features: imageId, featureUrl). */
    private JsonArray faceLibrary;
    private long nextFaceImageId = 1;
    private JsonObject globalConfig;
    private JsonArray groups;
    private JsonArray scenes;
    private JsonArray countries;
    private JsonArray popList;
    private JsonArray activityPops;
    private JsonObject startUpAdverts;
    private final JsonArray questionnaireAnswers = new JsonArray();
    private JsonArray families;
    private JsonArray popMessages;
    private JsonArray unboundDevices;
    private JsonArray otherAccountDevices;
    /** The add-device type list: big categories, each with its sections and their products. */
    private JsonArray deviceCategories;
    private final JsonArray shareApplications = new JsonArray();
    private JsonObject autoUpdate;
    /** The React Native modules whose bundles the cloud serves: app id, base version, forced update and the bundle's script. */
    private JsonArray rnModules;
    private boolean cloudDecode = true;
    /** The user experience plan's switch, "on" or "off" (off until set). */
    private String userExperience = "off";
    /** The advert push switch: set as "1"/"0", read back as "on"/"off" (MineApiClient, AutoUpdatePresenter). */
    private boolean advertPush;
    /** The newsletter subscription of the account's e-mail, "enable" or "disable" (not subscribed until set). */
    private String subscription = "disable";
    /** The user's tags (such as the media mode the Me tab's settings report), by type. */
    private final JsonObject userTags = new JsonObject();
    private long nextGroupId = 1;
    private int failedLogins;
    private final JsonArray loginHistory = new JsonArray();
    private final Map<String, String> validCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    /** The accounts registered (and the one signed in before another), by lower-case name; they share the one account's data. */
    private final Map<String, JsonObject> registered = new HashMap<>();
    private long nextUserId = 20001;
    private final java.util.Random random = new java.util.Random();

    interface Handler {
        Object handle(Call call) throws Refusal;
    }

    /** One request as the handlers read it. */
    static final class Call {
        final String method;
        final JsonObject data;
        final String authUser;
        final String authPassword;
        /** The phone the request comes from. */
        String terminalId = "";

        Call(String method, JsonObject data, String authUser, String authPassword) {
            this.method = method;
            this.data = data;
            this.authUser = authUser;
            this.authPassword = authPassword;
        }

        String string(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** The number asked for under key when above 0, else otherwise. */
    private static int positive(JsonObject data, String key, int otherwise) {
        return data.has(key) && data.get(key).getAsInt() > 0 ? data.get(key).getAsInt() : otherwise;
    }

    private Map<String, Object> userTagList() {
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, JsonElement> tag : userTags.entrySet()) {
            tags.add(tag.getValue());
        }
        Map<String, Object> out = new HashMap<>();
        out.put("tags", tags);
        return out;
    }

    /** A refused request: its code and description go back to the app. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** Starts the stand-in on the port of the cloud.port property (default 18480) and returns it. */
    public static int start() throws IOException {
        return start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /** Starts the stand-in once on 127.0.0.1 (port 0 picks a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (running == null) {
            String data = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
            running = new CloudServer(port, new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
            running.server.start();
        }
        return running.port();
    }

    /** The input of the device's last call of the service (as the device would have heard it), taken off the device; null when none came. */
    public static synchronized JsonElement takeServiceCall(String deviceId, String service) {
        if (running == null) {
            return null;
        }
        synchronized (running) {
            for (JsonElement e : running.devices) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("deviceId").getAsString().equals(deviceId) && d.has("serviceCalls")) {
                    return d.getAsJsonObject("serviceCalls").remove(service);
                }
            }
            return null;
        }
    }

    /** The PTZ position (panorama pixels x, y) the channel was last turned to from its panorama; null when none. */
    public static synchronized JsonObject ptzPosition(String deviceId, String channelId) {
        if (running == null) {
            return null;
        }
        synchronized (running) {
            try {
                JsonObject c = running.channel(deviceId, channelId);
                return c != null && c.has("ptzPosition") ? c.getAsJsonObject("ptzPosition").deepCopy() : null;
            } catch (Refusal refusal) {
                return null;
            }
        }
    }

    /** The share requests sent to other accounts' devices (deviceId, productId, owner), as their owners would see them. */
    public static synchronized JsonArray shareApplications() {
        if (running == null) {
            return new JsonArray();
        }
        synchronized (running) {
            return running.shareApplications.deepCopy();
        }
    }

    /** The ids of the devices the account has, as the cloud keeps them. */
    public static synchronized List<String> deviceIds() {
        List<String> ids = new ArrayList<>();
        if (running != null) {
            synchronized (running) {
                for (JsonElement e : running.devices) {
                    ids.add(e.getAsJsonObject().get("deviceId").getAsString());
                }
            }
        }
        return ids;
    }

    /** An account as the cloud shows it to others: its first and last two characters, the rest starred. */
    private static String maskAccount(String account) {
        if (account.length() <= 4) {
            return account.charAt(0) + "***";
        }
        return account.substring(0, 2) + "****" + account.substring(account.length() - 2);
    }

    public static synchronized String sentCode(String account) {
        if (running == null) {
            return null;
        }
        synchronized (running) {
            return running.validCodes.get(account.toLowerCase());
        }
    }

    /** Sets the canary flags the cloud keeps for the account (as its operators would). */
    public static synchronized void setCanary(String name, int canary) {
        synchronized (running) {
            JsonObject to = name.equalsIgnoreCase(running.username()) ? running.account : running.registered.get(name.toLowerCase());
            to.addProperty("canary", canary);
        }
    }

    /**
     * A device still to be added has joined a network (handed one over Bluetooth): it reaches the
     * cloud, which finds it online from now on. False when the cloud knows no such device to add.
     */
    public static synchronized boolean deviceJoined(String deviceId) {
        if (running == null) {
            return false;
        }
        synchronized (running) {
            for (JsonElement e : running.unboundDevices) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("deviceId").getAsString().equalsIgnoreCase(deviceId)) {
                    d.addProperty("status", "online");
                    return true;
                }
            }
            return false;
        }
    }

    /** The running stand-in's "127.0.0.1:port", as the app's server setting takes it. */
    public static synchronized String hostPort() {
        return running == null ? null : "127.0.0.1:" + running.port();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            if (running.speedTest != null) {
                running.speedTest.stop();
            }
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        System.out.println("cloud stand-in on 127.0.0.1:" + port);
    }

    private CloudServer(int port, String seed) throws IOException {
        JsonObject root = JsonParser.parseString(seed).getAsJsonObject();
        account = root.getAsJsonObject("account");
        if (root.has("otherAccounts")) {
            for (JsonElement other : root.getAsJsonArray("otherAccounts")) {
                registered.put(other.getAsJsonObject().get("username").getAsString().toLowerCase(), other.getAsJsonObject());
            }
        }
        devices = root.getAsJsonArray("devices");
        records = root.getAsJsonArray("records");
        recordsLoadedAt = System.currentTimeMillis();
        localRecords = root.has("localRecords") ? root.getAsJsonArray("localRecords") : new JsonArray();
        condensedRecords = root.has("condensedRecords") ? root.getAsJsonArray("condensedRecords") : new JsonArray();
        messages = root.getAsJsonArray("messages");
        faceLibrary = root.has("faceLibrary") ? root.getAsJsonArray("faceLibrary") : new JsonArray();
        systemMessages = root.has("systemMessages") ? root.getAsJsonArray("systemMessages") : new JsonArray();
        pushMessages = root.has("pushMessages") ? root.getAsJsonArray("pushMessages") : new JsonArray();
        globalConfig = root.has("globalConfig") ? root.getAsJsonObject("globalConfig") : new JsonObject();
        groups = root.has("groups") ? root.getAsJsonArray("groups") : new JsonArray();
        scenes = root.has("scenes") ? root.getAsJsonArray("scenes") : new JsonArray();
        countries = root.has("countries") ? root.getAsJsonArray("countries") : new JsonArray();
        popList = root.has("popList") ? root.getAsJsonArray("popList") : new JsonArray();
        activityPops = root.has("activityPops") ? root.getAsJsonArray("activityPops") : new JsonArray();
        startUpAdverts = root.has("startUpAdverts") ? root.getAsJsonObject("startUpAdverts") : new JsonObject();
        families = root.has("families") ? root.getAsJsonArray("families") : new JsonArray();
        popMessages = root.has("popMessages") ? root.getAsJsonArray("popMessages") : new JsonArray();
        unboundDevices = root.has("unboundDevices") ? root.getAsJsonArray("unboundDevices") : new JsonArray();
        otherAccountDevices = root.has("otherAccountDevices") ? root.getAsJsonArray("otherAccountDevices") : new JsonArray();
        deviceCategories = root.has("deviceCategories") ? root.getAsJsonArray("deviceCategories") : new JsonArray();
        autoUpdate = root.has("autoUpdate") ? root.getAsJsonObject("autoUpdate") : new JsonObject();
        rnModules = root.has("rnModules") ? root.getAsJsonArray("rnModules") : new JsonArray();
        for (JsonElement g : groups) {
            nextGroupId = Math.max(nextGroupId, g.getAsJsonObject().get("groupControlId").getAsLong() + 1);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        registerAccount();
        registerDevices();
        registerRecords();
        registerVas();
        registerMessages();
        registerFaceLibrary();
        registerConfigGroupsScenes();
        registerWifiCheck();
        registerHome();
        registerRnBundles();
        registerPanorama();
    }

    /**
     * A channel's panorama (TeltaZo): a build started goes on by a quarter at each progress asked
     * for; at 100 the channel keeps its picture, served at its address under /panoramas/. A point of
     * the picture (panorama pixels) turns the channel's PTZ there: it keeps that position.
     */
    private void registerPanorama() {
        handlers.put("device.pano.StartTeltaZo", call -> {
            JsonObject build = new JsonObject();
            build.addProperty("progress", 0);
            build.addProperty("secretKey", call.string("secretKey"));
            panoChannel(call).add("panoBuild", build);
            return new JsonObject();
        });
        handlers.put("device.pano.StopTeltaZo", call -> {
            panoChannel(call).remove("panoBuild");
            return new JsonObject();
        });
        handlers.put("device.pano.GetTeltaZoProgress", call -> {
            JsonObject c = panoChannel(call);
            if (!c.has("panoBuild")) {
                throw new Refusal(16004, "no panorama being built");
            }
            JsonObject build = c.getAsJsonObject("panoBuild");
            int progress = Math.min(100, build.get("progress").getAsInt() + 25);
            build.addProperty("progress", progress);
            if (progress == 100) {
                c.remove("panoBuild");
                c.addProperty("panoramaUrl", "http://127.0.0.1:" + port() + "/panoramas/" + call.string("deviceId") + "/" + call.string("channelId"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("Percent", progress);
            return out;
        });
        handlers.put("device.pano.GetPanoPictureUrl", call -> {
            JsonObject c = panoChannel(call);
            JsonObject out = new JsonObject();
            out.addProperty("Url", c.has("panoramaUrl") ? c.get("panoramaUrl").getAsString() : "");
            return out;
        });
        handlers.put("device.pano.PanoLocationToPtz", call -> {
            JsonObject position = new JsonObject();
            position.add("x", call.data.get("panoX"));
            position.add("y", call.data.get("panoY"));
            panoChannel(call).add("ptzPosition", position);
            return new JsonObject();
        });
        // A channel's zoom (things.control.SetZoomFocus keeps the value sent, GetZoomFocus reads each channel's; 1 until set).
        handlers.put("things.control.SetZoomFocus", call -> {
            panoChannel(call).add("zoomFocus", call.data.get("zoomFocus"));
            JsonObject out = new JsonObject();
            out.add("zoomFocus", call.data.get("zoomFocus"));
            return out;
        });
        handlers.put("things.control.GetZoomFocus", call -> {
            JsonArray channels = new JsonArray();
            for (JsonElement asked : call.data.getAsJsonArray("channels")) {
                JsonObject c = channel(call.string("deviceId"), asked.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("channelId", asked.getAsString());
                item.addProperty("zoomFocus", c != null && c.has("zoomFocus") ? c.get("zoomFocus").getAsDouble() : 1);
                channels.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("channels", channels);
            return out;
        });
    }

    private JsonObject panoChannel(Call call) throws Refusal {
        JsonObject c = channel(call.string("deviceId"), call.string("channelId"));
        if (c == null) {
            throw new Refusal(3002, "no such channel: " + call.string("channelId"));
        }
        return c;
    }

    /** A channel's panorama picture (a wide strip, sky over ground), or 404 while none is built. */
    private void panoramaFile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        boolean built;
        synchronized (this) {
            try {
                JsonObject c = parts.length == 4 ? channel(parts[2], parts[3]) : null;
                built = c != null && c.has("panoramaUrl");
            } catch (Refusal refusal) {
                built = false;
            }
        }
        if (!built) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x87CEEB));
        g.fillRect(0, 0, 1600, 200);
        g.setColor(new java.awt.Color(0x556B2F));
        g.fillRect(0, 200, 1600, 200);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The modules among the asked app ids whose bundles the cloud serves, each with its bundle's address. */
    private void registerRnBundles() {
        handlers.put("rn.bundle.RnInfoListGet", call -> {
            JsonArray asked = call.data.has("appIds") ? call.data.getAsJsonArray("appIds") : new JsonArray();
            JsonArray infos = new JsonArray();
            for (JsonElement e : rnModules) {
                JsonObject module = e.getAsJsonObject();
                if (asked.contains(module.get("appId"))) {
                    JsonObject info = new JsonObject();
                    info.add("appId", module.get("appId"));
                    info.add("baseVersion", module.get("baseVersion"));
                    info.add("forceUpdate", module.get("forceUpdate"));
                    info.addProperty("bundleUrl", "http://127.0.0.1:" + port() + "/bundles/" + module.get("appId").getAsString());
                    infos.add(info);
                }
            }
            JsonObject out = new JsonObject();
            out.add("rnInfos", infos);
            return out;
        });
    }

    /** A module's bundle at its address: the module's script, or 404 for a module the cloud does not serve. */
    private void bundleFile(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestURI().getPath().substring("/bundles/".length());
        byte[] script = null;
        synchronized (this) {
            for (JsonElement e : rnModules) {
                if (e.getAsJsonObject().get("appId").getAsString().equals(appId)) {
                    script = e.getAsJsonObject().get("script").getAsString().getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        if (script == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/javascript");
        exchange.sendResponseHeaders(200, script.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(script);
        }
    }

    /** The Wi-Fi check asks where its speed test server is: one on this machine, started on the first ask. */
    private void registerWifiCheck() {
        handlers.put("transfer.wifi.WifiCheckAddrGet", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("addr", "127.0.0.1:" + speedTest().port());
            return out;
        });
    }

    private synchronized SpeedTestServer speedTest() throws Refusal {
        if (speedTest == null) {
            try {
                speedTest = new SpeedTestServer();
            } catch (IOException e) {
                throw new Refusal(1, "speed test server: " + e.getMessage());
            }
        }
        return speedTest;
    }

    private int port() {
        return server.getAddress().getPort();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/records/")) {
            recordFile(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/bundles/")) {
            bundleFile(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/panoramas/")) {
            panoramaFile(exchange);
            return;
        }
        JsonObject answer = new JsonObject();
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String method = exchange.getRequestURI().getPath().substring(1);
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
            Call call = new Call(method, data, exchange.getRequestHeaders().getFirst("X-Auth-User"),
                    exchange.getRequestHeaders().getFirst("X-Auth-Password"));
            String terminal = exchange.getRequestHeaders().getFirst("X-Terminal-Id");
            call.terminalId = terminal == null ? "" : terminal;
            Handler handler = handlers.get(method);
            if (handler == null) {
                throw new Refusal(404, "method not kept by the cloud stand-in: " + method);
            }
            Object result;
            synchronized (this) {
                result = handler.handle(call);
            }
            answer.addProperty("code", 0);
            answer.addProperty("desc", "");
            answer.add("data", result == null ? new JsonObject() : gson.toJsonTree(result));
        } catch (Refusal refusal) {
            answer.addProperty("code", refusal.code);
            answer.addProperty("desc", refusal.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 500);
            answer.addProperty("desc", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A password as the change password page encrypts it (UpdatePasswordActivity, FlagUtil.encrypt): AES/ECB/PKCS5Padding
     * in Base64, keyed with the MD5 of the page's key string and the app's version name, which this build's manifest leaves empty.
     */
    private static String decrypted(String text) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest("PASSWORD_ENCRYPT_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String username() {
        return account.get("username").getAsString();
    }

    /** The token the account's login hands out; it stays valid until the password changes. */
    private String token() {
        return token(account);
    }

    private static String token(JsonObject a) {
        return md5(a.get("username").getAsString() + ":" + a.get("password").getAsString() + ":token");
    }

    /** A registered account that signs in becomes the one answered; the one before is kept among the registered. */
    private void signIn(String name, boolean byToken, String password) {
        JsonObject other = registered.get(name.toLowerCase());
        if (other != null && password != null && password.equalsIgnoreCase(
                byToken ? token(other) : md5(other.get("password").getAsString()))) {
            registered.put(username().toLowerCase(), account);
            account = registered.remove(name.toLowerCase());
        }
    }

    /** The app signs in as "account\<name>" with the MD5 of the password, then as "uuid\<name>" with the token. */
    private boolean passwordLogin(Call call) {
        String user = call.authUser == null ? "" : call.authUser;
        String name = user.startsWith("account\\") ? user.substring(8) : user;
        signIn(name, false, call.authPassword);
        return name.equalsIgnoreCase(username()) && call.authPassword != null
                && call.authPassword.equalsIgnoreCase(md5(account.get("password").getAsString()));
    }

    private boolean tokenLogin(Call call) {
        String user = call.authUser == null ? "" : call.authUser;
        if (user.startsWith("uuid\\")) {
            signIn(user.substring(5), true, call.authPassword);
        }
        return user.equals("uuid\\" + username()) && token().equals(call.authPassword);
    }

    private void registerAccount() {
        handlers.put("user.account.GetToken", call -> {
            Map<String, Object> out = new HashMap<>();
            if (!passwordLogin(call)) {
                failedLogins++;
                out.put("failNum", String.valueOf(failedLogins));
                return out;
            }
            failedLogins = 0;
            // With terminal management on, only the account's credited phones get a token.
            if (terminalManaged() && !account.getAsJsonArray("creditTerminals").contains(new JsonPrimitive(call.terminalId))) {
                throw new Refusal(22006, "terminal not credited");
            }
            JsonObject login = new JsonObject();
            login.addProperty("loginTime", System.currentTimeMillis());
            login.addProperty("terminalModel", "Android");
            login.addProperty("ip", "127.0.0.1");
            login.addProperty("address", "");
            loginHistory.add(login);
            out.put("username", username());
            out.put("token", token());
            out.put("sessionId", md5(token() + ":session"));
            out.put("userId", account.get("userId").getAsLong());
            out.put("entryUrlV2", "");
            return out;
        });
        handlers.put("user.account.Login", call -> {
            if (!tokenLogin(call)) {
                throw new Refusal(22001, "0");
            }
            return profile();
        });
        handlers.put("user.info.GetUserInfo", call -> profile());
        handlers.put("user.account.Logout", call -> null);
        // The change password page sends both encrypted; a wrong old one is the app's "account password error".
        handlers.put("user.account.ModifyPassword", call -> {
            if (!account.get("password").getAsString().equals(decrypted(call.string("oldPassword")))) {
                throw new Refusal(23006, "password error");
            }
            account.addProperty("password", decrypted(call.string("newPassword")));
            return null;
        });
        handlers.put("user.info.ModifyUserCountry", call -> {
            account.addProperty("country", call.string("country"));
            return null;
        });
        // The avatar picture (Base64) is kept by its MD5; no file server hands it out again.
        handlers.put("user.info.UpdateUserIcon", call -> {
            String pic = call.string("pic");
            if (pic == null || pic.isEmpty()) {
                throw new Refusal(3001, "no picture");
            }
            account.addProperty("avatarMD5", md5(pic));
            JsonObject out = new JsonObject();
            out.addProperty("avatarUrl", "");
            out.addProperty("avatarMD5", md5(pic));
            return out;
        });
        handlers.put("user.info.ModifyUserNickname", call -> {
            account.addProperty("nickname", call.string("nickname"));
            return null;
        });
        // The account's families, each with the account's role in it.
        handlers.put("family.manager.UserFamilyGet", call -> {
            JsonObject out = new JsonObject();
            out.add("familyList", families);
            return out;
        });
        // The devices' automatic upgrade: on or off, and the index of the chosen period.
        handlers.put("user.device.autoUpdate.get", call -> autoUpdate);
        handlers.put("user.device.autoUpdate.set", call -> {
            autoUpdate.addProperty("enable", call.string("enable"));
            autoUpdate.addProperty("value", call.data.get("value").getAsInt());
            return null;
        });
        handlers.put("user.login.history", call -> {
            JsonObject out = new JsonObject();
            out.add("records", loginHistory);
            return out;
        });
        handlers.put("user.account.CheckAccountExists", call -> {
            Map<String, Object> out = new HashMap<>();
            out.put("exists", username().equalsIgnoreCase(String.valueOf(call.string("account"))));
            return out;
        });
        // A code "sent" to the account: kept here, and printed where the stand-in's mail would go.
        handlers.put("user.account.GetValidCode", call -> {
            String code = String.format("%06d", random.nextInt(1000000));
            validCodes.put(String.valueOf(call.string("account")).toLowerCase(), code);
            System.out.println("cloud stand-in: verification code for " + call.string("account") + ": " + code);
            Map<String, Object> out = new HashMap<>();
            out.put("enabledOptions", new String[]{"email"});
            out.put("currentSendType", "email");
            out.put("bindEmail", account.get("email").getAsString());
            out.put("areaCode", account.get("areaCode").getAsString());
            return out;
        });
        // Binds the e-mail or phone that the code was sent to (the type names which) to the account.
        handlers.put("user.account.BindEmailOrPhone", call -> {
            checkValidCode(call);
            account.addProperty("phone".equals(call.string("type")) ? "phone" : "email", call.string("account"));
            return null;
        });
        handlers.put("user.account.CheckValidCode", call -> {
            checkValidCode(call);
            return null;
        });
        handlers.put("user.account.ResetPassword", call -> {
            checkValidCode(call);
            account.addProperty("password", call.string("newPassword"));
            return null;
        });
        // Login with the code sent to the account (the login page's next step after registering).
        handlers.put("user.account.GetTokenBySMS", call -> {
            checkValidCode(call);
            String name = String.valueOf(call.string("account")).toLowerCase();
            if (registered.containsKey(name)) {
                registered.put(username().toLowerCase(), account);
                account = registered.remove(name);
            } else if (!username().equalsIgnoreCase(name)) {
                throw new Refusal(23001, "account does not exist");
            }
            Map<String, Object> out = new HashMap<>();
            out.put("username", username());
            out.put("token", token());
            out.put("sessionId", md5(token() + ":session"));
            out.put("newUser", false);
            return out;
        });
        // The login page's "forgot password": the code sent to the account and the new password.
        handlers.put("user.account.ForgetPassword", call -> {
            checkValidCode(call);
            if (!username().equalsIgnoreCase(String.valueOf(call.string("account")))) {
                throw new Refusal(23001, "account does not exist");
            }
            account.addProperty("password", call.string("password"));
            return null;
        });
        // A new account with the code sent to it and its password; it logs in to the one account's
        // data (registering it again, or the kept one, is refused).
        handlers.put("user.account.Register", call -> {
            checkValidCode(call);
            String name = String.valueOf(call.string("account")).toLowerCase();
            if (name.equalsIgnoreCase(username()) || registered.containsKey(name)) {
                throw new Refusal(23002, "account exists");
            }
            boolean phone = "phone".equals(call.string("type"));
            JsonObject created = new JsonObject();
            created.addProperty("username", name);
            created.addProperty("password", call.string("password"));
            created.addProperty("userId", nextUserId++);
            created.addProperty("nickname", name);
            created.addProperty("email", phone ? "" : name);
            created.addProperty("phone", phone ? name : "");
            created.addProperty("country", call.string("country"));
            created.addProperty("areaCode", phone ? call.string("areaCode") : account.get("areaCode").getAsString());
            created.add("cloudStorageShow", account.get("cloudStorageShow"));
            registered.put(name, created);
            return null;
        });
        handlers.put("user.captcha.GetImageValidCode", call -> {
            String codeId = md5(System.nanoTime() + ":" + random.nextInt());
            String code = String.format("%04d", random.nextInt(10000));
            imageCodes.put(codeId, code);
            Map<String, Object> out = new HashMap<>();
            out.put("codeId", codeId);
            out.put("expiredTime", 300);
            out.put("image", picture(code, call.data.has("width") ? call.data.get("width").getAsInt() : 240,
                    call.data.has("height") ? call.data.get("height").getAsInt() : 80));
            return out;
        });
        handlers.put("user.captcha.CheckImageCode", call -> {
            String expected = imageCodes.remove(String.valueOf(call.string("codeId")));
            if (expected == null || !expected.equals(call.string("code"))) {
                throw new Refusal(23020, "wrong picture code");
            }
            return new JsonObject();
        });
        // Whether the cloud may decode the account's videos (on until set).
        handlers.put("user.config.GetCloudDecode", call -> {
            Map<String, Object> out = new HashMap<>();
            out.put("enable", cloudDecode);
            return out;
        });
        handlers.put("user.config.SetCloudDecode", call -> {
            cloudDecode = call.data.get("enable").getAsBoolean();
            Map<String, Object> out = new HashMap<>();
            out.put("enable", cloudDecode);
            return out;
        });
        // The plan's switch, with the log upload settings the app applies from it (MineApi.getUserExperienceControl):
        // no forced upload, and no count or interval, which keeps the app's own.
        handlers.put("user.experience.getSwitch", call -> {
            Map<String, Object> out = new HashMap<>();
            out.put("enable", userExperience);
            out.put("forceUpload", "off");
            out.put("uploadLogNum", "");
            out.put("uploadLogInterval", "");
            return out;
        });
        handlers.put("client.advert.getSwitch", call -> java.util.Collections.singletonMap("enable", advertPush ? "on" : "off"));
        handlers.put("client.advert.setSwitch", call -> {
            advertPush = "1".equals(call.string("enable"));
            return new HashMap<String, Object>();
        });
        handlers.put("user.tags.update", call -> {
            for (JsonElement tag : call.data.getAsJsonArray("tags")) {
                userTags.add(tag.getAsJsonObject().get("type").getAsString(), tag);
            }
            return userTagList();
        });
        handlers.put("user.tags.get", call -> userTagList());
        handlers.put("user.experience.setSwitch", call -> {
            userExperience = call.string("enable");
            return new HashMap<String, Object>();
        });
        // The newsletter switch of the user experience page (SubscribePresenter): its state, and the state set.
        handlers.put("user.subscription.get", call -> java.util.Collections.singletonMap("state", subscription));
        handlers.put("user.subscription.set", call -> {
            subscription = call.string("state");
            return new HashMap<String, Object>();
        });
        // Credits the phone the request comes from to the account the code was sent to, which turns
        // terminal management on for it.
        handlers.put("user.account.GrantingCredit", call -> {
            checkValidCode(call);
            String name = String.valueOf(call.string("account")).toLowerCase();
            JsonObject to = name.equalsIgnoreCase(username()) ? account : registered.get(name);
            if (to == null) {
                throw new Refusal(23001, "account does not exist");
            }
            if (!to.has("creditTerminals")) {
                to.add("creditTerminals", new JsonArray());
            }
            to.addProperty("terminalManage", true);
            if (!to.getAsJsonArray("creditTerminals").contains(new JsonPrimitive(call.terminalId))) {
                to.getAsJsonArray("creditTerminals").add(call.terminalId);
            }
            return new JsonObject();
        });
        handlers.put("user.account.CreditTerminalList", call -> {
            JsonObject terminal = new JsonObject();
            terminal.addProperty("terminalId", "1");
            terminal.addProperty("terminalName", "Android");
            terminal.addProperty("localTerminalFlag", true);
            JsonArray terminals = new JsonArray();
            terminals.add(terminal);
            JsonObject out = new JsonObject();
            out.add("terminals", terminals);
            return out;
        });
        // The account's canary flags: bit n-1 of "canary" turns flag n on.
        handlers.put("user.info.GetUserCanaryInfo", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("canary", account.has("canary") ? account.get("canary").getAsInt() : 0);
            out.addProperty("newCanary", account.has("newCanary") ? account.get("newCanary").getAsString() : "");
            return out;
        });
    }

    private JsonObject device(String deviceId) throws Refusal {
        for (JsonElement e : devices) {
            if (e.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(3002, "no such device: " + deviceId);
    }

    /** The devices of the asked page (from offset, at most limit: all when none), whether more follow said on the page. */
    private List<JsonObject> devicePage(Call call, JsonObject page) {
        int offset = call.data.has("offset") ? call.data.get("offset").getAsInt() : 0;
        int limit = positive(call.data, "limit", devices.size());
        List<JsonObject> list = new ArrayList<>();
        for (int i = offset; i < devices.size() && i < offset + limit; i++) {
            list.add(devices.get(i).getAsJsonObject());
        }
        page.addProperty("hasNextPage", offset + limit < devices.size());
        page.addProperty("transferStr", "");
        return list;
    }

    /** Each item of the array whose field holds the value leaves it. */
    private static void removeWhere(JsonArray items, String field, String value) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getAsJsonObject().get(field).getAsString().equals(value)) {
                items.remove(i);
            }
        }
    }

    private void registerDevices() {
        handlers.put("device.list.BasicList", call -> {
            JsonObject page = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject d : devicePage(call, page)) {
                JsonObject out = new JsonObject();
                out.add("deviceId", d.get("deviceId"));
                out.add("deviceName", d.get("name"));
                out.add("deviceModel", d.get("deviceModel"));
                out.add("productId", d.get("productId"));
                out.add("catalog", d.get("catalog"));
                out.addProperty("role", "owner");
                out.addProperty("channelNum", d.getAsJsonArray("channels").size());
                JsonArray channels = new JsonArray();
                for (JsonElement c : d.getAsJsonArray("channels")) {
                    JsonObject ch = new JsonObject();
                    ch.add("channelId", c.getAsJsonObject().get("channelId"));
                    ch.add("channelName", c.getAsJsonObject().get("name"));
                    ch.addProperty("role", "owner");
                    channels.add(ch);
                }
                out.add("channelList", channels);
                list.add(out);
            }
            page.add("deviceList", list);
            return page;
        });
        // The home list's device page: each device as the app's home list keeps it, with its channels.
        handlers.put("device.list.DeviceBasicInfoQueryV2", call -> {
            JsonObject page = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject d : devicePage(call, page)) {
                list.add(homeDevice(d));
            }
            page.add("deviceList", list);
            return page;
        });
        // One device of the home list, as its page keeps it (a push asks for it again).
        handlers.put("device.info.BasicInfoGetV2", call -> homeDevice(device(call.data.get("deviceId").getAsString())));
        // The same page grouped by catalog, the catalogs in the order their first device comes.
        handlers.put("device.query.DeviceCatalogInfoList", call -> {
            JsonObject page = new JsonObject();
            Map<String, JsonArray> byCatalog = new java.util.LinkedHashMap<>();
            for (JsonObject d : devicePage(call, page)) {
                byCatalog.computeIfAbsent(d.get("catalog").getAsString(), k -> new JsonArray()).add(homeDevice(d));
            }
            JsonArray catalogs = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byCatalog.entrySet()) {
                JsonObject catalog = new JsonObject();
                catalog.addProperty("catalog", e.getKey());
                catalog.add("deviceList", e.getValue());
                catalogs.add(catalog);
            }
            page.add("catalogDeviceList", catalogs);
            return page;
        });
        handlers.put("iot.control.GetProperties", call -> {
            JsonObject kept = properties(device(call.string("deviceId")));
            JsonObject out = new JsonObject();
            JsonElement names = call.data.get("properties");
            if (names != null && names.isJsonArray()) {
                for (JsonElement name : names.getAsJsonArray()) {
                    if (kept.has(name.getAsString())) {
                        out.add(name.getAsString(), kept.get(name.getAsString()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("properties", out);
            return answer;
        });
        // The video encryption password's check: the signed password the device keeps (its "encryptPassword"
        // switch), with a fresh token for closing encryption when it matches.
        handlers.put("things.media.SecretKeyVerify", call -> {
            JsonElement kept = properties(device(call.string("deviceId"))).get("ability.encryptPassword");
            String secretKey = call.string("secretKey");
            boolean valid = kept != null && !kept.getAsString().isEmpty() && kept.getAsString().equals(secretKey);
            JsonObject answer = new JsonObject();
            answer.addProperty("valid", valid);
            if (valid) {
                answer.addProperty("accessToken", java.util.UUID.randomUUID().toString());
            }
            return answer;
        });
        handlers.put("iot.control.SetProperties", call -> setProperties(device(call.string("deviceId")), call));
        // A channel's cross lines as the device keeps them (the media settings' cross line editor): a
        // config replaces the lines of each channel it names, a query gives the lines of each channel asked.
        handlers.put("transfer.device.CrossLineConfig", call -> {
            JsonObject d = device(call.string("deviceId"));
            if (!d.has("crossLines")) {
                d.add("crossLines", new JsonObject());
            }
            for (JsonElement param : call.data.getAsJsonObject("content").getAsJsonArray("param")) {
                JsonObject p = param.getAsJsonObject();
                d.getAsJsonObject("crossLines").add(p.get("channelId").getAsString(), p.has("lineInfo") ? p.get("lineInfo") : new JsonArray());
            }
            return new JsonObject();
        });
        handlers.put("transfer.device.CrossLineQuery", call -> {
            JsonObject d = device(call.string("deviceId"));
            JsonObject kept = d.has("crossLines") ? d.getAsJsonObject("crossLines") : new JsonObject();
            JsonArray info = new JsonArray();
            for (JsonElement chan : call.data.getAsJsonObject("content").getAsJsonArray("chans")) {
                JsonObject one = new JsonObject();
                one.addProperty("chan", chan.getAsInt());
                one.add("lineInfo", kept.has(chan.getAsString()) ? kept.get(chan.getAsString()) : new JsonArray());
                info.add(one);
            }
            JsonObject out = new JsonObject();
            out.add("info", info);
            return out;
        });
        // A device service: the input is kept as the service's last call on the device and the
        // answer is the output the device keeps for that service (its "services" state).
        handlers.put("iot.control.SetService", call -> {
            JsonObject d = device(call.string("deviceId"));
            String service = call.string("service");
            if (!d.has("serviceCalls")) {
                d.add("serviceCalls", new JsonObject());
            }
            JsonElement input = call.data.get("inputData");
            d.getAsJsonObject("serviceCalls").add(service, input == null ? new JsonObject() : input);
            JsonObject outputs = d.has("services") ? d.getAsJsonObject("services") : new JsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("service", service);
            answer.add("outputData", outputs.has(service) ? outputs.get(service) : new JsonObject());
            if ("GetAlarmMessage".equals(service) && input != null && input.isJsonObject()) {
                answer.add("outputData", deviceAlarms(d, call.string("channelId"), input.getAsJsonObject()));
            }
            if ("GetLocalRecords".equals(service) && input != null && input.isJsonObject()) {
                answer.add("outputData", localRecordsPage(call.string("deviceId"), call.string("channelId"), input.getAsJsonObject()));
            }
            return answer;
        });
        // Properties set through the device's home: kept on the device, with its group-control flag.
        handlers.put("iot.control.SetPropertiesByRefs", call -> {
            JsonObject d = device(call.string("deviceId"));
            if (call.string("groupControlFlg") != null) {
                d.addProperty("groupControlFlg", call.string("groupControlFlg"));
            }
            return setProperties(d, call);
        });
        // A device asked for before it is added: one of the account's (bound by it), one still
        // unbound, or none the cloud knows.
        handlers.put("iot.manager.GetDeviceInfoForBind", call -> {
            String deviceId = call.string("deviceId");
            JsonObject out = new JsonObject();
            out.addProperty("deviceExist", "false");
            out.addProperty("nextStep", "");
            for (JsonArray list : new JsonArray[]{devices, unboundDevices, otherAccountDevices}) {
                for (JsonElement e : list) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("deviceId").getAsString().equalsIgnoreCase(deviceId)) {
                        out.addProperty("deviceExist", "true");
                        if (list == otherAccountDevices) {
                            out.addProperty("bindStatus", "bindByOther");
                            out.addProperty("userAccount", maskAccount(d.get("account").getAsString()));
                        } else {
                            out.addProperty("bindStatus", list == devices ? "bindByMe" : "unbind");
                        }
                        out.addProperty("deviceName", d.get("name").getAsString());
                        out.addProperty("productModel", d.get("deviceModel").getAsString());
                        out.addProperty("productId", d.get("productId").getAsString());
                        out.addProperty("status", list == devices || d.has("status") ? d.get("status").getAsString() : "offline");
                        out.addProperty("model", d.get("deviceModel").getAsString());
                        out.addProperty("nextStep", d.has("nextStep") ? d.get("nextStep").getAsString() : "");
                        for (String key : new String[]{"communicate", "bindProcessConfig"}) {
                            if (d.has(key)) {
                                out.add(key, d.get(key));
                            }
                        }
                        return out;
                    }
                }
            }
            return out;
        });
        // Adding by type: the big categories, a category's sections with their products, a section's products.
        handlers.put("iot.manager.DeviceCategoryGet", call -> {
            JsonArray categories = new JsonArray();
            for (JsonElement e : deviceCategories) {
                JsonObject c = new JsonObject();
                c.add("identifier", e.getAsJsonObject().get("identifier"));
                c.add("categoryName", e.getAsJsonObject().get("categoryName"));
                categories.add(c);
            }
            JsonObject out = new JsonObject();
            out.add("categories", categories);
            return out;
        });
        handlers.put("iot.manager.DeviceSectionGet", call -> {
            JsonObject out = new JsonObject();
            out.add("sections", new JsonArray());
            for (JsonElement e : deviceCategories) {
                if (e.getAsJsonObject().get("identifier").getAsString().equals(call.string("identifier"))) {
                    out.add("sections", e.getAsJsonObject().get("sections"));
                }
            }
            return out;
        });
        // A device model's picture: the icon of the product of that model (empty when none is).
        handlers.put("device.model.GetModelImage", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("imageUrl", "");
            for (JsonElement c : deviceCategories) {
                for (JsonElement section : c.getAsJsonObject().getAsJsonArray("sections")) {
                    for (JsonElement product : section.getAsJsonObject().getAsJsonArray("products")) {
                        if (product.getAsJsonObject().get("model").getAsString().equals(call.string("deviceModel"))) {
                            out.add("imageUrl", product.getAsJsonObject().get("icon"));
                        }
                    }
                }
            }
            return out;
        });
        handlers.put("iot.manager.QueryProductInfoGetBySection", call -> {
            JsonArray items = new JsonArray();
            JsonArray pids = new JsonArray();
            for (JsonElement c : deviceCategories) {
                for (JsonElement section : c.getAsJsonObject().getAsJsonArray("sections")) {
                    if (section.getAsJsonObject().get("identifier").getAsString().equals(call.string("identifier"))) {
                        for (JsonElement product : section.getAsJsonObject().getAsJsonArray("products")) {
                            items.add(product);
                            pids.add(product.getAsJsonObject().get("productId"));
                        }
                    }
                }
            }
            int offset = call.data.has("offset") ? call.data.get("offset").getAsInt() : 0;
            JsonArray page = new JsonArray();
            for (int i = offset; i < items.size(); i++) {
                page.add(items.get(i));
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalCount", items.size());
            out.add("item", page);
            out.add("relatedPidList", pids);
            return out;
        });
        // A device still to be added logs in with its password (relayed by the cloud): a device
        // that answers is on the network, and the cloud finds it online from then on.
        handlers.put("device.add.CheckDevicePassword", call -> {
            String deviceId = call.string("deviceId");
            for (JsonElement e : unboundDevices) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("deviceId").getAsString().equalsIgnoreCase(deviceId)) {
                    if (d.has("password") && d.get("password").getAsString().equals(call.string("password"))) {
                        d.addProperty("status", "online");
                        return null;
                    }
                    throw new Refusal(3102, "wrong device password");
                }
            }
            throw new Refusal(3001, "no such device to add: " + deviceId);
        });
        // A request to the owner of a device bound by another account to share it with this one.
        handlers.put("device.share.ApplyShareDevice", call -> {
            String deviceId = call.string("deviceId");
            for (JsonElement e : otherAccountDevices) {
                if (e.getAsJsonObject().get("deviceId").getAsString().equalsIgnoreCase(deviceId)) {
                    JsonObject application = new JsonObject();
                    application.addProperty("deviceId", deviceId);
                    application.addProperty("productId", call.string("productId"));
                    application.addProperty("owner", e.getAsJsonObject().get("account").getAsString());
                    shareApplications.add(application);
                    return null;
                }
            }
            throw new Refusal(3001, "no device bound by another account: " + deviceId);
        });
        // An unbound device bound to the account (the IoT add flow, once the device is online): it
        // leaves the unbound list and joins the account's devices, online with its one channel.
        handlers.put("iot.manager.BindDevice", call -> {
            String deviceId = call.string("deviceId");
            for (JsonElement e : otherAccountDevices) {
                if (e.getAsJsonObject().get("deviceId").getAsString().equalsIgnoreCase(deviceId)) {
                    throw new Refusal(3006, "device bound by another account: " + deviceId);
                }
            }
            for (JsonElement e : unboundDevices) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("deviceId").getAsString().equalsIgnoreCase(deviceId)) {
                    unboundDevices.remove(e);
                    JsonObject bound = new JsonObject();
                    bound.add("deviceId", d.get("deviceId"));
                    bound.addProperty("productId", call.string("productId"));
                    bound.add("name", d.get("name"));
                    bound.add("deviceModel", d.get("deviceModel"));
                    bound.addProperty("catalog", "IPC");
                    bound.addProperty("status", "online");
                    JsonObject channel = new JsonObject();
                    channel.addProperty("channelId", "0");
                    channel.add("name", d.get("name"));
                    channel.addProperty("status", "online");
                    JsonArray channels = new JsonArray();
                    channels.add(channel);
                    bound.add("channels", channels);
                    devices.add(bound);
                    JsonObject out = new JsonObject();
                    out.addProperty("deviceExist", "exist");
                    out.addProperty("status", "online");
                    out.addProperty("bindStatus", "bindByMe");
                    out.add("deviceName", d.get("name"));
                    out.add("productModel", d.get("deviceModel"));
                    return out;
                }
            }
            throw new Refusal(3001, "no such device to add: " + deviceId);
        });
        // The families the account created (it owns); the first is its default.
        handlers.put("family.manager.UserCreateFamilyGet", call -> {
            JsonArray created = new JsonArray();
            for (JsonElement f : families) {
                if ("owner".equals(f.getAsJsonObject().get("role").getAsString())) {
                    JsonObject family = new JsonObject();
                    family.add("familyId", f.getAsJsonObject().get("familyId"));
                    family.addProperty("isDefault", created.size() == 0);
                    created.add(family);
                }
            }
            JsonObject out = new JsonObject();
            out.add("families", created);
            return out;
        });
        // How a product joins the network: one item for the way its product names, with a 4G product's
        // units per SIM card type (no guide steps kept).
        handlers.put("iot.manager.QueryNetworkIntroduction", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement c : deviceCategories) {
                for (JsonElement section : c.getAsJsonObject().getAsJsonArray("sections")) {
                    for (JsonElement product : section.getAsJsonObject().getAsJsonArray("products")) {
                        JsonObject p = product.getAsJsonObject();
                        if (p.get("productId").getAsString().equals(call.string("productId"))) {
                            JsonObject item = new JsonObject();
                            item.add("communicate", p.get("wifiConfigMode"));
                            item.add("units", new JsonArray());
                            if (p.has("multiUnits")) {
                                // a 4G product's units per SIM card type
                                item.add("multiUnits", p.get("multiUnits"));
                            }
                            items.add(item);
                        }
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("version", "");
            out.add("item", items);
            return out;
        });
        // The account's devices with an ability (their "abilities" name it) in the asked status.
        handlers.put("iot.manager.GetDevicesWithAbilityRef", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : devices) {
                JsonObject d = e.getAsJsonObject();
                if (d.has("abilities") && d.get("abilities").getAsString().contains(call.string("abilityId"))
                        && d.get("status").getAsString().equals(call.string("status"))) {
                    JsonObject router = new JsonObject();
                    router.add("productId", d.get("productId"));
                    router.add("deviceId", d.get("deviceId"));
                    router.add("devices", new JsonArray());
                    found.add(router);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("insensitiveSupport", found.size() > 0 ? "support" : "notSupport");
            out.add("devices", found);
            return out;
        });
        // One device's basic info, as the home list reads it.
        handlers.put("device.info.BasicInfoGetV2", call -> homeDevice(device(call.string("deviceId"))));
        handlers.put("iot.manager.ModifyDeviceName", call -> {
            device(call.string("deviceId")).addProperty("name", call.string("name"));
            return null;
        });
        // A device deleted from the account: it leaves the account's devices, and its cloud records
        // go too when the user ticked that.
        handlers.put("device.manager.DeleteDevice", call -> {
            String deviceId = call.string("deviceId");
            devices.remove(device(deviceId));
            if (call.data.has("deleteCloudRecords") && call.data.get("deleteCloudRecords").getAsBoolean()) {
                removeWhere(records, "deviceId", deviceId);
            }
            return null;
        });
        // The account's Bluetooth locks (its devices of catalog BluetoothLock), each with its Bluetooth
        // address (uuid), the accounts it is shared with (shareInfos) and its firmware version.
        handlers.put("device.list.BindBluetoothDeviceBasicListGet", call -> {
            JsonArray locks = new JsonArray();
            for (JsonElement e : devices) {
                JsonObject d = e.getAsJsonObject();
                if ("BluetoothLock".equals(d.get("catalog").getAsString())) {
                    JsonObject lock = new JsonObject();
                    lock.add("deviceId", d.get("deviceId"));
                    lock.add("name", d.get("name"));
                    lock.add("deviceModel", d.get("deviceModel"));
                    lock.add("uuid", d.get("uuid"));
                    locks.add(lock);
                }
            }
            JsonObject out = new JsonObject();
            out.add("devices", locks);
            return out;
        });
        handlers.put("share.device.BluetoothDeviceShareGetPlus", call -> {
            JsonObject d = device(call.string("deviceId"));
            JsonObject out = new JsonObject();
            out.add("shareInfos", d.has("shareInfos") ? d.get("shareInfos") : new JsonArray());
            return out;
        });
        handlers.put("device.manager.BlueDeviceInfoGet", call -> {
            JsonObject d = device(call.string("deviceId"));
            JsonObject out = new JsonObject();
            out.add("serial", d.get("deviceId"));
            out.add("catalog", d.get("catalog"));
            out.add("deviceModel", d.get("deviceModel"));
            out.add("SWVersion", d.get("version"));
            return out;
        });
        handlers.put("device.manager.UserBluetoothDeviceUnbind", call -> {
            devices.remove(device(call.string("deviceId")));
            return null;
        });
        handlers.put("device.manager.DeviceNameModify", call -> {
            JsonObject d = device(call.string("deviceId"));
            String channelId = call.string("channelId");
            if (channelId == null || channelId.isEmpty()) {
                d.addProperty("name", call.string("name"));
                return null;
            }
            for (JsonElement c : d.getAsJsonArray("channels")) {
                if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                    c.getAsJsonObject().addProperty("name", call.string("name"));
                    return null;
                }
            }
            throw new Refusal(3003, "no such channel: " + channelId);
        });
    }

    /** A device as the home list reads it (HomeDeviceInfo with its HomeChannelInfo list). */
    private static JsonObject homeDevice(JsonObject d) {
        JsonObject out = new JsonObject();
        out.add("productId", d.get("productId"));
        out.add("deviceId", d.get("deviceId"));
        out.add("name", d.get("name"));
        out.add("deviceModel", d.get("deviceModel"));
        out.add("catalog", d.get("catalog"));
        out.add("status", d.get("status"));
        out.addProperty("role", "owner");
        // The device's abilities, one string (none in the data file: empty)
        out.addProperty("refs", d.has("refs") ? d.get("refs").getAsString() : "");
        out.addProperty("channelNum", d.getAsJsonArray("channels").size());
        // The device's properties (e.g. its memory card's StorageCapacity), a JSON string as the channels' below
        if (d.has("properties")) {
            out.addProperty("propertiesMap", d.get("properties").toString());
        }
        JsonArray channels = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("channels")) {
            JsonObject ch = new JsonObject();
            ch.add("productId", d.get("productId"));
            ch.add("deviceId", d.get("deviceId"));
            ch.add("channelId", c.getAsJsonObject().get("channelId"));
            ch.add("channelName", c.getAsJsonObject().get("name"));
            ch.add("status", c.getAsJsonObject().get("status"));
            ch.addProperty("role", "owner");
            // The channel's play settings (stream encryption, device account), a JSON string as the cloud sends it
            if (d.has("mediaConfig")) {
                ch.addProperty("mediaConfig", d.get("mediaConfig").toString());
            }
            // The channel's own properties (e.g. its cloud storage switch), a JSON string, and its value-added
            // services (e.g. the event snap album's), as the data file gives them
            if (c.getAsJsonObject().has("properties")) {
                ch.addProperty("propertiesMap", c.getAsJsonObject().get("properties").toString());
            }
            if (c.getAsJsonObject().has("vasRightsList")) {
                ch.add("vasRightsList", c.getAsJsonObject().get("vasRightsList"));
            }
            if (c.getAsJsonObject().has("refs")) {
                ch.add("refs", c.getAsJsonObject().get("refs"));
            }
            // the service plans the channel can be sold (strategy type, whether it can pay), as the data file gives them
            if (c.getAsJsonObject().has("devExtInfoList")) {
                ch.add("devExtInfoList", c.getAsJsonObject().get("devExtInfoList"));
            }
            // The functions the channel's home card offers (its action bar), names joined by commas
            if (c.getAsJsonObject().has("functions")) {
                ch.add("functions", c.getAsJsonObject().get("functions"));
            }
            channels.add(ch);
        }
        out.add("channelList", channels);
        out.add("apList", new JsonArray());
        return out;
    }

    private static JsonObject properties(JsonObject device) {
        if (!device.has("properties")) {
            device.add("properties", new JsonObject());
        }
        return device.getAsJsonObject("properties");
    }

    /** The call's properties kept on the device; the answer gives all the device keeps. */
    private static JsonObject setProperties(JsonObject device, Call call) {
        JsonObject kept = properties(device);
        JsonElement values = call.data.get("properties");
        if (values != null && values.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : values.getAsJsonObject().entrySet()) {
                kept.add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("properties", kept);
        return answer;
    }

    /**
     * A channel's value-added service offer (its "vasPop" in the data file): given while the channel has not
     * been told it (NotifySetVasPop) and holds no service of the offer's kind in use; nothing is ever bought here.
     */
    private void registerVas() {
        handlers.put("vas.appmanage.GetVasPopInfo", call -> {
            JsonObject c = channel(call.string("deviceId"), call.string("channelId"));
            if (c == null || !c.has("vasPop") || c.has("vasPopShown")) {
                return null;
            }
            JsonObject pop = c.getAsJsonObject("vasPop");
            String kind = call.string("chargeType");
            if (kind != null && !kind.isEmpty() && !kind.equals(pop.get("chargeType").getAsString())) {
                return null;
            }
            if (c.has("vasRightsList")) {
                for (JsonElement r : c.getAsJsonArray("vasRightsList")) {
                    JsonObject right = r.getAsJsonObject();
                    String status = right.has("vasCurrentStatus") ? right.get("vasCurrentStatus").getAsString() : "";
                    if (pop.get("chargeType").getAsString().equals(right.get("vasCurrentType").getAsString())
                            && ("using".equals(status) || "soonExpire".equals(status))) {
                        return null;
                    }
                }
            }
            return pop;
        });
        handlers.put("vas.appmanage.NotifySetVasPop", call -> {
            JsonObject c = channel(call.string("deviceId"), call.string("channelId"));
            if (c != null) {
                c.addProperty("vasPopShown", true);
            }
            return null;
        });
        // A service slot's materials for a channel (the live page's service card and recommendation): none are kept, as nothing is sold here.
        handlers.put("vas.appmanage.GetVasSlotMaterialInfo", call -> {
            device(call.string("deviceId"));
            JsonObject out = new JsonObject();
            out.add("materialList", new JsonArray());
            return out;
        });
        // Whether a channel's alarms offer the AI search box: the channel can search its cloud records (cm_cloudSmartSearch among its refs).
        handlers.put("vas.appmanage.GetGeneralDeviceAiSearchBoxVasInletInfo", call -> {
            JsonObject c = channel(call.string("deviceId"), call.string("channelId"));
            JsonObject out = new JsonObject();
            out.addProperty("show", c != null && c.has("refs") && c.get("refs").getAsString().contains("cm_cloudSmartSearch"));
            return out;
        });
        // the free trials of the device's channel (its "freeTrial" in the data file), each to pop up until SetFreePop of its kind
        handlers.put("vas.appmanage.GetDeviceFreeStrategyInfo", call -> {
            JsonObject c = channel(call.string("deviceId"), call.string("channelId"));
            JsonArray details = new JsonArray();
            if (c != null && c.has("freeTrial")) {
                for (JsonElement e : c.getAsJsonArray("freeTrial")) {
                    JsonObject detail = e.getAsJsonObject().deepCopy();
                    detail.addProperty("freePopFlag", !detail.has("popShown"));
                    detail.remove("popShown");
                    details.add(detail);
                }
            }
            JsonObject out = new JsonObject();
            out.add("freeDetails", details);
            return out;
        });
        // the same free trials as the services of the kinds asked for (chargeTypes, joined by commas): free, each to pop up until SetFreePop of its kind
        handlers.put("vas.appmanage.GetVasServiceStrategyInfo", call -> {
            JsonObject out = new JsonObject();
            out.add("serviceList", freeServices(call));
            return out;
        });
        handlers.put("vas.appmanage.GetFreeInfo", call -> {
            JsonObject out = new JsonObject();
            out.add("items", freeServices(call));
            return out;
        });
        handlers.put("vas.appmanage.SetFreePop", call -> {
            for (JsonElement c : device(call.string("deviceId")).getAsJsonArray("channels")) {
                if (c.getAsJsonObject().has("freeTrial")) {
                    for (JsonElement e : c.getAsJsonObject().getAsJsonArray("freeTrial")) {
                        if (e.getAsJsonObject().get("chargeType").getAsString().equals(call.string("chargeType"))) {
                            e.getAsJsonObject().addProperty("popShown", true);
                        }
                    }
                }
            }
            return null;
        });
    }

    /** The free trials of the asked channel whose kinds are among the call's chargeTypes, as the app's service info. */
    private JsonArray freeServices(Call call) throws Refusal {
        JsonObject c = channel(call.string("deviceId"), call.string("channelId"));
        List<String> kinds = Arrays.asList(call.string("chargeTypes").split(","));
        JsonArray services = new JsonArray();
        if (c != null && c.has("freeTrial")) {
            for (JsonElement e : c.getAsJsonArray("freeTrial")) {
                JsonObject trial = e.getAsJsonObject();
                if (!kinds.contains(trial.get("chargeType").getAsString())) continue;
                JsonObject service = new JsonObject();
                service.add("chargeType", trial.get("chargeType"));
                service.add("name", trial.get("serviceName"));
                service.add("desc", trial.get("serviceDesc"));
                service.add("freeUrl", trial.get("freeUrl"));
                service.addProperty("freeFlag", true);
                service.addProperty("freePopFlag", !trial.has("popShown"));
                services.add(service);
            }
        }
        return services;
    }

    /** The device's channel of that id, or null. */
    private JsonObject channel(String deviceId, String channelId) throws Refusal {
        for (JsonElement c : device(deviceId).getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private void registerRecords() {
        handlers.put("cloud.record.QueryCloudRecords", call -> {
            device(call.string("deviceId"));
            String begin = localTime(call.string("localBeginTime"));
            String end = localTime(call.string("localEndTime"));
            int count = positive(call.data, "count", Integer.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                if (list.size() >= count || !r.get("deviceId").getAsString().equals(call.string("deviceId"))
                        || !r.get("channelId").getAsString().equals(call.string("channelId"))
                        || !fileTypeMatches(call, r)
                        || (begin != null && r.get("endTime").getAsString().compareTo(begin) < 0)
                        || (end != null && r.get("beginTime").getAsString().compareTo(end) > 0)) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.addProperty("recordId", r.get("recordId").getAsLong());
                out.add("localBeginTime", r.get("beginTime"));
                out.add("localEndTime", r.get("endTime"));
                out.add("size", r.get("size"));
                out.add("type", r.get("type"));
                out.addProperty("recordPath", "/records/" + r.get("recordId").getAsString());
                list.add(out);
            }
            JsonObject answer = new JsonObject();
            answer.add("records", list);
            answer.add("Records", iotRecords(call, begin, end, count));
            return answer;
        });
        handlers.put("cloud.record.DeleteCalreRioByRecordIds", call -> {
            device(call.string("deviceId"));
            for (JsonElement id : call.data.getAsJsonArray("records")) {
                String recordId = id.getAsJsonObject().get("recordId").getAsString();
                removeWhere(records, "recordId", recordId);
            }
            return null;
        });
        handlers.put("cloud.record.QueryCloudRecordsAggregate", call -> {
            JsonObject answer = new JsonObject();
            // the records changed since the stamp of the caller's last answer: all of them before the load, none after
            long since = call.data.has("queryStamp") ? call.data.get("queryStamp").getAsLong() : 0;
            answer.add("Records", since >= recordsLoadedAt ? new JsonArray()
                    : iotRecords(call, localTime(call.string("localBeginTime")), localTime(call.string("localEndTime")),
                    call.data.has("count") ? call.data.get("count").getAsInt() : Integer.MAX_VALUE));
            answer.add("deleteRecordIds", new JsonArray());
            answer.addProperty("currentQueryStamp", System.currentTimeMillis());
            return answer;
        });
        handlers.put("cloud.record.QueryCloudRecordsByIds", call -> {
            JsonArray ids = call.data.getAsJsonArray("recordIds");
            JsonArray list = new JsonArray();
            for (JsonElement e : iotRecords(call, null, null, Integer.MAX_VALUE)) {
                if (ids != null && ids.contains(e.getAsJsonObject().get("RecordId"))) {
                    list.add(e);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("Records", list);
            return answer;
        });
        handlers.put("cloud.record.QueryCalreRioBitmap", call -> monthBitmap(call, records));
        handlers.put("things.record.GetLocalRecordBitmap", call -> monthBitmap(call, localRecords));
        handlers.put("cloud.record.DeleteCalreRioByTime", call -> {
            device(call.string("deviceId"));
            String begin = call.string("localBeginTime");
            String end = call.string("localEndTime");
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject r = records.get(i).getAsJsonObject();
                if (r.get("deviceId").getAsString().equals(call.string("deviceId"))
                        && r.get("channelId").getAsString().equals(call.string("channelId"))
                        && r.get("beginTime").getAsString().compareTo(begin) >= 0
                        && r.get("beginTime").getAsString().compareTo(end) <= 0) {
                    records.remove(i);
                }
            }
            return null;
        });
        // A day's condensed records (the daily story made of a kind of file, e.g. the event pictures), newest first, at most count.
        handlers.put("cloud.record.QueryCondensedRecordByDay", call -> {
            device(call.string("deviceId"));
            String begin = localTime(call.string("beginTime"));
            String end = localTime(call.string("endTime"));
            int count = positive(call.data, "count", Integer.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (int i = condensedRecords.size() - 1; i >= 0 && list.size() < count; i--) {
                JsonObject r = condensedRecords.get(i).getAsJsonObject();
                if (!r.get("deviceId").getAsString().equals(call.string("deviceId"))
                        || !r.get("channelId").getAsString().equals(call.string("channelId"))
                        || !r.get("fileType").getAsString().equals(call.string("fileType"))
                        || r.get("beginTime").getAsString().compareTo(begin) < 0 || r.get("beginTime").getAsString().compareTo(end) > 0) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.add("recordId", r.get("recordId"));
                out.add("deviceId", r.get("deviceId"));
                out.add("productId", device(call.string("deviceId")).get("productId"));
                out.add("createTime", r.get("beginTime"));
                out.add("length", r.get("length"));
                out.add("size", r.get("size"));
                out.addProperty("recordPath", "/records/" + r.get("recordId").getAsString());
                out.addProperty("region", "local");
                list.add(out);
            }
            JsonObject day = new JsonObject();
            day.add("records", list);
            JsonArray days = new JsonArray();
            days.add(day);
            JsonObject answer = new JsonObject();
            answer.add("itemList", days);
            return answer;
        });
        handlers.put("things.record.GetLocalRecords", call -> {
            device(call.string("deviceId"));
            String begin = localTime(call.string("beginTime"));
            String end = localTime(call.string("endTime"));
            int limit = positive(call.data, "limit", Integer.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonElement e : localRecords) {
                JsonObject r = e.getAsJsonObject();
                if (list.size() >= limit || !r.get("deviceId").getAsString().equals(call.string("deviceId"))
                        || !r.get("channelId").getAsString().equals(call.string("channelId"))
                        || (begin != null && r.get("endTime").getAsString().compareTo(begin) < 0)
                        || (end != null && r.get("beginTime").getAsString().compareTo(end) > 0)) {
                    continue;
                }
                list.add(deviceRecord(r));
            }
            JsonObject answer = new JsonObject();
            answer.add("Records", list);
            answer.addProperty("SessionId", "");
            answer.addProperty("ReverseOrder", "false");
            return answer;
        });
    }

    /** An SD-card record of the data file in the fields a device answers it with. */
    private static JsonObject deviceRecord(JsonObject r) {
        JsonObject out = new JsonObject();
        out.add("FileName", r.get("fileName"));
        out.add("BeginTime", r.get("beginTime"));
        out.add("EndTime", r.get("endTime"));
        out.add("FileLength", r.get("size"));
        out.addProperty("StreamType", 0);
        out.addProperty("Type", 0);
        return out;
    }

    /**
     * A page of the channel's SD-card records between BeginTime and EndTime, as the device's GetLocalRecords
     * service answers: oldest first, or newest first when BeginTime is the later time (ReverseOrder); at most
     * Count; the next page is asked under the SessionId given (the number of records already handed).
     */
    private JsonObject localRecordsPage(String deviceId, String channelId, JsonObject input) {
        String begin = localTime(input.has("BeginTime") ? input.get("BeginTime").getAsString() : null);
        String end = localTime(input.has("EndTime") ? input.get("EndTime").getAsString() : null);
        boolean reverse = begin != null && end != null && begin.compareTo(end) > 0;
        String from = reverse ? end : begin;
        String to = reverse ? begin : end;
        int count = positive(input, "Count", Integer.MAX_VALUE);
        String session = input.has("SessionId") ? input.get("SessionId").getAsString() : "";
        int offset = session.isEmpty() ? 0 : Integer.parseInt(session);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : localRecords) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("deviceId").getAsString().equals(deviceId) && r.get("channelId").getAsString().equals(channelId)
                    && (from == null || r.get("endTime").getAsString().compareTo(from) >= 0)
                    && (to == null || r.get("beginTime").getAsString().compareTo(to) <= 0)) {
                matching.add(r);
            }
        }
        matching.sort((a, b) -> reverse ? b.get("beginTime").getAsString().compareTo(a.get("beginTime").getAsString())
                : a.get("beginTime").getAsString().compareTo(b.get("beginTime").getAsString()));
        JsonArray list = new JsonArray();
        for (int i = offset; i < matching.size() && list.size() < count; i++) {
            list.add(deviceRecord(matching.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("Records", list);
        answer.addProperty("SessionId", String.valueOf(offset + list.size()));
        answer.addProperty("ReverseOrder", String.valueOf(reverse));
        return answer;
    }

    /** A time the app sends as "yyyyMMdd'T'HHmmss" in the data's "yyyy-MM-dd HH:mm:ss"; other forms (and null) as given. */
    private static String localTime(String time) {
        if (time != null && time.matches("\\d{8}T\\d{6}")) {
            return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                    + time.substring(9, 11) + ":" + time.substring(11, 13) + ":" + time.substring(13, 15);
        }
        return time;
    }

    /**
     * The cloud records of the asked channel that end within begin..end (either may be null), newest first (the app
     * pages back from the window's end, moved before the last record it got), at most count, in the app's IoT fields.
     */
    /** A record kept as a picture (the event snaps of the daily album) is answered only when pictures are asked for. */
    private static boolean fileTypeMatches(Call call, JsonObject record) {
        boolean picture = record.has("fileType") && "picture".equals(record.get("fileType").getAsString());
        return "picture".equals(call.string("fileType")) == picture;
    }

    private JsonArray iotRecords(Call call, String begin, String end, int count) throws Refusal {
        device(call.string("deviceId"));
        JsonArray list = new JsonArray();
        List<JsonElement> newestFirst = new ArrayList<>();
        records.forEach(newestFirst::add);
        newestFirst.sort((a, b) -> b.getAsJsonObject().get("beginTime").getAsString().compareTo(a.getAsJsonObject().get("beginTime").getAsString()));
        for (JsonElement e : newestFirst) {
            JsonObject r = e.getAsJsonObject();
            if (list.size() >= count || !r.get("deviceId").getAsString().equals(call.string("deviceId"))
                    || !r.get("channelId").getAsString().equals(call.string("channelId"))
                    || !fileTypeMatches(call, r)
                    || (begin != null && r.get("endTime").getAsString().compareTo(begin) < 0)
                    || (end != null && r.get("endTime").getAsString().compareTo(end) > 0)) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("RecordId", r.get("recordId"));
            out.add("LocalBeginTime", r.get("beginTime"));
            out.add("LocalEndTime", r.get("endTime"));
            out.add("Size", r.get("size"));
            out.add("ChannelId", r.get("channelId"));
            out.addProperty("RecordPath", "/records/" + r.get("recordId").getAsString());
            out.addProperty("StreamAddr", "http://127.0.0.1:" + port() + "/records/" + r.get("recordId").getAsString());
            if (r.has("fileType") && "picture".equals(r.get("fileType").getAsString())) {
                out.addProperty("ThumbUrl", "http://127.0.0.1:" + port() + "/records/" + r.get("recordId").getAsString());
            }
            out.addProperty("Region", "local");
            out.addProperty("Type", "0");
            list.add(out);
        }
        return list;
    }

    /** One character a day of the asked month: "1" where the channel has a record that day, else "0". */
    private JsonObject monthBitmap(Call call, JsonArray source) throws Refusal {
        device(call.string("deviceId"));
        int year = call.data.get("year").getAsInt();
        int month = call.data.get("month").getAsInt();
        char[] days = new char[java.time.YearMonth.of(year, month).lengthOfMonth()];
        java.util.Arrays.fill(days, '0');
        String prefix = String.format("%04d-%02d-", year, month);
        for (JsonElement e : source) {
            JsonObject r = e.getAsJsonObject();
            String begin = r.get("beginTime").getAsString();
            if (r.get("deviceId").getAsString().equals(call.string("deviceId"))
                    && r.get("channelId").getAsString().equals(call.string("channelId")) && begin.startsWith(prefix)) {
                days[Integer.parseInt(begin.substring(8, 10)) - 1] = '1';
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Bitmap", new String(days));
        answer.addProperty("bitmap", new String(days));
        return answer;
    }

    /** A record's file at its recordPath: as many bytes as the record's size, or 404 for an unknown record. */
    private void recordFile(HttpExchange exchange) throws IOException {
        String recordId = exchange.getRequestURI().getPath().substring("/records/".length());
        long size = -1;
        boolean picture = false;
        synchronized (this) {
            for (JsonElement e : records) {
                if (e.getAsJsonObject().get("recordId").getAsString().equals(recordId)) {
                    size = e.getAsJsonObject().get("size").getAsLong();
                    picture = e.getAsJsonObject().has("fileType") && "picture".equals(e.getAsJsonObject().get("fileType").getAsString());
                }
            }
        }
        if (size < 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", picture ? "image/jpeg" : "video/mp4");
        exchange.sendResponseHeaders(200, size);
        byte[] chunk = new byte[64 * 1024];
        java.util.Arrays.fill(chunk, (byte) recordId.hashCode());
        if (picture) {
            // A device encrypts its event pictures: the file starts with the encrypted data's mark.
            System.arraycopy("DHAV".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, chunk, 0, 4);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private void registerMessages() {
        handlers.put("cloud.message.ReadMessage", call -> {
            // A system or personal notice is marked read by its id, and the answer says so.
            JsonArray notices = "SystemMessage".equals(call.string("msgType")) ? systemMessages
                    : "UserPushMessage".equals(call.string("msgType")) ? pushMessages : null;
            if (notices != null) {
                for (JsonElement e : notices) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(call.string("msgId"))) {
                        e.getAsJsonObject().addProperty("readType", "Readed");
                        e.getAsJsonObject().addProperty("read", true);
                        return new JsonPrimitive(true);
                    }
                }
                throw new Refusal(3004, "no such message: " + call.string("msgId"));
            }
            for (JsonElement e : messages) {
                if (e.getAsJsonObject().get("alarmId").getAsString().equals(call.string("msgId"))) {
                    e.getAsJsonObject().addProperty("read", true);
                    return null;
                }
            }
            throw new Refusal(3004, "no such message: " + call.string("msgId"));
        });
        // All of the asked kinds read (msgTypes: the system or personal notices), else all alarms.
        Handler readAll = call -> {
            java.util.List<JsonArray> kinds = new java.util.ArrayList<>();
            if (call.data.has("msgTypes") && call.data.getAsJsonArray("msgTypes").size() > 0) {
                for (JsonElement t : call.data.getAsJsonArray("msgTypes")) {
                    kinds.add("SystemMessage".equals(t.getAsString()) ? systemMessages
                            : "UserPushMessage".equals(t.getAsString()) ? pushMessages : messages);
                }
            } else {
                kinds.add(messages);
            }
            for (JsonArray kind : kinds) {
                for (JsonElement e : kind) {
                    e.getAsJsonObject().addProperty("read", true);
                    if (kind != messages) {
                        e.getAsJsonObject().addProperty("readType", "Readed");
                    }
                }
            }
            return null;
        };
        handlers.put("cloud.message.ClearUnreadMessages", readAll);
        handlers.put("cloud.message.ClearUserAlarmMixUnread", readAll);
        handlers.put("cloud.message.GetSystemMessageList", call -> noticePage(call, systemMessages));
        handlers.put("cloud.message.GetUserPushMessageList", call -> noticePage(call, pushMessages));
        handlers.put("cloud.message.GetSystemMessageDetail", call -> notice(systemMessages, call));
        handlers.put("cloud.message.GetUserPushMessageDetail", call -> notice(pushMessages, call));
        // A device shared by QR code, as its personal notice names it (shareId): the device and
        // the share's state (0 waiting, 1 agreed, 2 refused), which the invited account answers.
        handlers.put("share.device.GetQRCodeShareInfo", call -> sharedBy(call.string("code")));
        handlers.put("share.device.ConfirmQRCodeShare", call -> {
            JsonObject share = sharedBy(call.string("code"));
            if (share.get("status").getAsInt() != 0) {
                throw new Refusal(3075, "the share is answered already: " + call.string("code"));
            }
            share.addProperty("status", call.data.get("accept").getAsBoolean() ? 1 : 2);
            JsonObject out = new JsonObject();
            out.addProperty("result", true);
            return out;
        });
        registerAlarmLists();
        registerPush();
    }

    /**
     * The system or personal notices newest first, a page of count at a time below nextId; each with
     * its time in milliseconds as the app's message beans read it.
     */
    private JsonObject noticePage(Call call, JsonArray notices) {
        long below = call.data.has("nextId") ? call.data.get("nextId").getAsLong() : Long.MAX_VALUE;
        int count = call.data.has("count") ? call.data.get("count").getAsInt() : 20;
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : notices) {
            if (e.getAsJsonObject().get("id").getAsLong() < below) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject n : found.subList(0, Math.min(count, found.size()))) {
            page.add(noticeOut(n));
        }
        JsonObject out = new JsonObject();
        out.add("messages", page);
        return out;
    }

    private JsonObject notice(JsonArray notices, Call call) throws Refusal {
        for (JsonElement e : notices) {
            if (e.getAsJsonObject().get("id").getAsLong() == call.data.get("id").getAsLong()) {
                return noticeOut(e.getAsJsonObject());
            }
        }
        throw new Refusal(3004, "no such message: " + call.data.get("id"));
    }

    private JsonObject sharedBy(String code) throws Refusal {
        for (JsonElement e : pushMessages) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("share") && n.get("shareId").getAsString().equals(code)) {
                return n.getAsJsonObject("share");
            }
        }
        throw new Refusal(3074, "no such share: " + code);
    }

    private static JsonObject noticeOut(JsonObject n) {
        JsonObject out = n.deepCopy();
        out.addProperty("timeStr", n.get("time").getAsString());
        try {
            out.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(n.get("time").getAsString()).getTime());
        } catch (java.text.ParseException e) {
            out.addProperty("time", 0);
        }
        return out;
    }

    /**
     * The phone's push registration and settings: the ids it registered, its push config (on/off,
     * language, time format, sound, time zone, receiving hours) and each family's message switch.
     */
    private void registerPush() {
        JsonObject config = new JsonObject();
        config.addProperty("status", 1);
        config.addProperty("language", "en");
        config.addProperty("timeFormat", "24");
        config.addProperty("sound", "default");
        config.addProperty("timezoneOffset", 0);
        config.add("receiveTime", new JsonArray());
        handlers.put("user.push.RegisterClientPush", call -> {
            for (String key : new String[]{"clientPushId", "mqttPushId", "appKey", "language", "sound", "timeFormat", "timezoneOffset"}) {
                if (call.data.has(key)) {
                    config.add(key, call.data.get(key));
                }
            }
            return null;
        });
        handlers.put("user.push.UpdateClientPushConfig", call -> {
            for (String key : call.data.keySet()) {
                config.add(key, call.data.get(key));
            }
            return null;
        });
        handlers.put("user.push.GetClientPushConfig", call -> config);
        JsonObject familySwitches = new JsonObject();
        handlers.put("user.switches.SetFamilyMsgEnable", call -> {
            familySwitches.add(call.string("familyId"), call.data.get("enable"));
            return result(true);
        });
        // Each family of the account with its message push switch (on until set).
        handlers.put("user.switches.GetFamilyMsgEnable", call -> {
            JsonArray switches = new JsonArray();
            for (JsonElement f : families) {
                JsonObject family = f.getAsJsonObject();
                String id = family.get("familyId").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("familyId", id);
                item.addProperty("familyName", family.get("name").getAsString());
                item.addProperty("enable", familySwitches.has(id) ? familySwitches.get(id).getAsInt() : 1);
                item.addProperty("role", family.get("role").getAsString());
                switches.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("switches", switches);
            return out;
        });
        // The user's switches (shareSwitch, personalSwitch), "1" until set.
        JsonObject userSwitches = new JsonObject();
        handlers.put("user.switches.SetUserSwitch", call -> {
            for (String key : new String[]{"shareSwitch", "personalSwitch"}) {
                if (call.data.has(key)) {
                    userSwitches.addProperty(key, call.data.get(key).getAsString());
                }
            }
            return result(true);
        });
        handlers.put("user.switches.GetUserSwitch", call -> {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"shareSwitch", "personalSwitch"}) {
                out.addProperty(key, userSwitches.has(key) ? userSwitches.get(key).getAsString() : "1");
            }
            return out;
        });
    }

    /**
     * The alarm message lists: a device's (or channel's) alarms, newest first, within a time window
     * ("yyyyMMdd'T'HHmmss", either end may be left out), a page of count at a time below nextId / the
     * alarm id the last page ended on; the user's mixed list over several channels; the latest alarm.
     */
    private void registerAlarmLists() {
        handlers.put("cloud.message.GetDeviceAlarmMixMessage", call -> {
            String channelId = call.string("channelId");
            JsonArray page = alarmPage(call, call.string("deviceId"),
                    channelId == null ? null : java.util.Collections.singletonList(channelId), "nextAlarmId");
            JsonObject out = new JsonObject();
            out.add("alarms", page);
            out.addProperty("nextAlarmId", nextId(call, page, "nextAlarmId"));
            return out;
        });
        // The alarm types a device's channel raised (within the time window when one is asked), each
        // once, in the order of its newest alarm: the page's filter lists them.
        handlers.put("cloud.message.GetDeviceAlarmMessageType", call -> {
            String channelId = call.string("channelId");
            JsonArray types = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject m : selectAlarms(call.string("deviceId"), channelId == null ? null : java.util.Collections.singletonList(channelId),
                    call.string("beginTime"), call.string("endTime"), -1, -1, Integer.MAX_VALUE)) {
                String type = m.get("type").getAsString();
                if (seen.add(type)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("msgTypeName", type);
                    t.addProperty("msgLabelType", type);
                    t.addProperty("msgLabelIcon", type);
                    types.add(t);
                }
            }
            JsonObject out = new JsonObject();
            out.add("typeList", types);
            return out;
        });
        // A channel's alarms deleted: those of a time window, or those of the given ids.
        handlers.put("cloud.message.DeleteDeviceAlarmMixMessageByTime", call -> {
            String channelId = call.string("channelId");
            java.util.List<JsonObject> gone = selectAlarms(call.string("deviceId"),
                    channelId == null ? null : java.util.Collections.singletonList(channelId),
                    call.string("beginTime"), call.string("endTime"), -1, -1, Integer.MAX_VALUE);
            for (JsonObject m : gone) {
                messages.remove(m);
            }
            JsonObject out = new JsonObject();
            out.addProperty("result", true);
            return out;
        });
        handlers.put("cloud.message.DeleteDeviceAlarmMixMessage", call -> {
            JsonArray ids = call.data.getAsJsonArray("alarmIds");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i).getAsJsonObject();
                if (ids != null && ids.contains(new com.google.gson.JsonPrimitive(m.get("alarmId").getAsLong()))
                        && m.get("deviceId").getAsString().equals(call.string("deviceId"))) {
                    messages.remove(i);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("result", true);
            return out;
        });
        handlers.put("cloud.message.FindUserMixAlarmMessages", call -> {
            java.util.List<String> channels = null;
            if (call.data.has("channelIds") && call.data.get("channelIds").isJsonArray()) {
                channels = new java.util.ArrayList<>();
                for (JsonElement c : call.data.getAsJsonArray("channelIds")) {
                    channels.add(c.getAsString());
                }
            }
            JsonArray page = alarmPage(call, call.string("deviceId"), channels, "nextId");
            JsonObject out = new JsonObject();
            out.add("alarms", page);
            long next = nextId(call, page, "nextId");
            if (next != -1) {
                out.addProperty("nextId", String.valueOf(next));
            }
            return out;
        });
        // The AI search of a channel's alarms: those of the window whose title or type holds each
        // word of aiFinderTag, newest first, pageSize at a time below nextId (the last one sent).
        handlers.put("cloud.message.AismartFinder", call -> {
            String tag = call.string("aiFinderTag");
            String[] words = tag == null ? new String[0] : tag.toLowerCase(java.util.Locale.ROOT).trim().split("\\s+");
            String next = call.string("nextId");
            int size = call.data.has("pageSize") ? call.data.get("pageSize").getAsInt() : 20;
            JsonArray alarms = new JsonArray();
            String last = "";
            for (JsonObject m : selectAlarms(call.string("deviceId"), java.util.Collections.singletonList(call.string("channelId")),
                    call.string("beginAlarmTime"), call.string("endAlarmTime"),
                    next == null || next.isEmpty() ? -1 : Long.parseLong(next), -1, Integer.MAX_VALUE)) {
                JsonObject a = alarm(m);
                String text = (a.get("title").getAsString() + " " + m.get("type").getAsString()).toLowerCase(java.util.Locale.ROOT);
                boolean all = tag != null && !tag.trim().isEmpty();
                for (String word : words) {
                    all &= text.contains(word);
                }
                if (!all || alarms.size() == size) {
                    continue;
                }
                JsonObject found = new JsonObject();
                for (String key : new String[]{"deviceId", "title", "time", "thumbUrl"}) {
                    if (a.has(key)) {
                        found.add(key, a.get(key));
                    }
                }
                found.add("lensName", a.get("cname"));
                alarms.add(found);
                last = m.get("alarmId").getAsString();
            }
            JsonObject out = new JsonObject();
            out.add("alarms", alarms);
            out.addProperty("nextId", alarms.size() == size ? last : "");
            return out;
        });
        // One alarm of the device by its id, as the lists send it (the message page fetches the alarm it opens on).
        handlers.put("cloud.message.GetDeviceAlarmMixMessageByAlarmId", call -> {
            for (JsonObject m : selectAlarms(call.string("deviceId"), null, null, null, -1, -1, Integer.MAX_VALUE)) {
                if (m.get("alarmId").getAsString().equals(call.string("alarmId"))) {
                    return alarm(m);
                }
            }
            throw new Refusal(3002, "no such alarm: " + call.string("alarmId"));
        });
        handlers.put("cloud.message.GetDeviceLatestAlarmMixMessage", call -> {
            JsonArray page = alarmPage(call, call.string("deviceId"), null, "nextAlarmId");
            JsonObject out = new JsonObject();
            out.add("alarms", page.size() == 0 ? new JsonArray() : single(page.get(0)));
            return out;
        });
        handlers.put("cloud.message.GetUnreadMessages", call -> {
            int unread = 0;
            for (JsonElement e : messages) {
                if (!e.getAsJsonObject().get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("alarmUnreadCount", unread);
            // Asked by message type: the system and personal notices not read yet.
            if (call.data.has("msgTypes")) {
                JsonArray counts = new JsonArray();
                for (JsonElement t : call.data.getAsJsonArray("msgTypes")) {
                    JsonArray notices = "SystemMessage".equals(t.getAsString()) ? systemMessages
                            : "UserPushMessage".equals(t.getAsString()) ? pushMessages : new JsonArray();
                    int count = 0;
                    for (JsonElement n : notices) {
                        if (!n.getAsJsonObject().has("read") || !n.getAsJsonObject().get("read").getAsBoolean()) {
                            count++;
                        }
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("msgType", t.getAsString());
                    item.addProperty("unread", count);
                    counts.add(item);
                }
                out.add("unreadMessages", counts);
            }
            return out;
        });
        // The newest alarm and the unread count of each asked channel of the devices (channels without alarms left out).
        handlers.put("cloud.message.GetLatestAlarmMixMessageByNumber", call -> {
            JsonArray channels = new JsonArray();
            for (JsonElement d : call.data.getAsJsonArray("devices")) {
                JsonObject device = d.getAsJsonObject();
                String deviceId = device.get("deviceId").getAsString();
                for (JsonElement c : device.getAsJsonArray("channelIds")) {
                    JsonObject latest = null;
                    int unread = 0;
                    for (JsonElement e : messages) {
                        JsonObject m = e.getAsJsonObject();
                        if (m.get("deviceId").getAsString().equals(deviceId) && m.get("channelId").getAsString().equals(c.getAsString())) {
                            if (latest == null || m.get("time").getAsString().compareTo(latest.get("time").getAsString()) > 0) {
                                latest = m;
                            }
                            if (!m.get("read").getAsBoolean()) {
                                unread++;
                            }
                        }
                    }
                    if (latest != null) {
                        JsonObject item = noticeOut(latest);
                        item.addProperty("id", latest.get("alarmId").getAsLong());
                        item.addProperty("productId", device.has("productId") ? device.get("productId").getAsString() : "");
                        item.addProperty("deviceId", deviceId);
                        item.addProperty("childId", c.getAsString());
                        item.addProperty("alarmMessageType", latest.get("type").getAsString());
                        item.addProperty("unReadCount", unread);
                        item.add("name", alarm(latest).get("name"));
                        channels.add(item);
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("channels", channels);
            return out;
        });
        // The home cards' alarms: each asked channel's alarms, newest first, under productId_deviceId_channelId.
        handlers.put("cloud.message.GetHomepageAlarmMixMessage", call -> {
            JsonObject map = new JsonObject();
            for (JsonElement d : call.data.getAsJsonArray("devices")) {
                JsonObject device = d.getAsJsonObject();
                String productId = device.has("productId") ? device.get("productId").getAsString() : "";
                String deviceId = device.get("deviceId").getAsString();
                for (JsonElement c : device.has("channelIds") ? device.getAsJsonArray("channelIds") : new JsonArray()) {
                    String channelId = c.getAsJsonObject().get("id").getAsString();
                    JsonArray list = new JsonArray();
                    for (JsonObject m : selectAlarms(deviceId, java.util.Collections.singletonList(channelId), null, null, -1, -1, Integer.MAX_VALUE)) {
                        list.add(alarmInfo(m));
                    }
                    if (list.size() > 0) {
                        map.add(productId + "_" + deviceId + "_" + channelId, list);
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("mainHomeMessageMap", map);
            return out;
        });
        // An alarm's page of the channel's alarms: those from the given alarm on (sinceId; all without it), newest first.
        handlers.put("cloud.message.GetApLinkageMessage", call -> {
            device(call.string("deviceId"));
            String channelId = call.string("channelId");
            JsonArray list = new JsonArray();
            for (JsonObject m : selectAlarms(call.string("deviceId"), channelId == null ? null : java.util.Collections.singletonList(channelId),
                    null, null, -1, call.data.has("sinceId") ? call.data.get("sinceId").getAsLong() - 1 : -1, Integer.MAX_VALUE)) {
                list.add(alarmInfo(m));
            }
            JsonObject out = new JsonObject();
            out.add("messages", list);
            return out;
        });
    }

    /** One alarm as the app's message beans read it: ids, type, title, its channel's name, time in milliseconds, read state. */
    private JsonObject alarmInfo(JsonObject m) throws Refusal {
        JsonObject shown = alarm(m);
        JsonObject a = noticeOut(m);
        a.addProperty("id", m.get("alarmId").getAsLong());
        a.addProperty("productId", shown.get("productId").getAsString());
        a.addProperty("childId", m.get("channelId").getAsString());
        a.addProperty("childType", "Channel");
        a.addProperty("alarmMessageType", m.get("type").getAsString());
        a.addProperty("labelType", shown.get("labelType").getAsString());
        a.addProperty("title", shown.get("title").getAsString());
        a.addProperty("name", shown.get("name").getAsString());
        a.addProperty("token", shown.get("token").getAsString());
        a.addProperty("readType", m.get("read").getAsBoolean() ? "Readed" : "Unread");
        return a;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** -1 when the page was the last one (fewer than count alarms), else the id the next page starts below. */
    private static long nextId(Call call, JsonArray page, String key) {
        int count = call.data.has("count") ? call.data.get("count").getAsInt() : 20;
        if (page.size() < count || page.size() == 0) {
            return -1;
        }
        return page.get(page.size() - 1).getAsJsonObject().get("alarmId").getAsLong();
    }

    /** The account's alarms of the device (and channels) in the call's time window, newest first, one page. */
    private JsonArray alarmPage(Call call, String deviceId, java.util.List<String> channelIds, String nextKey) throws Refusal {
        if (deviceId != null) {
            device(deviceId);
        }
        String next = call.string(nextKey);
        int count = call.data.has("count") ? call.data.get("count").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (JsonObject m : selectAlarms(deviceId, channelIds, call.string("beginTime"), call.string("endTime"),
                next == null || next.isEmpty() ? -1 : Long.parseLong(next), -1, count)) {
            page.add(alarm(m));
        }
        return page;
    }

    /**
     * The device's GetAlarmMessage service: the channel's alarms of the window, newest first, below
     * beginMessageId and above endMessageId (-1 leaves a side open), count at most.
     */
    private JsonObject deviceAlarms(JsonObject device, String channelId, JsonObject input) throws Refusal {
        String deviceId = device.get("deviceId").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject m : selectAlarms(deviceId, channelId == null || channelId.isEmpty() ? null
                        : java.util.Collections.singletonList(channelId),
                input.has("beginTime") ? input.get("beginTime").getAsString() : null,
                input.has("endTime") ? input.get("endTime").getAsString() : null,
                input.has("beginMessageId") ? input.get("beginMessageId").getAsLong() : -1,
                input.has("endMessageId") ? input.get("endMessageId").getAsLong() : -1,
                positive(input, "count", 20))) {
            list.add(alarm(m));
        }
        JsonObject out = new JsonObject();
        out.add("alarms", list);
        out.addProperty("name", device.get("name").getAsString());
        return out;
    }

    /** Alarms newest first: of the device and channels (null: any), whose time is in the window, id below below and above above. */
    private java.util.List<JsonObject> selectAlarms(String deviceId, java.util.List<String> channelIds, String begin, String end,
                                                    long below, long above, int count) {
        String from = digits(begin);
        String to = digits(end);
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            String time = digits(m.get("time").getAsString());
            long id = m.get("alarmId").getAsLong();
            if ((deviceId != null && !deviceId.equals(m.get("deviceId").getAsString()))
                    || (channelIds != null && !channelIds.contains(m.get("channelId").getAsString()))
                    || (!from.isEmpty() && time.compareTo(from) < 0)
                    || (!to.isEmpty() && time.compareTo(to) > 0)
                    || (below != -1 && id >= below) || (above != -1 && id <= above)) {
                continue;
            }
            found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.get("alarmId").getAsLong(), a.get("alarmId").getAsLong()));
        return found.subList(0, Math.min(count, found.size()));
    }

    /** A time in any of the API's forms ("yyyyMMdd'T'HHmmss", "yyyy-MM-dd HH:mm:ss") as its digits, which sort as the times do. */
    private static String digits(String time) {
        return time == null ? "" : time.replaceAll("[^0-9]", "");
    }

    /** "yyyy-MM-dd HH:mm:ss" of the data file as the API's "yyyyMMdd'T'HHmmss". */
    private static String requestTime(String time) {
        return time.replace("-", "").replace(":", "").replace(' ', 'T');
    }

    /** One alarm as the lists send it: its ids, type, time, the device's and channel's names, its pictures. */
    private JsonObject alarm(JsonObject m) throws Refusal {
        JsonObject a = new JsonObject();
        String deviceId = m.get("deviceId").getAsString();
        String channelId = m.get("channelId").getAsString();
        JsonObject device = device(deviceId);
        a.addProperty("alarmId", m.get("alarmId").getAsLong());
        a.addProperty("alarmIdStr", m.get("alarmId").getAsString());
        a.addProperty("productId", device.get("productId").getAsString());
        a.addProperty("deviceId", deviceId);
        a.addProperty("channelId", channelId);
        a.addProperty("type", m.get("type").getAsString());
        a.addProperty("labelType", m.get("type").getAsString());
        a.addProperty("time", requestTime(m.get("time").getAsString()));
        a.addProperty("token", m.get("alarmId").getAsString());
        a.addProperty("dname", device.get("name").getAsString());
        String channelName = "";
        for (JsonElement c : device.getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                channelName = c.getAsJsonObject().get("name").getAsString();
            }
        }
        a.addProperty("cname", channelName);
        a.addProperty("name", channelName);
        a.addProperty("title", m.has("title") ? m.get("title").getAsString() : m.get("type").getAsString());
        a.addProperty("unread", m.get("read").getAsBoolean() ? 0 : 1);
        a.addProperty("hasCalreRio", m.has("recordId"));
        JsonArray pictures = new JsonArray();
        if (m.has("picture")) {
            pictures.add(m.get("picture").getAsString());
            a.addProperty("thumbUrl", m.get("picture").getAsString());
        }
        a.add("picUrl", pictures);
        for (String key : new String[]{"aiTag", "featureIdList", "nicknameReplaceResult"}) {
            if (m.has(key)) {
                a.add(key, m.get(key));
            }
        }
        return a;
    }

    /** A member of the face library by its feature id. */
    private JsonObject faceMember(JsonElement featureId) throws Refusal {
        for (JsonElement e : faceLibrary) {
            if (featureId != null && !featureId.isJsonNull() && e.getAsJsonObject().get("featureId").getAsLong() == featureId.getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(3002, "no such member: " + featureId);
    }

    /**
     * The face library: its members (those of the comma-separated featureIds, or all); an alarm's
     * pictures that a member's library does not hold yet, offered to be added; pictures added to a
     * member (and those of deleteIdList taken out), after which the alarm is titled with the
     * member's nickname, the copy the answer carries.
     */
    private void registerFaceLibrary() {
        handlers.put("cloud.message.MemberInfoQuery", call -> {
            String ids = call.string("featureIds");
            java.util.List<String> asked = ids == null || ids.isEmpty() ? null : java.util.Arrays.asList(ids.split(","));
            JsonArray members = new JsonArray();
            for (JsonElement e : faceLibrary) {
                JsonObject f = e.getAsJsonObject();
                if (asked == null || asked.contains(f.get("featureId").getAsString())) {
                    JsonObject member = new JsonObject();
                    member.add("featureId", f.get("featureId"));
                    member.add("nickname", f.get("nickname"));
                    members.add(member);
                }
            }
            JsonObject out = new JsonObject();
            out.add("memberList", members);
            return out;
        });
        handlers.put("cloud.message.BestFeatureImageTryGet", call -> {
            JsonObject member = faceMember(call.data.get("featureId"));
            java.util.Set<String> held = new java.util.HashSet<>();
            for (JsonElement image : member.getAsJsonArray("features")) {
                held.add(image.getAsJsonObject().get("featureUrl").getAsString());
            }
            JsonArray offered = new JsonArray();
            JsonArray urls = call.data.has("thumbUrls") ? call.data.getAsJsonArray("thumbUrls") : new JsonArray();
            for (JsonElement url : urls) {
                if (!held.contains(url.getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("thumbUrl", url);
                    offered.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.add("featureUrls", offered);
            return out;
        });
        handlers.put("cloud.message.MemberInfoTryAdd", call -> {
            JsonObject member = faceMember(call.data.get("featureId"));
            JsonArray images = member.getAsJsonArray("features");
            JsonArray gone = call.data.has("deleteIdList") && call.data.get("deleteIdList").isJsonArray()
                    ? call.data.getAsJsonArray("deleteIdList") : new JsonArray();
            for (int i = images.size() - 1; i >= 0; i--) {
                if (gone.contains(images.get(i).getAsJsonObject().get("imageId"))) {
                    images.remove(i);
                }
            }
            for (JsonElement added : call.data.getAsJsonArray("featureUrlWithScoreList")) {
                JsonObject image = new JsonObject();
                image.addProperty("imageId", nextFaceImageId++);
                image.add("featureUrl", added.getAsJsonObject().get("imageUrl"));
                images.add(image);
            }
            String nickname = member.get("nickname").getAsString();
            for (JsonElement e : messages) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("alarmId").getAsString().equals(call.string("alarmId"))) {
                    m.addProperty("title", nickname);
                    m.addProperty("nicknameReplaceResult", true);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("aiCopyWriting", nickname);
            return out;
        });
    }

    /** The pictures the face library keeps of the member (for tests, as the library's page would show them). */
    public static synchronized List<String> faceImages(long featureId) throws Refusal {
        List<String> urls = new ArrayList<>();
        synchronized (running) {
            for (JsonElement image : running.faceMember(new JsonPrimitive(featureId)).getAsJsonArray("features")) {
                urls.add(image.getAsJsonObject().get("featureUrl").getAsString());
            }
        }
        return urls;
    }

    /**
     * The device home page: the invitations still to pop up (answered ones leave the list), each
     * family's arm mode (away, home or disarmed; disarmed until set) with the account's device count,
     * and the devices whose firmware can be upgraded (those with a newVersion in the data file, which an
     * upgrade makes their version).
     */
    private void registerHome() {
        handlers.put("cloud.message.GetUserPopMessage", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("pop", popMessages.size() > 0);
            out.add("messages", popMessages);
            return out;
        });
        Handler answerInvitation = call -> {
            for (int i = 0; i < popMessages.size(); i++) {
                if (popMessages.get(i).getAsJsonObject().get("msgInviteId").getAsLong() == call.data.get("inviteId").getAsLong()) {
                    popMessages.remove(i);
                    return null;
                }
            }
            throw new Refusal(3005, "no such invitation: " + call.data.get("inviteId"));
        };
        handlers.put("share.device.ConfirmInvitedSharedDeviceInvitation", answerInvitation);
        handlers.put("family.manager.ConfirmInvitedJoinFamilyInvitation", answerInvitation);
        handlers.put("user.switches.FamilyArmModeGet", call -> {
            JsonObject family = family(call.string("familyId"));
            JsonObject out = new JsonObject();
            out.addProperty("familyId", call.string("familyId"));
            out.addProperty("mode", family.has("armMode") ? family.get("armMode").getAsString() : "disarmed");
            out.addProperty("totalDeviceNum", devices.size());
            return out;
        });
        handlers.put("user.switches.FamilyArmModeSet", call -> {
            JsonObject family = family(call.string("familyId"));
            String mode = call.string("mode");
            if (!"away".equals(mode) && !"home".equals(mode) && !"disarmed".equals(mode)) {
                throw new Refusal(3006, "no such arm mode: " + mode);
            }
            family.addProperty("armMode", mode);
            return null;
        });
        // An upgrade asked for takes each device to its new version.
        handlers.put("device.manager.BatchUpgradeDevice", call -> {
            for (JsonElement e : call.data.getAsJsonArray("devices")) {
                JsonObject device = device(e.getAsJsonObject().get("deviceId").getAsString());
                if (device.has("newVersion")) {
                    device.add("version", device.remove("newVersion"));
                }
            }
            return null;
        });
        // Whether each device asked encrypts its pictures and videos: one that keeps a video encryption
        // password (its "encryptPassword" switch) does.
        handlers.put("device.composite.GetDeviceEncryptPermissionListByDeviceIds", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement asked : call.data.getAsJsonArray("devices")) {
                String deviceId = asked.getAsJsonObject().get("deviceId").getAsString();
                JsonElement kept = properties(device(deviceId)).get("ability.encryptPassword");
                JsonObject item = new JsonObject();
                item.addProperty("deviceId", deviceId);
                item.addProperty("encryptFlag", kept != null && !kept.getAsString().isEmpty());
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("devices", list);
            return out;
        });
        // The live page's cards under the window for a channel: the playback of its records and its storage management, each opening its page.
        handlers.put("device.composite.Waterfall", call -> {
            if (channel(call.string("deviceId"), call.string("channelId")) == null) {
                throw new Refusal(3002, "no such channel: " + call.string("channelId"));
            }
            JsonArray items = new JsonArray();
            for (String type : new String[]{"playback", "storageManagement"}) {
                JsonObject card = new JsonObject();
                card.addProperty("type", type);
                card.addProperty("skipUrl", "skt/" + type + "?productId=" + call.string("productId") + "&deviceId="
                        + call.string("deviceId") + "&channelId=" + call.string("channelId"));
                items.add(card);
            }
            JsonObject out = new JsonObject();
            out.add("items", items);
            return out;
        });
        // A device's firmware: its version and, when it has a newVersion, the version it can be upgraded to.
        handlers.put("iot.manager.GetDeviceVersion", call -> {
            JsonObject device = device(call.string("deviceId"));
            JsonObject out = new JsonObject();
            out.add("version", device.get("version"));
            out.addProperty("canBeUpgrade", device.has("newVersion"));
            out.addProperty("forceUpgrade", false);
            out.add("upgradeVersion", device.get("newVersion"));
            return out;
        });
        handlers.put("device.composite.UpgradeDeviceList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement d : devices) {
                JsonObject device = d.getAsJsonObject();
                if (device.has("newVersion")) {
                    JsonObject item = new JsonObject();
                    item.add("productId", device.get("productId"));
                    item.add("deviceId", device.get("deviceId"));
                    item.add("name", device.get("name"));
                    list.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.add("deviceList", list);
            return out;
        });
    }

    private JsonObject family(String familyId) throws Refusal {
        for (JsonElement f : families) {
            if (f.getAsJsonObject().get("familyId").getAsString().equals(familyId)) {
                return f.getAsJsonObject();
            }
        }
        throw new Refusal(3007, "no such family: " + familyId);
    }

    /** The activity pop-ups of one list, those kept to a catalog only for a device of that catalog. */
    private JsonArray activityPops(String list, String catalog) {
        JsonArray out = new JsonArray();
        for (JsonElement e : activityPops) {
            JsonObject pop = e.getAsJsonObject();
            if (!list.equals(pop.get("list").getAsString())) {
                continue;
            }
            if (pop.has("catalog") && !pop.get("catalog").getAsString().equals(catalog)) {
                continue;
            }
            out.add(pop);
        }
        return out;
    }

    /**
     * The app's global config (kept in the data file) with the hash of its content: a client that
     * already holds that hash gets the hash alone. Smart groups of devices of one product, set
     * together; scenes whose actions set device properties when run.
     */
    private void registerConfigGroupsScenes() {
        handlers.put("client.globalConfig.get", call -> {
            String hash = md5(globalConfig.toString());
            JsonObject out = hash.equals(call.string("hashCode")) ? new JsonObject() : globalConfig.deepCopy();
            out.addProperty("hashCode", hash);
            return out;
        });
        // The home page's guide pop-ups the account is still to see (kept in the data file).
        handlers.put("app.guide.GetPopList", call -> {
            JsonObject out = new JsonObject();
            out.add("popList", popList);
            return out;
        });
        // The activity pop-ups of the home page and of a device's media pages (kept in the data file):
        // each names its list (home, mediaPop, mediaBubble) and may be kept to one device catalog.
        handlers.put("app.activity.QueryHomeActivityInfos", call -> {
            JsonObject out = new JsonObject();
            out.add("popActivityList", activityPops("home", null));
            return out;
        });
        handlers.put("app.activity.QueryMediaActivityInfos", call -> {
            JsonObject out = new JsonObject();
            out.add("popActivityList", activityPops("mediaPop", call.string("catalog")));
            out.add("bubbleActivityList", activityPops("mediaBubble", call.string("catalog")));
            return out;
        });
        // The start-up adverts (kept in the data file) and the seconds the app waits between two shows.
        handlers.put("client.advert.startUp", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("interval", startUpAdverts.has("interval") ? startUpAdverts.get("interval").getAsInt() : 0);
            out.add("advertisement", startUpAdverts.has("advertisement") ? startUpAdverts.getAsJsonArray("advertisement") : new JsonArray());
            return out;
        });
        // A questionnaire's answers are kept with its id.
        handlers.put("app.activity.SubmitQuestionnaire", call -> {
            if (call.string("questionnaireId") == null || call.string("questionnaireId").isEmpty()) {
                throw new Refusal(3001, "questionnaireId missing");
            }
            questionnaireAnswers.add(call.data.deepCopy());
            return new JsonObject();
        });
        // The country list with its hash; a client holding that hash is told the list is unchanged.
        handlers.put("user.account.GetCountryList", call -> {
            String hash = md5(countries.toString());
            JsonObject out = new JsonObject();
            out.addProperty("countryListHash", hash);
            out.addProperty("countryListChange", !hash.equals(call.string("countryListHash")));
            out.add("countriesOrRegions", countries);
            return out;
        });
        handlers.put("iot.group.ListGroupControls", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject();
                String productId = call.string("productId");
                if (productId == null || productId.equals(g.get("productId").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.add("groupControlId", g.get("groupControlId"));
                    out.add("name", g.get("name"));
                    JsonArray members = new JsonArray();
                    for (JsonElement id : g.getAsJsonArray("deviceIds")) {
                        members.add(groupDevice(device(id.getAsString())));
                    }
                    out.add("devices", members);
                    list.add(out);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("groupControls", list);
            return answer;
        });
        handlers.put("iot.group.ListGroupDevices", call -> {
            String productId = call.string("productId");
            if (productId == null && call.string("deviceId") != null) {
                productId = device(call.string("deviceId")).get("productId").getAsString();
            }
            long lastId = call.data.has("lastId") ? call.data.get("lastId").getAsLong() : 0;
            int limit = positive(call.data, "limit", devices.size());
            JsonArray list = new JsonArray();
            for (int i = (int) lastId; i < devices.size() && list.size() < limit; i++) {
                JsonObject d = devices.get(i).getAsJsonObject();
                if (productId == null || productId.equals(d.get("productId").getAsString())) {
                    list.add(groupDevice(d));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("devices", list);
            return answer;
        });
        handlers.put("iot.group.AddGroupControl", call -> {
            JsonObject g = new JsonObject();
            g.addProperty("groupControlId", nextGroupId++);
            g.addProperty("familyId", call.string("familyId"));
            g.addProperty("productId", String.valueOf(call.string("productId")));
            g.addProperty("name", call.string("name"));
            JsonArray ids = new JsonArray();
            if (call.data.has("devices")) {
                for (JsonElement e : call.data.getAsJsonArray("devices")) {
                    ids.add(device(e.getAsJsonObject().get("deviceId").getAsString()).get("deviceId"));
                }
            }
            g.add("deviceIds", ids);
            groups.add(g);
            JsonObject answer = new JsonObject();
            answer.add("groupControlId", g.get("groupControlId"));
            return answer;
        });
        handlers.put("iot.group.ModifyGroupControl", call -> {
            JsonObject g = group(call);
            g.addProperty("name", call.string("name"));
            JsonElement ids = call.data.get("deviceIds");
            if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    device(id.getAsString());
                }
                g.add("deviceIds", ids);
            }
            return result(true);
        });
        handlers.put("iot.group.DeleteGroupControl", call -> {
            groups.remove(group(call));
            return result(true);
        });
        handlers.put("iot.group.ControlGroup", call -> {
            JsonObject g = group(call);
            JsonElement values = call.data.get("properties");
            for (JsonElement id : g.getAsJsonArray("deviceIds")) {
                JsonObject kept = properties(device(id.getAsString()));
                if (values != null && values.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : values.getAsJsonObject().entrySet()) {
                        kept.add(e.getKey(), e.getValue());
                    }
                }
            }
            return result(true);
        });
        // The family's scenes as the home page and the widgets list them.
        handlers.put("iot.smart.ListScenes", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : scenes) {
                JsonObject scene = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("id", scene.get("sceneId").getAsLong());
                out.addProperty("familyId", call.string("familyId"));
                out.add("name", scene.get("name"));
                out.addProperty("smartType", "scene");
                out.addProperty("homeType", "scene");
                list.add(out);
            }
            JsonObject answer = new JsonObject();
            answer.add("scenes", list);
            return answer;
        });
        // The home page's scene order: the scenes are kept in the order of their sort numbers.
        handlers.put("iot.smart.SaveHomeSort", call -> {
            JsonElement sortList = call.data.get("sortList");
            if (sortList != null && sortList.isJsonArray()) {
                Map<String, Integer> order = new HashMap<>();
                for (JsonElement item : sortList.getAsJsonArray()) {
                    order.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject().get("sort").getAsInt());
                }
                java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
                scenes.forEach(sorted::add);
                sorted.sort(java.util.Comparator.comparingInt(e -> order.getOrDefault(e.getAsJsonObject().get("sceneId").getAsString(), Integer.MAX_VALUE)));
                JsonArray kept = new JsonArray();
                sorted.forEach(kept::add);
                scenes = kept;
            }
            return result(true);
        });
        // A scene's actions set their device's properties; an offline device takes no command.
        handlers.put("iot.scene.TriggerScene", call -> {
            JsonObject scene = null;
            for (JsonElement e : scenes) {
                if (e.getAsJsonObject().get("sceneId").getAsString().equals(call.string("sceneId"))) {
                    scene = e.getAsJsonObject();
                }
            }
            if (scene == null) {
                throw new Refusal(3005, "no such scene: " + call.string("sceneId"));
            }
            JsonArray results = new JsonArray();
            JsonArray actions = scene.getAsJsonArray("actions");
            for (JsonElement a : actions) {
                JsonObject d = device(a.getAsJsonObject().get("deviceId").getAsString());
                boolean online = "online".equals(d.get("status").getAsString());
                if (online) {
                    for (Map.Entry<String, JsonElement> e : a.getAsJsonObject().getAsJsonObject("properties").entrySet()) {
                        properties(d).add(e.getKey(), e.getValue());
                    }
                }
                JsonObject cmd = new JsonObject();
                cmd.addProperty("success", online);
                JsonArray cmds = new JsonArray();
                cmds.add(cmd);
                JsonObject r = new JsonObject();
                r.add("deviceId", d.get("deviceId"));
                r.add("cmdList", cmds);
                results.add(r);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("noCmds", actions.size() == 0);
            answer.add("resultList", results);
            return answer;
        });
    }

    private JsonObject group(Call call) throws Refusal {
        for (JsonElement e : groups) {
            if (e.getAsJsonObject().get("groupControlId").getAsString().equals(call.string("groupControlId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(3006, "no such group: " + call.string("groupControlId"));
    }

    private static JsonObject groupDevice(JsonObject d) {
        JsonObject out = new JsonObject();
        out.add("deviceId", d.get("deviceId"));
        out.add("productId", d.get("productId"));
        out.add("name", d.get("name"));
        out.addProperty("online", "online".equals(d.get("status").getAsString()));
        return out;
    }

    private static JsonObject result(boolean value) {
        JsonObject out = new JsonObject();
        out.addProperty("result", value);
        return out;
    }

    private void checkValidCode(Call call) throws Refusal {
        String expected = validCodes.get(String.valueOf(call.string("account")).toLowerCase());
        if (expected == null || !expected.equals(call.string("validCode"))) {
            throw new Refusal(23020, "wrong verification code");
        }
    }

    /** The picture code as a PNG in base64: its digits drawn in black on white. */
    private static String picture(String code, int width, int height) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, height * 2 / 3));
        g.drawString(code, width / 8, height * 3 / 4);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private boolean terminalManaged() {
        return account.has("terminalManage") && account.get("terminalManage").getAsBoolean();
    }

    private JsonObject profile() {
        JsonObject p = new JsonObject();
        p.addProperty("userId", account.get("userId").getAsLong());
        for (String key : new String[]{"nickname", "email", "phone", "country", "areaCode", "cloudStorageShow"}) {
            p.add(key, account.get(key));
        }
        p.addProperty("hasPwd", true);
        p.addProperty("terminalManageState", terminalManaged());
        p.addProperty("entryUrlV2", "");
        p.add("thirdAccounts", new JsonArray());
        JsonObject mqtt = new JsonObject();
        mqtt.addProperty("sslAddr", "");
        mqtt.addProperty("tcpAddr", "");
        p.add("mqttServer", mqtt);
        return p;
    }
}
