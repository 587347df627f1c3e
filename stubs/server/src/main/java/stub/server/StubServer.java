/*
 * Stand-in for the apps' backend: answers the POST /xly/webcloud/... endpoints that the two apps
 * (position and phonelocation) reach, with state in memory, plus the Baidu
 * geocoder GET /geocoder?address=..&output=json (the apps reach it through the JVM settings
 * http.proxyHost/http.proxyPort pointing here) from a small table of cities.
 * Orders stay PENDING; only the test hook setOrderStatus marks one PAID (and grants its features).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String BASE = "/xly/webcloud/";
    /** Endpoints answered without a token; all others answer 900 for a missing or unknown token. */
    private static final Set<String> OPEN = Set.of("user/login", "user/register", "user/register_login",
            "user/send_register_sms_code", "user/register_by_sms_code", "config/configs", "deviceuser/newuser");
    private static final String[] STATUSES = {"PENDING", "PAID", "REFUNDED", "CLOSED"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** City -> {lng, lat}, for the geocoder. */
    private static final Map<String, double[]> CITIES = new LinkedHashMap<>();

    static {
        Object[] t = {"北京", 116.407526, 39.904030, "上海", 121.473701, 31.230416, "广州", 113.264385, 23.129112,
                "深圳", 114.057868, 22.543099, "杭州", 120.155070, 30.274084, "南京", 118.796877, 32.060255,
                "成都", 104.066541, 30.572269, "武汉", 114.305392, 30.593098, "西安", 108.940174, 34.341568,
                "重庆", 106.551556, 29.563009, "天津", 117.200983, 39.084158, "苏州", 120.585315, 31.298886,
                "长沙", 112.938814, 28.228209, "郑州", 113.625368, 34.746599, "济南", 117.120128, 36.651216,
                "青岛", 120.382640, 36.067082, "沈阳", 123.431474, 41.805698, "哈尔滨", 126.534967, 45.803775,
                "厦门", 118.089425, 24.479834, "福州", 119.296494, 26.074507, "合肥", 117.227239, 31.820587,
                "昆明", 102.832891, 24.880095, "南宁", 108.366543, 22.817002, "石家庄", 114.514793, 38.042228};
        for (int i = 0; i < t.length; i += 3) {
            CITIES.put((String) t[i], new double[]{(Double) t[i + 1], (Double) t[i + 2]});
        }
    }

    private static class Product {
        final long id;
        final String name, description, unit;
        final double price, oldPrice;
        final int length;

        Product(long id, String name, String description, double price, double oldPrice, int length, String unit) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.price = price;
            this.oldPrice = oldPrice;
            this.length = length;
            this.unit = unit;
        }
    }

    private static final List<Product> PRODUCTS = List.of(
            new Product(1, "1个月会员", "VIP会员1个月，添加好友、查看好友位置和轨迹", 18.0, 30.0, 1, "MONTH"),
            new Product(2, "3个月会员", "VIP会员3个月，添加好友、查看好友位置和轨迹", 45.0, 90.0, 3, "MONTH"),
            new Product(3, "12个月会员", "VIP会员12个月，添加好友、查看好友位置和轨迹", 128.0, 360.0, 12, "MONTH"));

    private static class User {
        String name, password;
        /** feature name -> expire time in ms, null = never expires */
        final Map<String, Long> features = new LinkedHashMap<>();
    }

    private static class FriendRequest {
        long id, createTime;
        String userName, otherUserName, friendRemark, requestRemark, requestStatus;
    }

    private static class Point {
        long id, time;
        String userName, netName, address;
        double lng, lat;
    }

    private static class Order {
        String orderNo, userName, payType, phone, payStatus;
        long productId;
        double price;
    }

    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> daemon(r, false));
    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** owner -> (friend -> remark the owner gave the friend) */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private final List<Point> points = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> pushes = new ArrayList<>();
    private long nextId;

    private StubServer(int port) throws IOException {
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        reset();
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            daemon(s::accept, true);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on " + port, e);
        }
    }

    private static Thread daemon(Runnable r, boolean start) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        if (start) t.start();
        return t;
    }

    /**
     * The port the apps talk to, in front of the JDK server: the geocoder URLs carry city names
     * unencoded (raw UTF-8 in the request line), which com.sun.net.httpserver rejects with 400,
     * so each connection's request line gets those bytes percent-encoded and one request per connection.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                daemon(() -> relay(c), true);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void relay(Socket c) {
        try (c; Socket b = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            boolean first = true;
            for (int ch = in.read(); ch != -1; ch = in.read()) {
                if (first && ch >= 0x80) {
                    line.write(String.format("%%%02X", ch).getBytes(StandardCharsets.US_ASCII));
                } else {
                    line.write(ch);
                }
                if (ch != '\n') continue;
                String l = line.toString(StandardCharsets.ISO_8859_1);
                if (l.trim().isEmpty()) {
                    head.write("Connection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    break;
                }
                if (!l.toLowerCase().startsWith("connection:")) line.writeTo(head);
                line.reset();
                first = false;
            }
            OutputStream out = b.getOutputStream();
            out.write(head.toByteArray());
            out.flush();
            daemon(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException e) {
                    // the answer is sent; the connection closes
                }
            }, true);
            b.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
            // client went away
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.err.println("stub server listening on 127.0.0.1:" + port);
    }

    // ---- test hooks ----

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        pool.shutdown();
    }

    public void reset() {
        synchronized (lock) {
            users.clear();
            tokens.clear();
            smsCodes.clear();
            friends.clear();
            requests.clear();
            points.clear();
            orders.clear();
            pushes.clear();
            nextId = 1;
            config.clear();
            config.put("system_auto_login", "false");
            config.put("need_sms_verification_code", "false");
            config.put("enable_module_friend_list", "true");
            config.put("dw_show_addfriend_tip", "false");
            config.put("wxappId", "");
            config.put("disableAlipay", "false");
            config.put("ischarge", "true");
            config.put("app_download_url", "http://127.0.0.1:18080/download");
        }
    }

    public String smsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    /** Also "free_cities" (comma separated) for config/is_city_free. */
    public void setConfig(String key, String value) {
        synchronized (lock) {
            config.put(key, value);
        }
    }

    public void setOrderStatus(String orderNo, String payStatus) {
        if (!List.of(STATUSES).contains(payStatus)) {
            throw new IllegalArgumentException("unknown pay status " + payStatus);
        }
        synchronized (lock) {
            Order o = orders.stream().filter(x -> x.orderNo.equals(orderNo)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("unknown order " + orderNo));
            User u = users.get(o.userName);
            if ("PAID".equals(payStatus) && !"PAID".equals(o.payStatus) && u != null) {
                Product p = product(o.productId);
                long now = System.currentTimeMillis();
                boolean has = u.features.containsKey("VIP");
                Long cur = u.features.get("VIP");
                if (!has || cur != null) {
                    ZonedDateTime base = Instant.ofEpochMilli(cur != null && cur > now ? cur : now).atZone(ZoneId.systemDefault());
                    base = "DAY".equals(p.unit) ? base.plusDays(p.length)
                            : "YEAR".equals(p.unit) ? base.plusYears(p.length) : base.plusMonths(p.length);
                    u.features.put("VIP", base.toInstant().toEpochMilli());
                }
            }
            o.payStatus = payStatus;
        }
    }

    public List<String> orderNos(String userName) {
        synchronized (lock) {
            List<String> out = new ArrayList<>();
            for (Order o : orders) {
                if (o.userName.equals(userName)) out.add(o.orderNo);
            }
            return out;
        }
    }

    /** True when each of the two holds the other in its friend list. */
    public boolean areFriends(String a, String b) {
        synchronized (lock) {
            return isFriend(a, b) && isFriend(b, a);
        }
    }

    public List<String> pushes() {
        synchronized (lock) {
            return new ArrayList<>(pushes);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Map<String, Object> answer;
        try {
            if (path.startsWith("/geocoder")) {
                answer = geocode(param(ex.getRequestURI().getRawQuery(), "address"));
            } else if (path.startsWith(BASE)) {
                String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject in;
                try {
                    JsonElement e = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw);
                    in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    in = null;
                }
                synchronized (lock) {
                    answer = in == null ? fail(1, "请求格式错误")
                            : call(path.substring(BASE.length()), in, ex.getRequestHeaders().getFirst("token"));
                }
                if (answer == null) {
                    status = 404;
                    answer = fail(404, "接口不存在");
                }
            } else {
                status = 404;
                answer = fail(404, "接口不存在");
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = fail(500, "服务器错误: " + e);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.err.println("stub-server " + ex.getRequestMethod() + " " + path + " -> "
                + (answer.containsKey("code") ? answer.get("code") : answer.get("status")));
    }

    private Map<String, Object> call(String ep, JsonObject in, String token) {
        String me = token == null ? null : tokens.get(token);
        if (!OPEN.contains(ep) && (me == null || !users.containsKey(me))) {
            return fail(900, "登录失效，请重新登录");
        }
        String name = s(in, "userName"), password = s(in, "password"), other = s(in, "otherUserName");
        User u = users.get(name);
        switch (ep) {
            case "user/login":
                if (u == null || !u.password.equals(password)) return fail(1, "用户名或密码错误");
                return ok(loginVO(u));
            case "user/register_login":
                if (blank(name) || blank(password)) return fail(1, "用户名和密码不能为空");
                if (u == null) u = newUser(name, password);
                else if (!u.password.equals(password)) return fail(1, "用户名或密码错误");
                return ok(loginVO(u));
            case "user/register":
            case "user/register_by_sms_code": {
                String bad = checkNew(name, password);
                if (bad != null) return fail(1, bad);
                if (ep.endsWith("sms_code")) {
                    String code = smsCodes.get(name);
                    if (code == null || !code.equals(s(in, "smsCode"))) return fail(1, "验证码错误");
                    smsCodes.remove(name);
                }
                newUser(name, password);
                return ok(null);
            }
            case "user/send_register_sms_code": {
                String phone = s(in, "phoneNumber");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(1, "手机号码格式不正确");
                if (users.containsKey(phone)) return fail(1, "该手机号已注册");
                // The code is only stored, for the smsCode hook and register_by_sms_code to read;
                // no SMS is sent to the phone.
                smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return ok(null);
            }
            case "user/delete_user_by_self":
                if (!users.get(me).password.equals(password)) return fail(1, "密码错误");
                users.remove(me);
                friends.remove(me);
                friends.values().forEach(m -> m.remove(me));
                requests.removeIf(r -> r.userName.equals(me) || r.otherUserName.equals(me));
                points.removeIf(p -> p.userName.equals(me));
                tokens.values().removeIf(me::equals);
                return ok(null);
            case "user/user_features":
                return ok(features(users.get(me)));
            case "deviceuser/newuser":
                return ok(null);
            case "config/configs":
                return ok(new LinkedHashMap<>(config));
            case "config/is_city_free": {
                String city = strip(s(in, "city"));
                boolean free = false;
                for (String c : config.getOrDefault("free_cities", "").split(",")) {
                    free |= !city.isEmpty() && strip(c).equals(city);
                }
                return ok(free);
            }
            case "friend/is_not_friend":
            case "friend/request_friend": {
                if (blank(other)) return fail(1, "请输入对方的手机号码");
                if (other.equals(me)) return fail(1, "不能添加自己为好友");
                if (!users.containsKey(other)) return fail(101, "对方还未使用本软件");
                if (isFriend(me, other)) return fail(102, "你们已经是好友");
                if (ep.endsWith("is_not_friend")) return ok(null);
                FriendRequest r = requests.stream().filter(x -> x.userName.equals(me) && x.otherUserName.equals(other)
                        && "PENDING".equals(x.requestStatus)).findFirst().orElse(null);
                if (r == null) {
                    r = new FriendRequest();
                    r.id = nextId++;
                    r.userName = me;
                    r.otherUserName = other;
                    r.requestStatus = "PENDING";
                    requests.add(r);
                }
                r.createTime = System.currentTimeMillis();
                r.friendRemark = s(in, "friendRemark");
                r.requestRemark = s(in, "requestRemark");
                push(other, r);
                return ok(null);
            }
            case "friend/process_request":
            case "friend/process_request_two_way": {
                long id = in.has("requestId") && !in.get("requestId").isJsonNull() ? in.get("requestId").getAsLong() : -1;
                FriendRequest r = requests.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (r == null) return fail(1, "好友请求不存在");
                if (!r.otherUserName.equals(me)) return fail(1, "无权处理该请求");
                if (!"PENDING".equals(r.requestStatus)) return fail(1, "该请求已处理");
                boolean accept = in.has("accept") && in.get("accept").getAsBoolean();
                r.requestStatus = accept ? "ACCEPT" : "DENIED";
                if (accept) {
                    addFriend(r.userName, me, r.friendRemark);
                    if (ep.endsWith("two_way")) {
                        addFriend(me, r.userName, s(in, "remark"));
                        for (FriendRequest x : requests) {
                            if ("PENDING".equals(x.requestStatus) && x.userName.equals(me) && x.otherUserName.equals(r.userName)) {
                                x.requestStatus = "ACCEPT";
                            }
                        }
                    }
                }
                push(r.userName, r);
                return ok(null);
            }
            case "friend/friend_list": {
                List<Object> list = new ArrayList<>();
                friends.getOrDefault(me, Map.of()).forEach((k, v) -> list.add(obj("userName", k, "friendRemark", v)));
                return ok(page(list, i(in, "pageIndex"), 20));
            }
            case "friend/request_list": {
                List<Object> list = new ArrayList<>();
                for (FriendRequest r : requests) {
                    if (r.otherUserName.equals(me) && "PENDING".equals(r.requestStatus)) list.add(requestVO(r));
                }
                return ok(page(list, i(in, "pageIndex"), Math.max(1, list.size())));
            }
            case "location/add_location": {
                Point p = new Point();
                p.id = nextId++;
                p.userName = me;
                p.lng = d(in, "logituide");
                p.lat = d(in, "latituide");
                p.netName = s(in, "netName");
                p.address = s(in, "address");
                long t = in.has("locationTime") && !in.get("locationTime").isJsonNull() ? in.get("locationTime").getAsLong() : 0;
                p.time = t > 0 ? t : System.currentTimeMillis();
                points.add(p);
                return ok(null);
            }
            case "location/last_location":
            case "location/update_location_time": {
                String who = blank(other) ? me : other;
                if (!who.equals(me) && !isFriend(me, who)) return fail(1, "对方不是您的好友");
                Point last = null;
                for (Point p : points) {
                    if (p.userName.equals(who) && (last == null || p.time >= last.time)) last = p;
                }
                if (last == null) return fail(1, "暂无位置信息");
                if (ep.endsWith("update_location_time")) {
                    last.time = System.currentTimeMillis();
                    return ok(null);
                }
                return ok(locationVO(last, me));
            }
            case "location/history": {
                String who = blank(other) ? me : other;
                if (!who.equals(me) && !isFriend(me, who)) return fail(1, "对方不是您的好友");
                LocalDate day = parseDay(s(in, "day"));
                if (day == null) return fail(1, "日期格式错误");
                List<Point> sel = new ArrayList<>();
                for (Point p : points) {
                    if (p.userName.equals(who) && Instant.ofEpochMilli(p.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                        sel.add(p);
                    }
                }
                sel.sort((a, b) -> Long.compare(a.time, b.time));
                List<Object> list = new ArrayList<>();
                for (Point p : sel) list.add(locationVO(p, me));
                return ok(page(list, i(in, "pageIndex"), Math.max(1, list.size())));
            }
            case "product/list": {
                String feature = s(in, "feature");
                List<Object> list = new ArrayList<>();
                if (feature == null || feature.equals("VIP")) {
                    for (Product p : PRODUCTS) list.add(productVO(p));
                }
                return ok(list);
            }
            case "order/confirm_order": {
                Product p = in.has("productId") && !in.get("productId").isJsonNull() ? product(in.get("productId").getAsLong()) : null;
                String payType = s(in, "payType");
                if (p == null) return fail(1, "商品不存在");
                if (!"ALIPAY_APP".equals(payType) && !"WXPAY_APP".equals(payType)) return fail(1, "不支持的支付方式");
                Order o = new Order();
                o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId++);
                o.userName = me;
                o.productId = p.id;
                o.price = p.price;
                o.payType = payType;
                o.phone = s(in, "phone");
                o.payStatus = "PENDING";
                orders.add(o);
                return ok(obj("orderNo", o.orderNo, "payInfo", payInfo(o, p)));
            }
            case "order/order_status": {
                String no = s(in, "orderNo");
                for (Order o : orders) {
                    if (o.orderNo.equals(no) && o.userName.equals(me)) {
                        return ok(obj("orderNo", o.orderNo, "payStatus", o.payStatus, "productId", o.productId, "price", o.price));
                    }
                }
                return fail(1, "订单不存在");
            }
            default:
                return null;
        }
    }

    // ---- state helpers ----

    private User newUser(String name, String password) {
        User u = new User();
        u.name = name;
        u.password = password;
        users.put(name, u);
        return u;
    }

    private String checkNew(String name, String password) {
        if (blank(name)) return "用户名不能为空";
        if (password == null || password.length() < 6 || password.length() > 16) return "密码长度为6-16位";
        if (users.containsKey(name)) return "该用户已注册";
        return null;
    }

    private Map<String, Object> loginVO(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.name);
        return obj("userName", u.name, "token", token, "userFeatures", features(u), "configs", new LinkedHashMap<>(config));
    }

    private static List<Object> features(User u) {
        List<Object> list = new ArrayList<>();
        u.features.forEach((f, t) -> list.add(obj("feature", f, "expireTime", t == null ? null : time(t))));
        return list;
    }

    private boolean isFriend(String a, String b) {
        return friends.getOrDefault(a, Map.of()).containsKey(b);
    }

    private void addFriend(String owner, String friend, String remark) {
        friends.computeIfAbsent(owner, k -> new LinkedHashMap<>()).put(friend, remark == null ? "" : remark);
    }

    /**
     * The notice is only kept for pushes() and logged; no push service is reached.
     */
    private void push(String alias, FriendRequest r) {
        String line = alias + ": " + GSON.toJson(requestVO(r));
        pushes.add(line);
        System.err.println("stub-server push " + line);
    }

    private static Map<String, Object> requestVO(FriendRequest r) {
        return obj("id", r.id, "userName", r.userName, "otherUserName", r.otherUserName, "friendRemark", r.friendRemark,
                "requestRemark", r.requestRemark, "requestStatus", r.requestStatus, "createTime", time(r.createTime));
    }

    private Map<String, Object> locationVO(Point p, String me) {
        String remark = p.userName.equals(me) ? "" : friends.getOrDefault(me, Map.of()).getOrDefault(p.userName, "");
        return obj("id", p.id, "userName", p.userName, "logituide", p.lng, "latituide", p.lat, "netName", p.netName,
                "address", p.address, "locationTime", time(p.time), "friendRemark", remark);
    }

    private static Map<String, Object> productVO(Product p) {
        Map<String, Object> f = obj("feature", "VIP", "limitAmount", false, "amountDesc", "不限次数",
                "limitExpireTime", true, "expireLength", p.length, "expireUnit", p.unit);
        return obj("id", p.id, "name", p.name, "description", p.description, "price", p.price, "oldPrice", p.oldPrice,
                "productFeatures", List.of(f));
    }

    private static Product product(long id) {
        return PRODUCTS.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    /** What the payment SDK is handed: an Alipay order string, or the fields of a WeChat PayReq as JSON. */
    private String payInfo(Order o, Product p) {
        if ("ALIPAY_APP".equals(o.payType)) {
            // A bare three-field string with no app id or signature, unlike the signed order
            // string Alipay's app SDK is handed.
            return "out_trade_no=" + o.orderNo + "&total_amount=" + String.format("%.2f", p.price) + "&subject=" + p.name;
        }
        Map<String, String> m = new TreeMap<>();
        m.put("appid", config.getOrDefault("wxappId", ""));
        // partnerid stays empty and sign below is a fixed word, where WeChat Pay expects the
        // merchant id and a signature computed over these fields.
        m.put("partnerid", "");
        m.put("prepayid", "wx" + o.orderNo);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("sign", "stub");
        return GSON.toJson(m);
    }

    // ---- geocoder ----

    private static Map<String, Object> geocode(String address) {
        // Only an address containing one of the table's city names resolves, to that city's fixed
        // point, the first match in table order winning; Baidu's geocoder resolves arbitrary
        // addresses.
        if (address != null) {
            for (Map.Entry<String, double[]> e : CITIES.entrySet()) {
                if (address.contains(e.getKey())) {
                    Map<String, Object> loc = obj("lng", e.getValue()[0], "lat", e.getValue()[1]);
                    return obj("status", "OK", "result", obj("location", loc, "precise", 1, "confidence", 80, "level", "城市"));
                }
            }
        }
        return obj("status", "INVALID_PARAMETERS", "result", List.of());
    }

    /** A query parameter; accepts it percent-encoded (UTF-8) or raw (the request line arrives as ISO-8859-1). */
    private static String param(String rawQuery, String key) {
        if (rawQuery == null) return null;
        String q = new String(rawQuery.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(key)) {
                try {
                    return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return kv.substring(eq + 1);
                }
            }
        }
        return null;
    }

    // ---- small helpers ----

    /** yyyy-MM-dd, as both apps send it (TimeUtils.getMonthAndDayTimeFormat). */
    private static LocalDate parseDay(String day) {
        try {
            return LocalDate.parse(day);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> page(List<Object> all, int index, int size) {
        int from = Math.min(all.size(), Math.max(0, index) * size);
        List<Object> content = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return obj("content", content, "totalPages", (all.size() + size - 1) / size, "totalElements", all.size(),
                "number", Math.max(0, index), "size", size);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = obj("code", 0, "success", true, "message", "ok");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        return obj("code", code, "success", false, "message", message);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String strip(String city) {
        return city == null ? "" : city.trim().replace("市", "");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String s(JsonObject in, String k) {
        JsonElement e = in.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject in, String k) {
        JsonElement e = in.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int i(JsonObject in, String k) {
        JsonElement e = in.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
