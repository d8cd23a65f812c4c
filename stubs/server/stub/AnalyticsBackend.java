/*
 * Stand-in for the analytics backends (part of the stand-in server): the portal hosts'
 * user/..., pay/paylog and index/sdk under the bases "", "mcv_third/index.php/" and "h5tj/index.php/",
 * and http://stats.example/user/..., pay/... and index/sdk. Every event is accepted with code 200.
 */
package stub;

final class AnalyticsBackend {

    private AnalyticsBackend() {
    }

    static void register(StubServer server) {
        StubServer.Route accept = request -> "{\"code\":200,\"msg\":\"ok\",\"message\":\"ok\"}";
        for (String host : new String[]{"portal-a.example", "portal-b.example", "portal-c.example", "portal-d.example",
                "test.portal-a.example", "test.portal-b.example", "test.portal-c.example", "test.portal-d.example",
                "stats.example", "test.stats.example"}) {
            for (String base : new String[]{"/", "/mcv_third/index.php/", "/h5tj/index.php/"}) {
                server.route(host, base + "user/", accept);
                server.route(host, base + "pay/paylog", accept);
                server.route(host, base + "index/sdk", accept);
            }
        }
    }
}
