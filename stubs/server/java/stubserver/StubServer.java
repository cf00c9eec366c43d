package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, for running the app on this machine: the HTTP/JSON API of
 * network/URLs (all POST, JSON bodies, answers shaped as the app's models) on 127.0.0.1:18080 and the
 * AES-encrypted push server of utils/NettyUtils on 127.0.0.1:18090 (see {@link PushServer}).
 * All state (users, SMS codes, tokens, orders, friends, requests, positions, who follows whom) is
 * in memory; settings and products come from stubs/server/settings.json and products.json.
 * System properties: stub.http.port, stub.push.port, stub.dir (folder of the data files),
 * stub.log (log file, default target/stub-server.log), stub.aes.key, stub.wx.appid.
 * The SMS code is written to the log as "SMS code for <phone>: <code>".
 */
public class StubServer {

    static final int ERROR = 400;

    static class User {
        String id;
        String phone;
        String password;
        long memberUntil;
        double latitude;
        double longitude;
        String address;
        String province;
        String city;
        String area;
        String locationTime;
        /** user id of the friend being followed, or null */
        String following;
        /** friend's user id -> my side of the friendship */
        final Map<String, Link> friends = new LinkedHashMap<>();
    }

    /** One side of a friendship: my mark for the friend and whether I let the friend view my position. */
    static class Link {
        String mark;
        boolean allowViewLocation;
    }

    /** A friend request ("friend") or a request to view the target's position ("view"). */
    static class Todo {
        String id;
        String kind;
        String fromUserId;
        String toUserId;
        String fromPhone;
        String mark;
        boolean allowViewLocation;
        String applyTime;
        boolean handle;
        String handleResult;
    }

    static class Order {
        String prepayid;
        String userId;
        JsonObject product;
        String state = "created";
    }

    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final List<Todo> todos = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private final Path dir;
    private final String wxAppId;
    private final PrintStream logFile;
    private PushServer push;

    StubServer(Path dir, Path logPath, String wxAppId) throws IOException {
        this.dir = dir;
        this.wxAppId = wxAppId;
        if (logPath.getParent() != null) Files.createDirectories(logPath.getParent());
        this.logFile = new PrintStream(new FileOutputStream(logPath.toFile(), true), true, "UTF-8");
    }

    public static void main(String[] args) throws Exception {
        int httpPort = Integer.getInteger("stub.http.port", 18080);
        int pushPort = Integer.getInteger("stub.push.port", 18090);
        Path dir = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        Path logPath = Paths.get(System.getProperty("stub.log", "target/stub-server.log"));
        StubServer server = new StubServer(dir, logPath, System.getProperty("stub.wx.appid", "wx_local_stub"));

        server.push = new PushServer(server, pushPort, System.getProperty("stub.aes.key", "LotHmciiuXnrCrv2"));
        server.push.start();

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        server.log("stub server started: http 127.0.0.1:" + httpPort + ", push 127.0.0.1:" + pushPort + ", data " + dir.toAbsolutePath());
    }

    /** One line to stdout and to the log file, flushed at once. */
    synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
        logFile.println(line);
        logFile.flush();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String answer;
        Map<String, String> headers = new LinkedHashMap<>();
        try {
            JsonObject body = readBody(ex.getRequestBody());
            String uid = userIdForToken(bearer(ex.getRequestHeaders().getFirst("Authorization")));
            if (!isOpen(path) && uid == null) {
                status = 401;
                answer = fail(401, "登录已过期，请重新登录").toString();
            } else if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                answer = fail(405, "请求方式错误").toString();
            } else {
                JsonObject result;
                synchronized (lock) {
                    result = dispatch(path, body, uid, headers);
                }
                if (result == null) {
                    status = 404;
                    answer = fail(404, "接口不存在").toString();
                } else {
                    answer = result.toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(500, "系统繁忙").toString();
            log("error on " + path + ": " + e);
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isOpen(String path) {
        return path.equals("/Api/Sys/Init") || path.equals("/Api/User/SendRegisterCode")
                || path.equals("/Api/User/RegisterPhone") || path.equals("/Api/User/Login");
    }

    private JsonObject dispatch(String path, JsonObject b, String uid, Map<String, String> headers) throws Exception {
        User me = uid == null ? null : users.get(uid);
        switch (path) {
            case "/Api/Sys/Init": return sysInit(me, b);
            case "/Api/User/SendRegisterCode": return sendRegisterCode(b);
            case "/Api/User/RegisterPhone": return registerPhone(b);
            case "/Api/User/Login": return login(b, headers);
            case "/Api/User/Info": return userInfo(me, b);
            case "/Api/User/Close": return userClose(me, b);
            case "/Api/Product/List": return productList();
            case "/Api/Product/Pay": return productPay(me, b);
            case "/Api/Product/Paid": return productPaid(me, b);
            case "/Api/Product/Cancel": return productCancel(me, b);
            case "/Api/Friend/Search": return friendSearch(me, b);
            case "/Api/Friend/Apply": return friendApply(me, b);
            case "/Api/Friend/SubscribeLocation": return subscribeLocation(me, b);
            case "/Api/Friend/Handle": return friendHandle(me, b);
            case "/Api/Friend/TodoList": return todoList(me, b);
            case "/Api/Friend/NotHandleCount": return notHandleCount(me);
            case "/Api/Friend/List": return friendList(me, b);
            case "/Api/Friend/ChangeMark": return changeMark(me, b);
            case "/Api/Friend/ChangeAllowViewLocation": return changeAllowView(me, b);
            case "/Api/Friend/Delete": return deleteFriend(me, b);
            case "/Api/Friend/ApplyViewLocation": return applyViewLocation(me, b);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ user and system

    /** The settings file; a logged-in caller's position (sent by the app) is kept. */
    private JsonObject sysInit(User me, JsonObject b) throws IOException {
        if (me != null) keepPosition(me, b);
        return ok(readJson("settings.json"));
    }

    private static void keepPosition(User me, JsonObject b) {
        if (b.has("latitude") && b.has("longitude")) {
            me.latitude = b.get("latitude").getAsDouble();
            me.longitude = b.get("longitude").getAsDouble();
            me.province = str(b, "province");
            me.city = str(b, "city");
            me.area = str(b, "area");
            me.locationTime = now();
            // the push connection's address string wins; until one comes, the region names stand in
            if (me.address == null && me.province != null) me.address = me.province + (me.city == null ? "" : me.city) + (me.area == null ? "" : me.area);
        }
    }

    private JsonObject sendRegisterCode(JsonObject b) {
        String phone = str(b, "phone");
        if (!isPhone(phone)) return fail(ERROR, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return ok(null);
    }

    private JsonObject registerPhone(JsonObject b) throws IOException {
        String phone = str(b, "phone");
        String password = str(b, "password");
        if (!isPhone(phone)) return fail(ERROR, "请输入正确的手机号");
        if (findByPhone(phone) != null) return fail(ERROR, "该手机号已注册");
        if (password == null || password.isEmpty()) return fail(ERROR, "请输入密码");
        if (!password.equals(str(b, "rePassword"))) return fail(ERROR, "两次输入的密码不一致");
        if (readJson("settings.json").getAsJsonObject().get("isNeetSmsCode").getAsBoolean()) {
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(str(b, "verificationCode"))) return fail(ERROR, "验证码错误");
            smsCodes.remove(phone);
        }
        User u = new User();
        u.id = "u" + (nextId++);
        u.phone = phone;
        u.password = password;
        users.put(u.id, u);
        log("registered user " + u.id + " " + phone);
        return ok(null);
    }

    private JsonObject login(JsonObject b, Map<String, String> headers) {
        User u = findByPhone(str(b, "account"));
        if (u == null || !u.password.equals(str(b, "password"))) return fail(ERROR, "手机号或密码错误");
        String access = UUID.randomUUID().toString().replace("-", "");
        String xAccess = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, u.id);
        tokens.put(xAccess, u.id);
        headers.put("access-token", access);
        headers.put("x-access-token", xAccess);
        return ok(null);
    }

    private JsonObject userInfo(User me, JsonObject b) {
        keepPosition(me, b);
        JsonObject data = new JsonObject();
        data.addProperty("account", me.phone);
        return ok(data);
    }

    private JsonObject userClose(User me, JsonObject b) {
        if (!me.password.equals(str(b, "password"))) return fail(ERROR, "密码错误");
        users.remove(me.id);
        tokens.values().removeIf(me.id::equals);
        todos.removeIf(t -> t.fromUserId.equals(me.id) || t.toUserId.equals(me.id));
        for (User u : users.values()) {
            u.friends.remove(me.id);
            if (me.id.equals(u.following)) u.following = null;
        }
        push.dropUser(me.id);
        log("closed user " + me.id + " " + me.phone);
        return ok(null);
    }

    // ------------------------------------------------------------------ products and orders

    /** The catalogue without the server-only "days" field. */
    private JsonObject productList() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : readJson("products.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.remove("days");
            list.add(p);
        }
        return ok(list);
    }

    private JsonObject productPay(User me, JsonObject b) throws Exception {
        JsonObject product = null;
        for (JsonElement e : readJson("products.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(str(b, "productId"))) product = e.getAsJsonObject();
        }
        if (product == null) return fail(ERROR, "商品不存在");
        Order order = new Order();
        order.prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
        order.userId = me.id;
        order.product = product;
        orders.put(order.prepayid, order);
        JsonObject data = new JsonObject();
        data.addProperty("appid", wxAppId);
        data.addProperty("partnerid", "1900000001");
        data.addProperty("prepayid", order.prepayid);
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the uppercase hex MD5 of these six fields, joined in name order with nothing
        // added after them. WeChat Pay's MD5 signing differs: it appends "&key=" and the
        // merchant's API key to this text before hashing.
        String signText = "appid=" + wxAppId + "&noncestr=" + str(data, "noncestr") + "&package=Sign=WXPay&partnerid=1900000001&prepayid="
                + order.prepayid + "&timestamp=" + str(data, "timestamp");
        StringBuilder sign = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(signText.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", x));
        data.addProperty("sign", sign.toString());
        log("order " + order.prepayid + " for user " + me.id + " product " + product.get("id").getAsString());
        return ok(data);
    }

    private JsonObject productPaid(User me, JsonObject b) {
        Order order = orders.get(str(b, "prepayid"));
        if (order == null || !order.userId.equals(me.id)) return fail(ERROR, "订单不存在");
        if (!"paid".equals(order.state)) {
            order.state = "paid";
            long days = order.product.get("days").getAsLong();
            me.memberUntil = Math.max(me.memberUntil, System.currentTimeMillis()) + days * 24L * 3600 * 1000;
            log("order " + order.prepayid + " paid, user " + me.id + " member until " + new Date(me.memberUntil));
            push.push(me.id, "paid_notice", null);
        }
        return ok(null);
    }

    private JsonObject productCancel(User me, JsonObject b) {
        Order order = orders.get(str(b, "prepayid"));
        if (order == null || !order.userId.equals(me.id)) return fail(ERROR, "订单不存在");
        if (!"paid".equals(order.state)) order.state = "cancelled";
        return ok(null);
    }

    private boolean isMember(User u) {
        return u.memberUntil > System.currentTimeMillis();
    }

    private static JsonObject noAuth() {
        JsonObject data = new JsonObject();
        data.addProperty("auth", false);
        return data;
    }

    // ------------------------------------------------------------------ friends

    private JsonObject friendSearch(User me, JsonObject b) {
        if (!isMember(me)) return ok(noAuth());
        User other = findByPhone(str(b, "phone"));
        boolean friend = other != null && me.friends.containsKey(other.id);
        JsonObject data = new JsonObject();
        data.addProperty("auth", true);
        data.addProperty("isFriend", friend);
        if (friend) data.addProperty("friendId", other.id);
        data.addProperty("viewLocationAuth", friend && other.friends.get(me.id).allowViewLocation);
        return ok(data);
    }

    private JsonObject friendApply(User me, JsonObject b) {
        if (!isMember(me)) return ok(noAuth());
        String phone = str(b, "phone");
        User other = findByPhone(phone);
        if (other == null) return fail(ERROR, "该手机号未注册");
        if (other == me) return fail(ERROR, "不能添加自己为好友");
        if (me.friends.containsKey(other.id)) return fail(ERROR, "对方已经是您的好友");
        Todo t = newTodo("friend", me, other);
        t.mark = str(b, "mark");
        t.allowViewLocation = !b.has("allowViewLocation") || b.get("allowViewLocation").getAsBoolean();
        pushNotice(other.id, "apply_notice", t);
        push.push(other.id, "todo_notice", null);
        JsonObject data = new JsonObject();
        data.addProperty("auth", true);
        return ok(data);
    }

    private JsonObject applyViewLocation(User me, JsonObject b) {
        User other = users.get(str(b, "friendId"));
        if (other == null || !me.friends.containsKey(other.id)) return fail(ERROR, "对方不是您的好友");
        Todo t = newTodo("view", me, other);
        pushNotice(other.id, "view_notice", t);
        return ok(null);
    }

    private JsonObject subscribeLocation(User me, JsonObject b) {
        if (!isMember(me)) return ok(noAuth());
        String friendId = str(b, "friendId");
        JsonObject data = new JsonObject();
        data.addProperty("auth", true);
        if (friendId == null || friendId.isEmpty()) {
            me.following = null;
            data.addProperty("viewLocationAuth", false);
            return ok(data);
        }
        User other = users.get(friendId);
        if (other == null || !me.friends.containsKey(other.id)) return fail(ERROR, "对方不是您的好友");
        boolean allowed = other.friends.get(me.id).allowViewLocation;
        data.addProperty("viewLocationAuth", allowed);
        data.addProperty("friendId", other.id);
        data.addProperty("phone", other.phone);
        data.addProperty("mark", me.friends.get(other.id).mark);
        if (allowed) {
            me.following = other.id;
            data.addProperty("latitude", other.latitude);
            data.addProperty("longitude", other.longitude);
            data.addProperty("address", other.address);
            data.addProperty("time", other.locationTime);
        }
        return ok(data);
    }

    private JsonObject friendHandle(User me, JsonObject b) {
        Todo t = null;
        for (Todo x : todos) if (x.id.equals(str(b, "todoId")) && x.toUserId.equals(me.id)) t = x;
        if (t == null) return fail(ERROR, "请求不存在");
        if (t.handle) return fail(ERROR, "该请求已处理");
        boolean agreed = b.has("isAgreed") && b.get("isAgreed").getAsBoolean();
        User applicant = users.get(t.fromUserId);
        if (agreed && "friend".equals(t.kind)) {
            if (!applicant.friends.containsKey(me.id)) {
                Link mine = new Link();
                mine.mark = t.mark == null || t.mark.isEmpty() ? me.phone : t.mark;
                mine.allowViewLocation = t.allowViewLocation;
                applicant.friends.put(me.id, mine);
            }
            if (!me.friends.containsKey(applicant.id)) {
                Link theirs = new Link();
                theirs.mark = applicant.phone;
                theirs.allowViewLocation = true;
                me.friends.put(applicant.id, theirs);
            }
        } else if (agreed && me.friends.containsKey(applicant.id)) {
            me.friends.get(applicant.id).allowViewLocation = true;
        }
        t.handle = true;
        t.handleResult = agreed ? "已同意" : "已拒绝";
        push.push(applicant.id, "todo_notice", null);
        return ok(null);
    }

    private JsonObject todoList(User me, JsonObject b) {
        List<Todo> mine = new ArrayList<>();
        for (int i = todos.size() - 1; i >= 0; i--) if (todos.get(i).toUserId.equals(me.id)) mine.add(todos.get(i));
        JsonArray items = new JsonArray();
        for (Todo t : page(mine, b)) {
            JsonObject item = new JsonObject();
            item.addProperty("todoId", t.id);
            item.addProperty("phone", t.fromPhone);
            item.addProperty("applyTime", t.applyTime);
            item.addProperty("handle", t.handle);
            item.addProperty("handleResult", t.handle ? t.handleResult : "待处理");
            item.addProperty("handleDesc", "friend".equals(t.kind) ? "请求添加您为好友" : "请求查看您的位置");
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", mine.size());
        data.add("items", items);
        JsonObject answer = ok(data);
        answer.addProperty("timestamp", System.currentTimeMillis());
        return answer;
    }

    private JsonObject notHandleCount(User me) {
        int count = 0;
        for (Todo t : todos) if (t.toUserId.equals(me.id) && !t.handle) count++;
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return ok(data);
    }

    private JsonObject friendList(User me, JsonObject b) {
        JsonArray items = new JsonArray();
        for (String fid : page(new ArrayList<>(me.friends.keySet()), b)) {
            User f = users.get(fid);
            Link link = me.friends.get(fid);
            boolean canView = f.friends.containsKey(me.id) && f.friends.get(me.id).allowViewLocation;
            JsonObject item = new JsonObject();
            item.addProperty("friendId", f.id);
            item.addProperty("phone", f.phone);
            item.addProperty("mark", link.mark);
            item.addProperty("address", canView && f.address != null ? f.address : "");
            item.addProperty("updateTime", canView && f.locationTime != null ? f.locationTime : "");
            item.addProperty("allowViewLocation", link.allowViewLocation);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject answer = ok(data);
        answer.addProperty("timestamp", System.currentTimeMillis());
        return answer;
    }

    private JsonObject changeMark(User me, JsonObject b) {
        Link link = me.friends.get(str(b, "friendId"));
        if (link == null) return fail(ERROR, "对方不是您的好友");
        String mark = str(b, "mark");
        if (mark == null || mark.isEmpty()) return fail(ERROR, "备注不能为空");
        link.mark = mark;
        return ok(null);
    }

    private JsonObject changeAllowView(User me, JsonObject b) {
        Link link = me.friends.get(str(b, "friendId"));
        if (link == null) return fail(ERROR, "对方不是您的好友");
        link.allowViewLocation = b.has("allowViewLocation") && b.get("allowViewLocation").getAsBoolean();
        User f = users.get(str(b, "friendId"));
        if (!link.allowViewLocation && me.id.equals(f.following)) f.following = null;
        return ok(null);
    }

    private JsonObject deleteFriend(User me, JsonObject b) {
        User f = users.get(str(b, "friendId"));
        if (f == null || !me.friends.containsKey(f.id)) return fail(ERROR, "对方不是您的好友");
        me.friends.remove(f.id);
        f.friends.remove(me.id);
        if (f.id.equals(me.following)) me.following = null;
        if (me.id.equals(f.following)) f.following = null;
        push.push(f.id, "todo_notice", null);
        return ok(null);
    }

    private Todo newTodo(String kind, User from, User to) {
        Todo t = new Todo();
        t.id = "t" + (nextId++);
        t.kind = kind;
        t.fromUserId = from.id;
        t.toUserId = to.id;
        t.fromPhone = from.phone;
        t.applyTime = now();
        todos.add(t);
        return t;
    }

    private void pushNotice(String userId, String type, Todo t) {
        JsonObject data = new JsonObject();
        data.addProperty("phone", t.fromPhone);
        data.addProperty("todoid", t.id);
        push.push(userId, type, data);
    }

    // ------------------------------------------------------------------ push side

    String userIdForToken(String token) {
        synchronized (lock) {
            return token == null ? null : tokens.get(token);
        }
    }

    /** user_location from the push connection: keep it, pass it on to each follower allowed to see it. */
    void userLocation(String uid, JsonObject d) {
        List<String> followers = new ArrayList<>();
        JsonObject data = new JsonObject();
        synchronized (lock) {
            User me = users.get(uid);
            if (me == null) return;
            me.latitude = d.get("latitude").getAsDouble();
            me.longitude = d.get("longitude").getAsDouble();
            me.address = str(d, "address");
            me.locationTime = now();
            data.addProperty("latitude", me.latitude);
            data.addProperty("longitude", me.longitude);
            data.addProperty("address", me.address);
            data.addProperty("time", me.locationTime);
            for (User u : users.values()) {
                Link link = me.friends.get(u.id);
                if (uid.equals(u.following) && link != null && link.allowViewLocation) followers.add(u.id);
            }
        }
        for (String f : followers) push.push(f, "friend_location", data);
    }

    // ------------------------------------------------------------------ helpers

    private User findByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static <T> List<T> page(List<T> all, JsonObject b) {
        int index = b.has("pageIndex") ? Math.max(1, b.get("pageIndex").getAsInt()) : 1;
        int size = b.has("pageSize") ? Math.max(1, b.get("pageSize").getAsInt()) : 20;
        int from = Math.min(all.size(), (index - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        o.addProperty("succeeded", true);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String errors) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("succeeded", false);
        o.addProperty("errors", errors);
        return o;
    }
}
