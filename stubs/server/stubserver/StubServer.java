/*
 * STAND-IN SERVER. This is not the app's real back end: it stands in for the app's two servers,
 * the node console's JSON API (UrlUtils.CENTER_ADDRESS and CaptureActivity's service.example, both
 * POST /laas) and the gold API (FileManager.BaseGoldUrl: /login/... and /api/...), so the app can be
 * run and tested without them. Plain JDK (com.sun.net.httpserver) and Gson, no Android.
 *
 * The app's fixed host names reach it through the JVM proxy setting:
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * The requests then arrive in absolute form and are routed by path; the host is ignored.
 *
 * All answers come from the data file (stubs/server/data.json, read once into memory at start and
 * never written back) and from the requests; manage, cat_location, delete_notice, feed_back, login,
 * logout, save_token, the nickname, the phone and the avatar change the in-memory copy only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server. Paths:
 * <pre>
 * POST /laas               console JSON-RPC: {"method","mid","userId","params"} -> {"result","data","msg","mid"}
 * GET  /login/pointImg     ?phone=&amp;language= -> 789x462 PNG with three numbered targets (kept per phone)
 * POST /login/checkImg     phone, points ("x_y,x_y,x_y") -> passes: "sends" a six-digit SMS code (printed)
 * POST /login/login        phone, code -> result {token, phone, nickname, avatar}
 * POST /api/userInfo       token -> result {phone, nickname, avatar}
 * POST /api/pushToken      token, push_token
 * POST /api/packetState    token, packetId -> may the packet be opened
 * POST /api/showAdv        token, packetId -> counts an ad shown for the packet
 * POST /api/plant          token, packetId -> result {plantPacketId}
 * POST /api/plantV2        token, packetId -> result {plantPacketId}
 * POST /api/nickname       token, nickname -> result {nickname}
 * POST /api/phone          token, phone, code (sent to the new phone) -> result {phone}
 * POST /api/modify         multipart: token + file part "avatar" -> result {avatar: url}
 * GET  /avatar/NAME        an uploaded avatar
 * GET  (app.apk_path)      the APK offered by update / version_detail
 * </pre>
 * Gold answers are {"status": 1|0, "message": "...", "result": {...}}.
 * <p>
 * QR codes: decrypt takes content = "CAT:" + base64(UTF-8 serial) and answers {"sn": serial} for a
 * known serial ({@link #encryptSerial(String)} makes such a content).
 * <p>
 * Console userId: the app writes no console login (nothing calls ApiUtils.getLoginParams), so its
 * bodies carry userId "". An empty userId and the account's user_id both mean the one account; any
 * other userId is refused.
 */
public final class StubServer {

    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    /** SMS codes stay valid this long (the app says "10分钟之内有效"). */
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;
    private static final String NO_SESSION = "登录已失效,请重新登录";
    /** Writes the answers; null values are kept, as the app may read them. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Object> console;
    private final Map<String, Object> gold;

    private final Random random = new SecureRandom();
    /** phone -> the last click-check picture drawn for it. */
    private final Map<String, Challenge> challenges = new HashMap<>();
    /** phone -> the last SMS code "sent" to it. */
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Session tokens given out by /login/login (all belong to the one gold user). */
    private final Set<String> sessions = new HashSet<>();
    /** session token -> push token. */
    private final Map<String, String> pushTokens = new HashMap<>();
    /** console device_id -> push token (save_token). */
    private final Map<String, String> consoleTokens = new HashMap<>();
    private final Map<String, Upload> avatars = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private int plantSequence;
    private int avatarSequence;
    private byte[] apkBytes;

    private static final class Challenge {
        final int[][] targets;
        boolean used;

        Challenge(int[][] targets) {
            this.targets = targets;
        }
    }

