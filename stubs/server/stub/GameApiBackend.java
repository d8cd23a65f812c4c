/*
 * Stand-in for the account SDK's own backend (part of the stand-in server): the API host
 * https://api.gamesdk.example/ (Openapi/User|App|Notice|Device|Pay|Role|Welfare/..., the pay and
 * centre pages, a notice image) and https://stats.example/report/check and report/setting.
 * It keeps accounts, tokens, SMS codes, orders, coupons (each given to one account) and role reports
 * in memory, so every answer is computed from the requests. Answers use the SDK's envelope
 * {"code":1,"msg":"","type":"","data":..}; any code other than 1 is an error (the constants below). API requests must carry
 * sign = MD5(gid+os+channel+device_id_uuid+package_name+ts+"YOUR_SIGN_KEY"); the stats requests
 * carry sign = MD5(their signed entries sorted by key as "k=v&k=v", then tg_key appended), where
 * tg_key is the manifest's meta-data. Tests use the public members (test hooks): they stand for
 * what a real user or provider does (read an SMS, pay an order) or for the operator's settings.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GameApiBackend {

    public static final String HOST = "api.gamesdk.example";
    public static final String BASE_URL = "https://" + HOST + "/";
    public static final String IMAGE_URL = BASE_URL + "static/notice.png";
    /** The common-parameter sign key of the SDK's HttpUtil. */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** Error codes (1 is success). */
    public static final int BAD_REQUEST = 0, NAME_TAKEN = 2, WRONG_PASSWORD = 3, BAD_TOKEN = 4, BAD_SIGN = 5,
            BAD_SMS_CODE = 6, BAD_COIN_PASSWORD = 7, TOO_FEW_COINS = 8, UNPAID = 9, ACCOUNT_BANNED = 10;

    /** One account; tests may change the public fields (balance, state "1" normal / "2" abnormal). */
    public static final class Account {
        public final String name;
        public final String uid;
        public String password;
        public String realName = "";
        public String idCard = "";
        public String phone = "";
        public String coinPassword = "";
        public String status = "1";
        public int handCoin;

        Account(String name, String password, String uid) {
            this.name = name;
            this.password = password;
            this.uid = uid;
        }
    }

    /** One order; coins > 0 marks a coin top-up credited when the order is paid. */
    public static final class Order {
        public final String id;
        public final String uid;
        public final double amount;
        public final String payType;
        public final int coins;
        final String ticketId;
        public boolean paid;

        Order(String id, String uid, double amount, String payType, int coins, String ticketId) {
            this.id = id;
            this.uid = uid;
            this.amount = amount;
            this.payType = payType;
            this.coins = coins;
            this.ticketId = ticketId;
        }
    }

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> SMS = new HashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Integer> LEVELS = new HashMap<>();
    private static final Set<String> BANNED = new HashSet<>();
    private static final Set<String> LISTED = new HashSet<>();
    private static byte[] png;
    private static int nextUid;
    private static int nextOrder;
    private static int nextTicket;

    /** Operator settings and lists; tests may change them (e.g. switches.put("privacy_alert_switch", true)). */
    public static final Map<String, Object> switches = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final Map<String, Object> appInfo = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<Map<String, Object>> gameNotices = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, Object>> userNotices = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, Object>> coins = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, Object>> coupons = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, Object> minTask = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Welfare cards on sale (the centre page's cardinfo id): their price in yuan. */
    public static final Map<String, Integer> cards = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Role reports as received (their parameters), oldest first. */
    public static final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<>());
    /** stats.example: the report/check answer and the report/setting events. */
    public static volatile String report = "1";
    public static final List<String> reportChannels = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> needCheckEvent = Collections.synchronizedList(new ArrayList<>());
    /** The manifest's tg_key (the text "null" when it has none, as the SDK's String.valueOf reads it). */
    public static volatile String tgKey;

    static {
        reset();
    }

    private GameApiBackend() {
    }

    private interface Api {
        String answer(StubServer.Request r);
    }

    static void register(StubServer server) {
        api(server, "Openapi/User/checkAccount", GameApiBackend::checkAccount);
        api(server, "Openapi/User/login", r -> login(r));
        api(server, "Openapi/User/autoLogin", GameApiBackend::autoLogin);
        api(server, "Openapi/User/register", r -> register(r, false));
        api(server, "Openapi/User/accountRegister", r -> register(r, true));
        api(server, "Openapi/User/sendSms", GameApiBackend::sendSms);
        api(server, "Openapi/User/phoneLogin", GameApiBackend::phoneLogin);
        api(server, "Openapi/User/realName", GameApiBackend::realName);
        api(server, "Openapi/User/info", GameApiBackend::userInfo);
        api(server, "Openapi/User/accountState", r -> withUser(r, "auth", a -> ok(map("status", a.status))));
        api(server, "Openapi/User/setPayPwd", GameApiBackend::setPayPwd);
        api(server, "Openapi/User/level", r -> withUser(r, "token", a -> ok(map("level", level(a.uid, r)))));
        api(server, "Openapi/App/info", r -> ok(appInfo));
        api(server, "Openapi/App/switch", r -> ok(switches));
        api(server, "Openapi/Notice/game", r -> notices(gameNotices));
        api(server, "Openapi/Notice/user", r -> withUser(r, "token", a -> notices(userNotices)));
        api(server, "Openapi/Device/banned", r -> ok(map("status", BANNED.contains(r.get("device")) ? "2" : "1",
                "device_id", r.get("device"))));
        api(server, "Openapi/Device/whiteList", r -> ok(map("status", LISTED.contains(r.get("device")) ? "1" : "2",
                "device", r.get("device"))));
        api(server, "Openapi/Pay/coinList", r -> ok(coins));
        api(server, "Openapi/Pay/couponList", r -> withUser(r, "token", a -> ok(coupons(a.uid))));
        api(server, "Openapi/Pay/createOrder", GameApiBackend::createOrder);
        api(server, "Openapi/Pay/queryOrder", GameApiBackend::queryOrder);
        api(server, "Openapi/Pay/createVipOrder", GameApiBackend::createVipOrder);
        api(server, "Openapi/Pay/coinPay", GameApiBackend::coinPay);
        api(server, "Openapi/Pay/checkPayCode", r -> withUser(r, "token", a -> {
            String error = coinPasswordError(a, r.get("sec_pwd"));
            return error == null ? ok(map()) : fail(BAD_COIN_PASSWORD, error);
        }));
        api(server, "Openapi/Role/report", GameApiBackend::roleReport);
        api(server, "Openapi/Welfare/minTask", r -> ok(minTask));
        stats(server, "/report/check", r -> ok(map("report", report, "channels", reportChannels)),
                "gid", "uid", "channel", "event", "time");
        stats(server, "/report/setting", r -> ok(map("needCheckEvent", needCheckEvent)), "gid", "channel", "time");
        StubServer.Route page = r -> page(r);
        for (String prefix : new String[]{"/h5/", "/order", "/Openapi/ModifyPwd/"}) {
            server.route(HOST, prefix, page);
        }
        server.route("pay.h5sdk.example", "/", page);
        server.route(HOST, "/static/", r -> new StubServer.Response(200, "image/png", png()));
    }

    /** Brings back the first state: no accounts, tokens, orders or reports; default settings. */
    public static void reset() {
        synchronized (LOCK) {
            ACCOUNTS.clear();
            TOKENS.clear();
            SMS.clear();
            ORDERS.clear();
            LEVELS.clear();
            BANNED.clear();
            LISTED.clear();
            roleReports.clear();
            nextUid = 10001;
            nextOrder = 1;
            tgKey = metaData("tg_key", "null");
            switches.clear();
            for (String name : ("login_fcm pay_fcm regster_fcm login_phone captcha_switch addiction_switch"
                    + " h5_sdk_hand_coin h5_sdk_coupon h5_sdk_point h5_sdk_vip_club h5_sdk_red_packet h5_sdk_account"
                    + " h5_sdk_welfare h5_sdk_notice h5_sdk_service login_qq login_wechat h5_sdk_account_login"
                    + " h5_sdk_fast_register h5_sdk_rand_account float_ball alipay_switch wechat_switch coin_status")
                    .split(" ")) {
                switches.put(name, true);
            }
            for (String name : "user_ticked_switch wechat_login_switch privacy_alert_switch welfare_red_alert certification_red_alert"
                    .split(" ")) {
                switches.put(name, false);
            }
            appInfo.clear();
            appInfo.putAll(map("appid", metaData("app_id", "1001"), "appname", "示例游戏", "dev_name", "示例网络科技",
                    "content", "示例游戏", "logo", IMAGE_URL, "home_url", BASE_URL + "h5/home", "qrcode_url", IMAGE_URL,
                    "qq_url", "", "tg_url", "", "kf_url", BASE_URL + "h5/kf", "kf_vip_url", BASE_URL + "h5/kf_vip",
                    "policy_url", BASE_URL + "h5/policy", "public_accounts", "", "public_accounts2", "",
                    "lottery_draw_url", BASE_URL + "h5/lottery", "rebate_url", BASE_URL + "h5/rebate",
                    "lelire", "10,20,30", "floating_ball_pattern", "1"));
            gameNotices.clear();
            userNotices.clear();
            coins.clear();
            for (int money : new int[]{6, 30, 68, 128, 328, 648}) {
                coins.add(map("name", money + "手游币", "money", money, "product_id", "coin_" + money));
            }
            coupons.clear();
            nextTicket = 1;
            cards.clear();
            cards.put("1", 30);
            minTask.clear();
            minTask.putAll(map("id", "1", "coin", "5", "level", "10"));
            report = "1";
            reportChannels.clear();
            reportChannels.addAll(Arrays.asList("tt", "gdt", "ks", "ql"));
            needCheckEvent.clear();
            needCheckEvent.add("pay");
        }
    }

    /** Adds an account as if it had registered; a new account is given one coupon (30 off 5). */
    public static Account addAccount(String name, String password) {
        synchronized (LOCK) {
            Account account = new Account(name, password, String.valueOf(nextUid++));
            ACCOUNTS.put(name, account);
            coupons.add(map("userticketid", String.valueOf(nextTicket++), "money", "5", "minpaymoney", "30", "name", "满30减5",
                    "expireTitle", "7天后过期", "expiretime", String.valueOf(now() + 7 * 86400), "game", "",
                    "paytypelimit", "0", "uid", account.uid));
            return account;
        }
    }

    public static Account account(String name) {
        synchronized (LOCK) {
            return ACCOUNTS.get(name);
        }
    }

    /** The last code sent to the phone and not yet used (what the user reads in the SMS), or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            return SMS.get(phone);
        }
    }

    public static Order order(String orderId) {
        synchronized (LOCK) {
            return ORDERS.get(orderId);
        }
    }

    /** The order created last, or null. */
    public static Order lastOrder() {
        synchronized (LOCK) {
            Order last = null;
            for (Order order : ORDERS.values()) {
                last = order;
            }
            return last;
        }
    }

    /** The payment provider's notice that the order is paid; false for an unknown order. */
    public static boolean markPaid(String orderId) {
        synchronized (LOCK) {
            Order order = ORDERS.get(orderId);
            if (order == null) {
                return false;
            }
            if (!order.paid) {
                settle(order);
            }
            return true;
        }
    }

    public static void banDevice(String device) {
        synchronized (LOCK) {
            BANNED.add(device);
        }
    }

    public static void whiteListDevice(String device) {
        synchronized (LOCK) {
            LISTED.add(device);
        }
    }

    /** A notice as the server lists it: type "1" landing page, "2" rich text, "3" image. */
    public static Map<String, Object> notice(String type, String title, String content) {
        String id = UUID.randomUUID().toString().substring(0, 8);
        long time = now();
        Map<String, Object> notice = map("id", id, "title", title, "content", content, "msg_id", id, "tid", type,
                "type", type, "sendtime", String.valueOf(time), "has_read", "0", "sender", "系统",
                "appid", appInfo.get("appid"), "start_time", String.valueOf(time),
                "end_time", String.valueOf(time + 7 * 86400), "imageLinks", "3".equals(type) ? IMAGE_URL : "",
                "url", BASE_URL + "h5/notice/" + id, "tid_img", "", "tid_title", "");
        notice.put("BulletinType", Integer.parseInt(type));
        return notice;
    }

    // ---- routes ----

    private static void api(StubServer server, String path, Api api) {
        server.route(HOST, "/" + path, r -> {
            synchronized (LOCK) {
                String sign = md5(nz(r.get("gid")) + nz(r.get("os")) + nz(r.get("channel")) + nz(r.get("device_id_uuid"))
                        + nz(r.get("package_name")) + nz(r.get("ts")) + SIGN_KEY);
                return sign.equalsIgnoreCase(nz(r.get("sign"))) ? api.answer(r) : fail(BAD_SIGN, "签名错误");
            }
        });
    }

    /** The stats routes: sign over the named entries sorted by key, "k=v" joined by "&", tg_key appended. */
    private static void stats(StubServer server, String path, Api api, String... signed) {
        server.route("stats.example", path, r -> {
            synchronized (LOCK) {
                return statsSign(r, tgKey, signed).equalsIgnoreCase(nz(r.get("sign"))) ? api.answer(r) : fail(BAD_SIGN, "签名错误");
            }
        });
    }

    /** MD5 of the named entries sorted by key as "k=v" joined by "&", with the key appended (the stats and analytics sign). */
    static String statsSign(StubServer.Request r, String key, String... signed) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String name : signed) {
            sorted.put(name, r.get(name));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text + key);
    }

    /** Whether this server issued the token to the account uid (tokens hold until reset). */
    static boolean issued(String uid, String token) {
        synchronized (LOCK) {
            return uid != null && token != null && uid.equals(TOKENS.get(token));
        }
    }

    private static String checkAccount(StubServer.Request r) {
        String name = nz(r.get("username"));
        if (name.isEmpty()) {
            return fail(BAD_REQUEST, "账号不能为空");
        }
        return ACCOUNTS.containsKey(name) ? fail(NAME_TAKEN, "账号已存在") : ok(map());
    }

    private static String login(StubServer.Request r) {
        Account a = ACCOUNTS.get(nz(r.get("username")));
        if (a == null || !a.password.equals(r.get("password"))) {
            return fail(WRONG_PASSWORD, "账号或密码错误");
        }
        return loginResult(a, newToken(a));
    }

    private static String autoLogin(StubServer.Request r) {
        Account a = user(r.get("token"));
        if (a == null || !a.uid.equals(r.get("uid")) || !a.name.equals(r.get("username"))) {
            return fail(BAD_TOKEN, "登录已失效，请重新登录");
        }
        return loginResult(a, r.get("token"));
    }

    private static String register(StubServer.Request r, boolean withRealName) {
        String name = nz(r.get("username"));
        String password = nz(r.get("password"));
        if (name.isEmpty() || password.isEmpty()) {
            return fail(BAD_REQUEST, "账号或密码不能为空");
        }
        if (ACCOUNTS.containsKey(name)) {
            return fail(NAME_TAKEN, "账号已存在");
        }
        String error = withRealName ? realNameError(r.get("realname"), r.get("idcard")) : null;
        if (error != null) {
            return fail(BAD_REQUEST, error);
        }
        Account a = addAccount(name, password);
        if (withRealName) {
            a.realName = r.get("realname");
            a.idCard = r.get("idcard");
        }
        return loginResult(a, newToken(a));
    }

    private static String sendSms(StubServer.Request r) {
        String phone = nz(r.get("phone"));
        if (!phone.matches("1\\d{10}")) {
            return fail(BAD_REQUEST, "手机号码格式有误");
        }
        SMS.put(phone, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        return ok(map());
    }

    private static String phoneLogin(StubServer.Request r) {
        String phone = nz(r.get("phone"));
        String code = SMS.get(phone);
        if (code == null || !code.equals(r.get("code"))) {
            return fail(BAD_SMS_CODE, "验证码错误");
        }
        SMS.remove(phone);
        Account found = null;
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) {
                found = a;
            }
        }
        if (found == null) {
            found = addAccount(ACCOUNTS.containsKey(phone) ? "m" + phone : phone, UUID.randomUUID().toString());
            found.phone = phone;
        }
        return loginResult(found, newToken(found));
    }

    private static String realName(StubServer.Request r) {
        return withUser(r, "token", a -> {
            String error = realNameError(r.get("real_name"), r.get("id_card"));
            if (error != null) {
                return fail(BAD_REQUEST, error);
            }
            a.realName = r.get("real_name");
            a.idCard = r.get("id_card");
            return ok(map("real_name_status", "1"));
        });
    }

    private static String userInfo(StubServer.Request r) {
        return withUser(r, "token", a -> {
            Map<String, Object> info = map("header_img", "", "uid", a.uid, "username", a.name, "vip_level", 0,
                    "hand_coin", a.handCoin, "coupon_num", coupons(a.uid).size(), "point", 0,
                    "phone_status", a.phone.isEmpty() ? "0" : "1", "phone", a.phone,
                    "real_name_status", a.idCard.isEmpty() ? "0" : "1", "real_name", a.realName, "id_card", a.idCard);
            info.put("pay_pwd_status", a.coinPassword.isEmpty() ? 0 : 1);
            return ok(info);
        });
    }

    private static String setPayPwd(StubServer.Request r) {
        return withUser(r, "token", a -> {
            String password = nz(r.get("new_password"));
            if (password.isEmpty()) {
                return fail(BAD_REQUEST, "支付密码不能为空");
            }
            if (!password.equals(r.get("again_password"))) {
                return fail(BAD_REQUEST, "两次密码不一致");
            }
            a.coinPassword = password;
            return ok(map());
        });
    }

    /**
     * pay_way_num "1" with a coin password pays from the balance at once; "1" without one buys coins
     * (the paid order credits them); otherwise pay_type "weixinh5" gets a pay page, "alipay" an order string.
     */
    private static String createOrder(StubServer.Request r) {
        return withUser(r, "auth", a -> {
            double money = money(r.get("pay_money"));
            if (money <= 0) {
                return fail(BAD_REQUEST, "金额有误");
            }
            String payType = nz(r.get("pay_type"));
            boolean coinPay = "1".equals(r.get("pay_way_num")) && !nz(r.get("sec_pwd")).isEmpty();
            int topUp = "1".equals(r.get("pay_way_num")) && !coinPay ? (int) money : 0;
            Map<String, Object> coupon = coupon(a.uid, r.get("ticket_id"));
            if (coupon != null && money >= money(coupon.get("minpaymoney"))) {
                money = Math.max(0.01, money - money(coupon.get("money")));
            }
            String orderInfo = "";
            if (coinPay) {
                String error = coinPayError(a, r.get("sec_pwd"), money);
                if (error != null) {
                    return fail(error.contains("余额") ? TOO_FEW_COINS : BAD_COIN_PASSWORD, error);
                }
            } else if (!payType.equals("weixinh5") && !payType.equals("alipay")) {
                return fail(BAD_REQUEST, "不支持的支付方式");
            }
            Order order = newOrder(a, money, coinPay ? "coin" : payType, topUp, r.get("ticket_id"));
            if (coinPay) {
                settle(order);
            } else if (payType.equals("weixinh5")) {
                orderInfo = GSON.toJson(map("pay_url", BASE_URL + "order/wxpay?order_id=" + order.id, "pay_referer", BASE_URL));
            } else {
                orderInfo = "order_id=" + order.id + "&amount=" + text(money);
            }
            return ok(map("order_id", order.id, "orderid", order.id, "pay_money", text(money),
                    "notify_url", BASE_URL + "order/notify", "orderinfo", orderInfo));
        });
    }

    /**
     * A welfare card order (goods = card id, priced by {@link #cards}): pay_way "alipay" gets an order
     * string; "weixinh5" a pay page, at the top level and again in the orderinfo object.
     */
    private static String createVipOrder(StubServer.Request r) {
        return withUser(r, "token", a -> {
            Integer price = cards.get(nz(r.get("goods")));
            String payWay = nz(r.get("pay_way"));
            if (price == null) {
                return fail(BAD_REQUEST, "商品不存在");
            } else if (!payWay.equals("weixinh5") && !payWay.equals("alipay")) {
                return fail(BAD_REQUEST, "不支持的支付方式");
            }
            Order order = newOrder(a, price, payWay, 0, "");
            if (payWay.equals("alipay")) {
                return ok(map("order_id", order.id, "orderid", order.id, "pay_money", text(price),
                        "notify_url", BASE_URL + "order/notify", "orderinfo", "order_id=" + order.id + "&amount=" + text(price)));
            }
            Map<String, Object> pay = map("order_id", order.id, "pay_money", price,
                    "pay_url", BASE_URL + "order/wxpay?order_id=" + order.id, "pay_referer", BASE_URL);
            Map<String, Object> result = new LinkedHashMap<>(pay);
            result.put("orderinfo", pay);
            return ok(result);
        });
    }

    private static String queryOrder(StubServer.Request r) {
        Order order = ORDERS.get(nz(r.get("order_id")));
        if (order == null) {
            return fail(BAD_REQUEST, "订单不存在");
        }
        return order.paid ? ok(order.id) : fail(UNPAID, "订单未支付");
    }

    /** Game pay from the coin balance; the user comes from auth, the session token, as for createOrder. */
    private static String coinPay(StubServer.Request r) {
        return withUser(r, "auth", a -> {
            double money = money(r.get("pay_money"));
            if (money <= 0) {
                return fail(BAD_REQUEST, "金额有误");
            }
            String error = coinPayError(a, r.get("sec_pwd"), money);
            if (error != null) {
                return fail(error.contains("余额") ? TOO_FEW_COINS : BAD_COIN_PASSWORD, error);
            }
            Order order = newOrder(a, money, "coin", 0, "");
            settle(order);
            return ok(map("order_id", order.id));
        });
    }

    private static String roleReport(StubServer.Request r) {
        return withUser(r, "token", a -> {
            Map<String, String> role = new LinkedHashMap<>();
            for (String key : "gid uid cur_level report_level start_time sid role s_name role_name create_time level_time"
                    .split(" ")) {
                role.put(key, r.get(key));
            }
            roleReports.add(role);
            String key = a.uid + "|" + r.get("sid") + "|" + r.get("role");
            int level = (int) money(nz(r.get("report_level")).isEmpty() ? r.get("cur_level") : r.get("report_level"));
            LEVELS.put(key, Math.max(level, LEVELS.getOrDefault(key, 0)));
            return ok(map());
        });
    }

    private static Object page(StubServer.Request r) {
        String title = r.path;
        Order order = ORDERS.get(nz(r.get("order_id")));
        if (order != null) {
            title = "订单 " + order.id + " ￥" + text(order.amount) + (order.paid ? " 已支付" : " 待支付");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + title + "</p></body></html>";
        return new StubServer.Response(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private interface WithAccount {
        String answer(Account a);
    }

    private static String withUser(StubServer.Request r, String tokenParam, WithAccount then) {
        Account a = user(r.get(tokenParam));
        return a == null ? fail(BAD_TOKEN, "登录已失效，请重新登录") : then.answer(a);
    }

    private static Account user(String token) {
        String uid = token == null ? null : TOKENS.get(token);
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a.uid);
        return token;
    }

    private static String loginResult(Account a, String token) {
        if (!"1".equals(a.status)) {
            return fail(ACCOUNT_BANNED, "账号异常，已被封禁");
        }
        Map<String, Object> result = map("uid", a.uid, "cp_uid", a.uid, "username", a.name, "token", token,
                "after_dialog", "");
        result.put("anti_addiction", a.idCard.isEmpty() ? 1 : 0);
        result.put("remainder_time", 0);
        return ok(result);
    }

    private static String realNameError(String realName, String idCard) {
        if (nz(realName).trim().isEmpty()) {
            return "请输入真实姓名";
        }
        return nz(idCard).matches("\\d{17}[\\dXx]") ? null : "身份证号码格式有误";
    }

    private static String coinPasswordError(Account a, String password) {
        if (a.coinPassword.isEmpty()) {
            return "请先设置支付密码";
        }
        return a.coinPassword.equals(password) ? null : "支付密码错误";
    }

    private static String coinPayError(Account a, String password, double money) {
        String error = coinPasswordError(a, password);
        return error != null ? error : a.handCoin < Math.ceil(money) ? "手游币余额不足" : null;
    }

    private static Order newOrder(Account a, double money, String payType, int topUp, String ticketId) {
        Order order = new Order(String.format(Locale.ROOT, "SDK%08d", nextOrder++), a.uid, money, payType, topUp, ticketId);
        ORDERS.put(order.id, order);
        return order;
    }

    /** Marks the order paid: a coin pay takes the coins, a top-up credits them, a used coupon is gone. */
    private static void settle(Order order) {
        order.paid = true;
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(order.uid)) {
                a.handCoin += order.payType.equals("coin") ? -(int) Math.ceil(order.amount) : order.coins;
            }
        }
        coupons.remove(coupon(order.uid, order.ticketId));
    }

    /** The coupons given to the account uid: only it lists and uses them. */
    private static List<Map<String, Object>> coupons(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (coupons) {
            for (Map<String, Object> coupon : coupons) {
                if (uid.equals(coupon.get("uid"))) {
                    list.add(coupon);
                }
            }
        }
        return list;
    }

    private static Map<String, Object> coupon(String uid, String ticketId) {
        for (Map<String, Object> coupon : coupons(uid)) {
            if (coupon.get("userticketid").equals(ticketId)) {
                return coupon;
            }
        }
        return null;
    }

    private static int level(String uid, StubServer.Request r) {
        return LEVELS.getOrDefault(uid + "|" + r.get("sid") + "|" + r.get("role"), 0);
    }

    private static String notices(List<Map<String, Object>> list) {
        synchronized (list) {
            String type = list.isEmpty() ? "" : String.valueOf(list.get(0).get("type"));
            return envelope(1, "", type, new ArrayList<>(list));
        }
    }

    static String ok(Object data) {
        return envelope(1, "", "", data);
    }

    static String fail(int code, String msg) {
        return envelope(code, msg, "", "");
    }

    private static String envelope(int code, String msg, String type, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.addProperty("type", type);
        json.add("data", GSON.toJsonTree(data));
        return json.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static double money(Object text) {
        try {
            return Double.parseDouble(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(double money) {
        return String.format(Locale.ROOT, "%.2f", money);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A manifest meta-data value (src/main/AndroidManifest.xml, or -Dstub.manifest), or the fallback. */
    private static String metaData(String name, String fallback) {
        try {
            String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.manifest",
                    "src/main/AndroidManifest.xml"))), StandardCharsets.UTF_8);
            Matcher element = Pattern.compile("<meta-data\\b[^>]*>").matcher(xml);
            while (element.find()) {
                String tag = element.group();
                if (tag.matches("(?s).*android:name\\s*=\\s*\"" + Pattern.quote(name) + "\".*")) {
                    Matcher value = Pattern.compile("android:value\\s*=\\s*\"([^\"]*)\"").matcher(tag);
                    return value.find() ? value.group(1) : fallback;
                }
            }
        } catch (IOException ignored) {
            // no manifest: the fallback
        }
        return fallback;
    }

    /** The notice image: a small PNG drawn once. */
    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFF7D1F));
            g.fillRect(0, 0, 64, 32);
            g.setColor(Color.WHITE);
            g.fillRect(8, 12, 48, 8);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
