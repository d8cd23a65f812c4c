/*
 * Stand-in for the analytics backends (part of the stand-in server): the portal hosts' user/...,
 * pay/paylog and index/sdk under the bases "" (InsideAgent), "mcv_third/index.php/" (TpartyAnaly) and
 * "h5tj/index.php/" (H5GameAgent), and http://stats.example/user/..., pay/paylog and index/sdk
 * (GlobalAgent). It checks each request as the portals do and answers with the SDK's RemoteAPI codes:
 * -101 when an entry that the route signs is missing, -102 when the sign (those entries sorted by key
 * as "k=v&k=v", the game's tg_key appended, MD5) is wrong or the gid is not a known game, -103 for a
 * second install of the same device for the same game on the same portal, else 200.
 */
package stub;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class AnalyticsBackend {

    private static final String INSTALL = "gid channel device os imei mac androidid time";
    private static final String LOGIN = "gid channel uid username device os time";
    private static final String GLOBAL_LOGIN = "gid uid username login_type device channel os time";
    private static final String VERSION = "gid channel device_uuid sdk_vercode sdk_vername cpssdk_vercode cpssdk_vername os time";
    /** Per base, each route and the entries its client signs (those it puts before the sign). */
    private static final String[][] INSIDE = {{"user/install", INSTALL},
            {"user/boxSdkPlayGame", "gid channel os uid username time"}, {"user/login", LOGIN}, {"user/tryplay", LOGIN},
            {"user/phoneLogin", LOGIN}, {"user/login_trial", LOGIN}, {"user/register", LOGIN},
            {"user/logout", "gid channel uid username device time"},
            {"pay/paylog", "gid channel uid username orderid paymoney device time"},
            {"user/roleinfo_v1", "gid uid username sid level time"}, {"index/sdk", VERSION}};
    private static final String[][] TPARTY = {{"user/install", INSTALL},
            {"user/login", "gid uid cuid device channel os time"}, {"user/logout", "gid uid cuid device channel time"},
            {"pay/paylog", "gid uid cuid orderid paymoney channel device time"},
            {"user/roleinfo_v1", "gid uid cuid sid level time"},
            {"index/sdk", "gid device channel versionCode versionName cpsCode cpsName os time"}};
    private static final String[][] H5 = {{"user/install", INSTALL}};
    private static final String[][] GLOBAL = {{"user/install", INSTALL},
            {"user/register", "gid uid username reg_type area device channel os time"},
            {"user/login_trial", GLOBAL_LOGIN}, {"user/login", GLOBAL_LOGIN},
            {"user/active", "gid channel uid username active_type device_id os time"},
            {"user/logout", "gid channel uid username device time"},
            {"pay/paylog", "uid username gid orderid paymoney channel device cp_role_id product_id currency_code time"},
            {"user/roleinfo", "gid uid username sid cp_role_id level time"}, {"index/sdk", VERSION}};

    /** The installs seen: host, path, gid and device. */
    private static final Set<String> INSTALLS = ConcurrentHashMap.newKeySet();

    private AnalyticsBackend() {
    }

    static void register(StubServer server) {
        for (String host : new String[]{"portal-a.example", "portal-b.example", "portal-c.example", "portal-d.example",
                "test.portal-a.example", "test.portal-b.example", "test.portal-c.example", "test.portal-d.example"}) {
            routes(server, host, "/", INSIDE);
            routes(server, host, "/mcv_third/index.php/", TPARTY);
            routes(server, host, "/h5tj/index.php/", H5);
        }
        routes(server, "stats.example", "/", GLOBAL);
        routes(server, "test.stats.example", "/", GLOBAL);
    }

    private static void routes(StubServer server, String host, String base, String[][] routes) {
        for (String[] route : routes) {
            String[] signed = route[1].split(" ");
            server.route(host, base + route[0], request -> answer(request, signed));
        }
    }

    private static String answer(StubServer.Request request, String[] signed) {
        boolean missing = request.get("sign") == null;
        for (String name : signed) {
            missing |= request.get(name) == null;
        }
        if (missing) {
            return reply(-101, "参数缺失");
        }
        // the one game the portals know: the SDK's own (App/info's appid), with the manifest's tg_key
        boolean known = String.valueOf(GameApiBackend.appInfo.get("appid")).equals(request.get("gid"));
        if (!known || !GameApiBackend.statsSign(request, GameApiBackend.tgKey, signed).equalsIgnoreCase(request.get("sign"))) {
            return reply(-102, "签名错误");
        }
        if (request.path.endsWith("user/install")
                && !INSTALLS.add(request.host + request.path + "|" + request.get("gid") + "|" + request.get("device"))) {
            return reply(-103, "已经安装");
        }
        return reply(200, "ok");
    }

    private static String reply(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