    private static final class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, JSON_TYPE, GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String what) {
            return new Reply(404, "text/plain;charset=UTF-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private StubServer(int port, Path dataFile) throws IOException {
        Object data = parseJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        Map<String, Object> root = (Map<String, Object>) data;
        console = (Map<String, Object>) root.get("console");
        gold = (Map<String, Object>) root.get("gold");
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts on the port (0 = a free port) with the data file found by {@link #findDataFile()}.
     */
    public static StubServer start(int port) throws IOException {
        return start(port, findDataFile());
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to the phone (printed as "SMS to PHONE: CODE"), or null. */
    public synchronized String lastSmsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The centres {x, y} (789x462 picture pixels) of targets 1, 2, 3 of the last picture drawn for the phone, or null. */
    public synchronized int[][] targets(String phone) {
        Challenge challenge = challenges.get(phone);
        if (challenge == null) {
            return null;
        }
        int[][] copy = new int[challenge.targets.length][];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = challenge.targets[i].clone();
        }
        return copy;
    }

    /** The feedback texts received by feed_back, oldest first. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The QR content that decrypt turns back into the serial: "CAT:" + base64(UTF-8 serial). */
    public static String encryptSerial(String sn) {
        return "CAT:" + Base64.getEncoder().encodeToString(sn.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The data file: system property stubserver.data, else stubs/server/data.json looked up from
     * the working directory and from where these classes were loaded, going up.
     */
    public static Path findDataFile() throws IOException {
        String property = System.getProperty("stubserver.data");
        if (property != null && property.length() > 0) {
            return Paths.get(property);
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            URI codeSource = StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            starts.add(Paths.get(codeSource).toAbsolutePath());
        } catch (URISyntaxException | RuntimeException e) {
            // no code source: the working directory is the only start
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                Path candidate = dir.resolve("stubs").resolve("server").resolve("data.json");
                if (Files.isRegularFile(candidate)) {
                    return candidate;
                }
            }
        }
        throw new IOException("stubs/server/data.json not found (set -Dstubserver.data=FILE)");
    }

    /**
     * Usage: StubServer [port [data-file]]. Prints "StubServer listening on port N" and runs until
     * the process ends.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("StubServer listening on port " + stub.port());
        System.out.flush();
        Thread.currentThread().join();
    }

    // -------------------------------------------------------------------------------------------
    // Routing
    // -------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(exchange, body);
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(reply.code, -1);
            } else {
                exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        boolean post = "POST".equals(method);
        boolean get = "GET".equals(method) || "HEAD".equals(method);
        currentHost = hostOf(exchange);

        if (post && "/laas".equals(path)) {
            return Reply.json(console(new String(body, StandardCharsets.UTF_8)));
        }
        if (get && "/login/pointImg".equals(path)) {
            return pointImg(parseForm(uri.getRawQuery()));
        }
        if (get && path.startsWith("/avatar/")) {
            Upload upload = avatars.get(path.substring("/avatar/".length()));
            return upload == null ? Reply.notFound(path) : new Reply(200, upload.contentType, upload.bytes);
        }
        if (get && path.equals(str(app(), "apk_path"))) {
            return new Reply(200, "application/vnd.android.package-archive", apk());
        }
        if (post && "/api/modify".equals(path)) {
            return Reply.json(modify(exchange, body));
        }
        if (post && (path.startsWith("/login/") || path.startsWith("/api/"))) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            Map<String, Object> answer = goldForm(path, form);
            if (answer != null) {
                return Reply.json(answer);
            }
        }
        return Reply.notFound(method + " " + path);
    }

    // -------------------------------------------------------------------------------------------
    // Console JSON-RPC (POST /laas)
    // -------------------------------------------------------------------------------------------

    private Map<String, Object> console(String text) {
        Map<String, Object> request;
        try {
            Object parsed = parseJson(text);
            if (!(parsed instanceof Map)) {
                return fail(null, "请求格式错误");
            }
            request = asMap(parsed);
        } catch (JsonParseException e) {
            return fail(null, "请求格式错误");
        }
        Object mid = request.get("mid");
        String method = str(request, "method");
        Map<String, Object> params = request.get("params") instanceof Map ? asMap(request.get("params")) : new LinkedHashMap<>();
        if (method == null) {
            return fail(mid, "缺少 method");
        }
        switch (method) {
            case "login":
                return login(mid, params);
            case "decrypt":
                return decrypt(mid, params);
            case "update":
            case "version_detail":
                return versionDetail(mid, params);
            default:
                break;
        }
        String userId = str(request, "userId");
        if (userId != null && userId.length() > 0 && !userId.equals(str(account(), "user_id"))) {
            return fail(mid, "用户不存在");
        }
        switch (method) {
            case "logout":
                return logout(mid, params);
            case "save_token":
                return saveToken(mid, params);
            case "survey":
                return ok(mid, survey());
            case "account_detail":
                return ok(mid, accountDetail());
            case "account_device":
                return ok(mid, deviceList());
            case "search":
                return search(mid, params);
            case "node_detail":
                return nodeDetail(mid, params);
            case "manage":
                return manage(mid, params);
            case "cat_location":
                return catLocation(mid, params);
            case "list":
                return ok(mid, noticeList());
            case "notice_detail":
                return noticeDetail(mid, params);
            case "delete_notice":
                return deleteNotice(mid, params);
            case "feed_back":
                return feedBack(mid, params);
            default:
                return fail(mid, "未知方法: " + method);
        }
    }

    private Map<String, Object> login(Object mid, Map<String, Object> params) {
        Map<String, Object> account = account();
        String username = str(params, "username");
        String password = str(params, "user_passwd");
        if (username == null || password == null
                || !username.equals(str(account, "username")) || !password.equals(str(account, "password"))) {
            return fail(mid, "用户名或密码错误");
        }
        String deviceId = str(params, "device_id");
        if (deviceId != null && deviceId.length() > 0) {
            removeDevice(deviceId);
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("device_id", deviceId);
            String name = str(params, "device_name");
            device.put("device_name", name == null || name.length() == 0 ? deviceId : name);
            device.put("msg", nonNull(str(params, "model")) + " · Android " + nonNull(str(params, "version"))
                    + " · " + now("yyyy-MM-dd HH:mm") + " 登录");
            devices().add(0, device);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", str(account, "user_id"));
        data.put("user_name", str(asMap(account.get("laasUser")), "user_name"));
        return ok(mid, data);
    }

    private Map<String, Object> logout(Object mid, Map<String, Object> params) {
        String deviceId = str(params, "device_id");
        if (deviceId == null || !removeDevice(deviceId)) {
            return fail(mid, "设备未登录");
        }
        consoleTokens.remove(deviceId);
        return ok(mid, null);
    }

    private boolean removeDevice(String deviceId) {
        for (Iterator<Object> it = devices().iterator(); it.hasNext(); ) {
            if (deviceId.equals(str(asMap(it.next()), "device_id"))) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> saveToken(Object mid, Map<String, Object> params) {
        String deviceId = str(params, "device_id");
        String token = str(params, "token");
        if (deviceId == null || deviceId.length() == 0 || token == null || token.length() == 0) {
            return fail(mid, "缺少设备或推送令牌");
        }
        consoleTokens.put(deviceId, token);
        return ok(mid, null);
    }

    private Map<String, Object> decrypt(Object mid, Map<String, Object> params) {
        String content = str(params, "content");
        if (content == null || !content.startsWith("CAT:")) {
            return fail(mid, "无法识别的二维码");
        }
        String sn;
        try {
            sn = new String(Base64.getDecoder().decode(content.substring(4).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return fail(mid, "无法识别的二维码");
        }
        if (node(sn) == null) {
            return fail(mid, "未知节点: " + sn);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sn", sn);
        return ok(mid, data);
    }

    private Map<String, Object> versionDetail(Object mid, Map<String, Object> params) {
        Map<String, Object> app = app();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", str(app, "version"));
        data.put("msg", str(app, "msg"));
        data.put("url", "http://" + currentHost + str(app, "apk_path"));
        String installed = str(params, "version");
        data.put("need_update", installed != null && compareVersions(str(app, "version"), installed) > 0);
        return ok(mid, data);
    }

    private Map<String, Object> survey() {
        // The history is kept as hours before now; the last point is the count at this moment.
        long nowMillis = System.currentTimeMillis();
        List<Object> line = new ArrayList<>();
        for (Object item : list(console.get("online_list"))) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("online_num", num(asMap(item), "online_num"));
            point.put("stat_date", format("yyyy-MM-dd HH:mm:ss", nowMillis - num(asMap(item), "hours_ago") * 3600 * 1000L));
            line.add(point);
        }
        Map<String, Object> current = new LinkedHashMap<>();
        int online = 0;
        int normal = 0;
        for (Object item : nodes()) {
            Map<String, Object> node = asMap(item);
            if ("1".equals(str(node, "isonline"))) {
                online++;
            }
            if (isNormal(num(node, "cat_state"))) {
                normal++;
            }
        }
        current.put("online_num", (long) online);
        current.put("stat_date", format("yyyy-MM-dd HH:mm:ss", nowMillis));
        line.add(current);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("online_list", line);
        data.put("total_node", String.valueOf(nodes().size()));
        data.put("normal_node", String.valueOf(normal));
        data.put("abnormal_node", String.valueOf(nodes().size() - normal));
        data.put("notice_size", (long) notices().size());
        return data;
    }

    private Map<String, Object> accountDetail() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("laasUser", account().get("laasUser"));
        data.put("laasNodeRoom", account().get("laasNodeRoom"));
        return data;
    }

    private List<Object> deviceList() {
        List<Object> out = new ArrayList<>();
        for (Object item : devices()) {
            Map<String, Object> device = asMap(item);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("device_id", device.get("device_id"));
            row.put("device_name", device.get("device_name"));
            row.put("msg", device.get("msg"));
            out.add(row);
        }
        return out;
    }

    /** cat_state 2 (online) and 3 (in use) are normal; 1, 4, 5, 6, 7 abnormal. */
    private static boolean isNormal(long state) {
        return state == 2 || state == 3;
    }

    private Map<String, Object> search(Object mid, Map<String, Object> params) {
        String statusText = str(params, "status");
        long status;
        try {
            status = statusText == null || statusText.length() == 0 ? 0 : Long.parseLong(statusText.trim());
        } catch (NumberFormatException e) {
            return fail(mid, "状态错误: " + statusText);
        }
        if (status != 0 && status != 1 && status != -1) {
            return fail(mid, "状态错误: " + statusText);
        }
        String condition = str(params, "conditionName");
        String key = condition == null ? "" : condition.trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Object item : nodes()) {
            Map<String, Object> node = asMap(item);
            boolean normal = isNormal(num(node, "cat_state"));
            if ((status == 1 && !normal) || (status == -1 && normal)) {
                continue;
            }
            if (key.length() > 0
                    && !nonNull(str(node, "sn")).toLowerCase(Locale.ROOT).contains(key)
                    && !nonNull(str(node, "cat_name")).toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            out.add(node);
        }
        return ok(mid, out);
    }

    private Map<String, Object> nodeDetail(Object mid, Map<String, Object> params) {
        String sn = str(params, "sn");
        Map<String, Object> node = sn == null ? null : node(sn);
        if (node == null) {
            return fail(mid, "未知节点: " + sn);
        }
        return ok(mid, node);
    }

    /** halt: the nodes go offline; reboot: their online time starts again. Only online nodes take a command; all or none. */
    private Map<String, Object> manage(Object mid, Map<String, Object> params) {
        String cmd = str(params, "cmd");
        if (!"halt".equals(cmd) && !"reboot".equals(cmd)) {
            return fail(mid, "未知命令: " + cmd);
        }
        Object snValue = params.get("sn");
        List<Object> sns = snValue instanceof List ? list(snValue) : snValue == null ? new ArrayList<>() : Collections.singletonList(snValue);
        if (sns.isEmpty()) {
            return fail(mid, "未选择节点");
        }
        List<Map<String, Object>> targets = new ArrayList<>();
        for (Object sn : sns) {
            Map<String, Object> node = node(String.valueOf(sn));
            if (node == null) {
                return fail(mid, "未知节点: " + sn);
            }
            if (!"1".equals(str(node, "isonline"))) {
                return fail(mid, "节点不在线: " + sn);
            }
            targets.add(node);
        }
        for (Map<String, Object> node : targets) {
            node.put("off_time", 0L);
            if ("halt".equals(cmd)) {
                node.put("cat_state", 4L);
                node.put("isonline", "0");
            }
        }
        return ok(mid, null, ("halt".equals(cmd) ? "已关闭 " : "已重启 ") + targets.size() + " 个节点");
    }

    private Map<String, Object> catLocation(Object mid, Map<String, Object> params) {
        String sn = str(params, "sn");
        String position = str(params, "model");
        Map<String, Object> node = sn == null ? null : node(sn);
        if (node == null) {
            return fail(mid, "未知节点: " + sn);
        }
        if (position == null || position.trim().length() == 0) {
            return fail(mid, "位置不能为空");
        }
        node.put("cat_name", position);
        return ok(mid, null);
    }

    private List<Object> noticeList() {
        List<Object> out = new ArrayList<>();
        for (Object item : notices()) {
            Map<String, Object> notice = asMap(item);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", notice.get("id"));
            row.put("content", notice.get("content"));
            row.put("hour", notice.get("hour"));
            out.add(row);
        }
        return out;
    }

    private Map<String, Object> noticeDetail(Object mid, Map<String, Object> params) {
        String id = str(params, "notice_id");
        for (Object item : notices()) {
            if (asMap(item).get("id") != null && String.valueOf(asMap(item).get("id")).equals(id)) {
                return ok(mid, item);
            }
        }
        return fail(mid, "消息不存在");
    }

    /** notice_id "" deletes every notice. */
    private Map<String, Object> deleteNotice(Object mid, Map<String, Object> params) {
        String id = str(params, "notice_id");
        if (id == null) {
            return fail(mid, "缺少 notice_id");
        }
        if (id.length() == 0) {
            notices().clear();
            return ok(mid, null);
        }
        for (Iterator<Object> it = notices().iterator(); it.hasNext(); ) {
            Object noticeId = asMap(it.next()).get("id");
            if (noticeId != null && String.valueOf(noticeId).equals(id)) {
                it.remove();
                return ok(mid, null);
            }
        }
        return fail(mid, "消息不存在");
    }

    private Map<String, Object> feedBack(Object mid, Map<String, Object> params) {
        String content = str(params, "content");
        if (content == null || content.trim().length() == 0) {
            return fail(mid, "反馈内容不能为空");
        }
        feedbacks.add(content);
        System.out.println("Feedback: " + content);
        return ok(mid, null, "感谢您的反馈");
    }

    private static Map<String, Object> ok(Object mid, Object data) {
        return ok(mid, data, "成功");
    }

    private static Map<String, Object> ok(Object mid, Object data, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", Boolean.TRUE);
        if (data != null) {
            answer.put("data", data);
        }
        answer.put("msg", msg);
        if (mid != null) {
            answer.put("mid", mid);
        }
        return answer;
    }

    private static Map<String, Object> fail(Object mid, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", Boolean.FALSE);
        answer.put("msg", msg);
        if (mid != null) {
            answer.put("mid", mid);
        }
        return answer;
    }

    // -------------------------------------------------------------------------------------------
    // Gold API
    // -------------------------------------------------------------------------------------------

    private Reply pointImg(Map<String, String> query) throws IOException {
        String phone = query.get("phone");
        if (phone == null || phone.length() == 0) {
            return Reply.json(goldFail("缺少手机号"));
        }
        int[][] targets = ClickPicture.placeTargets(random);
        challenges.put(phone, new Challenge(targets));
        return new Reply(200, "image/png", ClickPicture.draw(targets, random));
    }

    /** The answer for a form post to a gold path, or null for an unknown path. */
    private Map<String, Object> goldForm(String path, Map<String, String> form) {
        switch (path) {
            case "/login/checkImg":
                return checkImg(form);
            case "/login/login":
                return goldLogin(form);
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        String name = path.substring("/api/".length());
        switch (name) {
            case "userInfo":
            case "pushToken":
            case "packetState":
            case "showAdv":
            case "plant":
            case "plantV2":
            case "nickname":
            case "phone":
                break;
            default:
                return null;
        }
        if (!sessions.contains(nonNull(form.get("token")))) {
            return goldFail(NO_SESSION);
        }
        switch (name) {
            case "userInfo":
                return goldOk("成功", userResult());
            case "pushToken": {
                String pushToken = form.get("push_token");
                if (pushToken == null || pushToken.length() == 0) {
                    return goldFail("缺少推送令牌");
                }
                pushTokens.put(form.get("token"), pushToken);
                return goldOk("成功", new LinkedHashMap<>());
            }
            case "packetState":
                return packetState(form.get("packetId"));
            case "showAdv":
                return showAdv(form.get("packetId"));
            case "plant":
            case "plantV2":
                return plant(form.get("packetId"));
            case "nickname":
                return nickname(form.get("nickname"));
            default:
                return changePhone(form.get("phone"), form.get("code"));
        }
    }

    private Map<String, Object> checkImg(Map<String, String> form) {
        String phone = nonNull(form.get("phone"));
        Challenge challenge = challenges.get(phone);
        if (challenge == null || challenge.used) {
            return goldFail("请先获取验证图片");
        }
        // One try per picture: the app loads a new one after a failure.
        challenge.used = true;
        List<int[]> taps = new ArrayList<>();
        for (String point : nonNull(form.get("points")).split(",")) {
            if (point.trim().length() == 0) {
                continue;
            }
            String[] xy = point.trim().split("_");
            try {
                taps.add(new int[]{Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())});
            } catch (RuntimeException e) {
                return goldFail("验证失败,请重试");
            }
        }
        if (taps.size() != challenge.targets.length) {
            return goldFail("验证失败,请重试");
        }
        for (int i = 0; i < taps.size(); i++) {
            int[] tap = taps.get(i);
            int[] target = challenge.targets[i];
            if (ClickPicture.distance(tap[0], tap[1], target[0], target[1]) > ClickPicture.TAP_RADIUS) {
                return goldFail("验证失败,请重试");
            }
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        System.out.println("SMS to " + phone + ": " + code);
        System.out.flush();
        return goldOk("验证码已发送", new LinkedHashMap<>());
    }

    /** true (and the code used up) when code is the unexpired code last sent to phone. */
    private boolean takeSmsCode(String phone, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || code == null || !sms.code.equals(code.trim())
                || System.currentTimeMillis() - sms.sentAt > SMS_VALID_MILLIS) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Map<String, Object> goldLogin(Map<String, String> form) {
        String phone = nonNull(form.get("phone"));
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(nonNull(form.get("code")).trim())
                || System.currentTimeMillis() - sms.sentAt > SMS_VALID_MILLIS) {
            return goldFail("验证码错误或已过期");
        }
        if (!phone.equals(str(goldUser(), "phone"))) {
            return goldFail("该手机号未注册");
        }
        takeSmsCode(phone, form.get("code"));
        byte[] tokenBytes = new byte[16];
        random.nextBytes(tokenBytes);
        StringBuilder token = new StringBuilder();
        for (byte b : tokenBytes) {
            token.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        sessions.add(token.toString());
        Map<String, Object> result = userResult();
        result.put("token", token.toString());
        return goldOk("登录成功", result);
    }

    private Map<String, Object> userResult() {
        Map<String, Object> user = goldUser();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("phone", str(user, "phone"));
        result.put("nickname", nonNull(str(user, "nickname")));
        result.put("avatar", nonNull(str(user, "avatar")));
        return result;
    }

    private Map<String, Object> packet(String packetId) {
        if (packetId == null) {
            return null;
        }
        for (Object item : list(gold.get("packets"))) {
            Map<String, Object> packet = asMap(item);
            if (packetId.equals(str(packet, "id"))) {
                return packet;
            }
        }
        return null;
    }

    private Map<String, Object> packetState(String packetId) {
        Map<String, Object> packet = packet(packetId);
        if (packet == null) {
            return goldFail("红包不存在");
        }
        if (!"ready".equals(str(packet, "state"))) {
            return goldFail("红包已种下,请稍后收取");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("packetId", packetId);
        result.put("state", str(packet, "state"));
        return goldOk("可以打开", result);
    }

    private Map<String, Object> showAdv(String packetId) {
        Map<String, Object> packet = packet(packetId);
        if (packet == null) {
            return goldFail("红包不存在");
        }
        packet.put("adv_count", num(packet, "adv_count") + 1);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("packetId", packetId);
        result.put("adv_count", packet.get("adv_count"));
        return goldOk("成功", result);
    }

    private Map<String, Object> plant(String packetId) {
        Map<String, Object> packet = packet(packetId);
        if (packet == null) {
            return goldFail("红包不存在");
        }
        if (!"ready".equals(str(packet, "state"))) {
            return goldFail("红包已种下,请稍后收取");
        }
        String plantId = "PL" + (++plantSequence);
        packet.put("state", "planted");
        packet.put("plant_id", plantId);
        packet.put("planted_at", now("yyyy-MM-dd HH:mm:ss"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("plantPacketId", plantId);
        return goldOk("红包已种下", result);
    }

    private Map<String, Object> nickname(String nickname) {
        if (nickname == null || nickname.length() == 0) {
            return goldFail("请输入昵称");
        }
        goldUser().put("nickname", nickname);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nickname", nickname);
        return goldOk("修改成功", result);
    }

    private Map<String, Object> changePhone(String phone, String code) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return goldFail("请输入正确的手机号");
        }
        if (phone.equals(str(goldUser(), "phone"))) {
            return goldFail("新手机号与当前手机号相同");
        }
        if (!takeSmsCode(phone, code)) {
            return goldFail("验证码错误或已过期");
        }
        goldUser().put("phone", phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("phone", phone);
        return goldOk("修改成功", result);
    }

    private Map<String, Object> modify(HttpExchange exchange, byte[] body) {
        String contentType = nonNull(exchange.getRequestHeaders().getFirst("Content-Type"));
        List<Part> parts = Part.parse(contentType, body);
        String token = null;
        Part file = null;
        for (Part part : parts) {
            if (part.filename == null && "token".equals(part.name)) {
                token = new String(part.data, StandardCharsets.UTF_8);
            } else if (part.filename != null && "avatar".equals(part.name)) {
                file = part;
            }
        }
        if (token == null || !sessions.contains(token)) {
            return goldFail(NO_SESSION);
        }
        if (file == null || file.data.length == 0) {
            return goldFail("请选择头像");
        }
        String type = file.contentType != null && file.contentType.startsWith("image/") ? file.contentType : "image/jpeg";
        String extension = type.equals("image/png") ? ".png" : ".jpg";
        String name = "u" + (++avatarSequence) + extension;
        avatars.put(name, new Upload(type, file.data));
        String url = "http://" + currentHost + "/avatar/" + name;
        goldUser().put("avatar", url);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("avatar", url);
        return goldOk("修改成功", result);
    }

    private static Map<String, Object> goldOk(String message, Map<String, Object> result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1L);
        answer.put("message", message);
        answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> goldFail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0L);
        answer.put("message", message);
        return answer;
    }

    // -------------------------------------------------------------------------------------------
    // The APK offered by version_detail
    // -------------------------------------------------------------------------------------------

    /** A zip archive standing for the APK: a version note and apk_size bytes of payload. */
    private byte[] apk() throws IOException {
        if (apkBytes == null) {
            Map<String, Object> app = app();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((str(app, "version") + "\n" + nonNull(str(app, "msg")) + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                ZipEntry payload = new ZipEntry("assets/payload.bin");
                payload.setMethod(ZipEntry.DEFLATED);
                zip.putNextEntry(payload);
                byte[] bytes = new byte[(int) num(app, "apk_size")];
                new Random(nonNull(str(app, "version")).hashCode()).nextBytes(bytes);
                zip.write(bytes);
                zip.closeEntry();
            }
            apkBytes = out.toByteArray();
        }
        return apkBytes;
    }

    // -------------------------------------------------------------------------------------------
    // Data access and helpers
    // -------------------------------------------------------------------------------------------

    /** host[:port] the current request was sent to; answers build their URLs on it. Set per request under the lock. */
    private String currentHost = "localhost";

    private String hostOf(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        if (uri.getHost() != null) {
            return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && host.length() > 0 ? host : "localhost:" + port();
    }

    private Map<String, Object> account() {
        return asMap(console.get("account"));
    }

    private Map<String, Object> app() {
        return asMap(console.get("app"));
    }

    private List<Object> devices() {
        return list(console.get("devices"));
    }

    private List<Object> nodes() {
        return list(console.get("nodes"));
    }

    private List<Object> notices() {
        return list(console.get("notices"));
    }

    private Map<String, Object> goldUser() {
        return asMap(gold.get("user"));
    }

    private Map<String, Object> node(String sn) {
        for (Object item : nodes()) {
            Map<String, Object> node = asMap(item);
            if (sn.equals(str(node, "sn"))) {
                return node;
            }
        }
        return null;
    }

    /**
     * Reads JSON into plain types the data code changes in place: objects as LinkedHashMap, arrays
     * as ArrayList, numbers as Long (no fraction or exponent, so integers stay integers when
     * written back) or Double, and true/false/null as Boolean/null.
     */
    static Object parseJson(String text) {
        return plain(new JsonParser().parse(text));
    }

    private static Object plain(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (!primitive.isNumber()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        try {
            return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new JsonParseException("bad number " + number);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return (List<Object>) value;
    }

    /** The value as text (numbers and booleans too), or null when absent. */
    private static String str(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static long num(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String now(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** Compares dotted versions part by part as numbers ("1.4.0" &gt; "1.3.1"). */
    static int compareVersions(String version, String other) {
        String[] versionParts = nonNull(version).split("\\.");
        String[] otherParts = nonNull(other).split("\\.");
        for (int i = 0; i < Math.max(versionParts.length, otherParts.length); i++) {
            long versionNumber = i < versionParts.length ? versionPart(versionParts[i]) : 0;
            long otherNumber = i < otherParts.length ? versionPart(otherParts[i]) : 0;
            if (versionNumber != otherNumber) {
                return versionNumber > otherNumber ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        try {
            return digits.length() == 0 ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.length() == 0) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                form.put(key, value);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> parts = new ArrayList<>();
            String boundary = null;
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = unquote(p.substring("boundary=".length()));
                }
            }
            if (boundary == null) {
                return parts;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length;
                if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                    break;
                }
                headerStart = skipLineEnd(body, headerStart);
                int next = indexOf(body, delimiter, headerStart);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                if (headerEnd < 0 || headerEnd > next) {
                    start = next;
                    continue;
                }
                Part part = new Part();
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String headerName = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if (headerName.equals("content-disposition")) {
                        for (String item : value.split(";")) {
                            String v = item.trim();
                            if (v.startsWith("name=")) {
                                part.name = unquote(v.substring(5));
                            } else if (v.startsWith("filename=")) {
                                part.filename = unquote(v.substring(9));
                            }
                        }
                    } else if (headerName.equals("content-type")) {
                        part.contentType = value;
                    }
                }
                int dataStart = headerEnd + 4;
                int dataEnd = next;
                if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                    dataEnd -= 2;
                }
                part.data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, part.data, 0, part.data.length);
                parts.add(part);
                start = next;
            }
            return parts;
        }

        private static int skipLineEnd(byte[] body, int i) {
            if (i < body.length && body[i] == '\r') {
                i++;
            }
            if (i < body.length && body[i] == '\n') {
                i++;
            }
            return i;
        }

        private static String unquote(String s) {
            String t = s.trim();
            if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
                return t.substring(1, t.length() - 1);
            }
            return t;
        }

        private static int indexOf(byte[] haystack, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (haystack[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
