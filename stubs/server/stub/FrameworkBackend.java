/*
 * Stand-in for the host framework's server (part of the stand-in server), on framework.obnetia.example:
 * sdk/authLogin checks the channel token, partner/orderId gives the framework's order id,
 * partner/payNotice takes the pay notice. Answers are {"code":0,"msg":"","data":{...}}; code 1 with a
 * msg refuses. The token check accepts only a token that the channel's account server (GameApiBackend)
 * issued for that uid and still holds (unless a test asks for refusals), and maps each channel uid to
 * one framework user_id; order ids and pay notices are given only to those user_ids.
 */
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class FrameworkBackend {

    static final String HOST = "framework.obnetia.example";

    private static final Map<String, String> userIds = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUser = new AtomicInteger(10001);
    private static final AtomicInteger nextOrder = new AtomicInteger(1);
    private static final AtomicInteger refusals = new AtomicInteger();
    private static volatile int payType = 1;

    private FrameworkBackend() {
    }

    /** Test hook: the next count token checks are refused. */
    public static void refuseTokens(int count) {
        refusals.set(count);
    }

    /** Test hook: the payType the order answers carry (1 channel pay, 2/3 other ways); starts at 1. */
    public static void setPayType(int type) {
        payType = type;
    }

    static void register(StubServer server) {
        server.route(HOST, "/sdk/authLogin", FrameworkBackend::authLogin);
        server.route(HOST, "/partner/orderId", FrameworkBackend::orderId);
        server.route(HOST, "/partner/payNotice", FrameworkBackend::payNotice);
    }

    private static String authLogin(StubServer.Request request) throws Exception {
        String token = request.get("token");
        String uid = request.get("uid");
        if (!GameApiBackend.issued(uid, token)) {
            return answer(1, "登录验证失败", null);
        }
        if (refusals.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            return answer(1, "登录已失效，请重新登录", null);
        }
        String userId = userIds.computeIfAbsent(uid, k -> String.valueOf(nextUser.getAndIncrement()));
        JSONObject data = new JSONObject();
        data.put("user_id", userId);
        data.put("token", Integer.toHexString((userId + token + System.nanoTime()).hashCode()));
        data.put("username", request.get("username") == null ? "" : request.get("username"));
        return answer(0, "", data);
    }

    private static String orderId(StubServer.Request request) throws Exception {
        if (!userIds.containsValue(String.valueOf(request.get("userID")))) {
            return answer(1, "用户未登录", null);
        }
        String id = "FW" + System.currentTimeMillis() + nextOrder.getAndIncrement();
        JSONObject data = new JSONObject();
        data.put("orderId", id);
        data.put("payType", payType);
        return answer(0, "", data);
    }

    private static String payNotice(StubServer.Request request) throws Exception {
        if (!userIds.containsValue(String.valueOf(request.get("user_id")))) {
            return answer(1, "用户未登录", null);
        }
        return answer(0, "", new JSONObject());
    }

    private static String answer(int code, String msg, JSONObject data) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data == null ? new JSONObject() : data);
        return answer.toString();
    }
}
