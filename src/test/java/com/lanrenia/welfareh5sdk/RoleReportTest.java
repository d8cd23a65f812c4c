/*
 * Checks how reportRoleData turns role levels into server reports. A report made before login is
 * dropped. The first report after login records the level and converts the role's times. Later
 * levels send one report for each red-packet threshold reached, taken from the app's list 10, 20,
 * 30. CacheHelper's stored red-packet level follows the last threshold sent, so no threshold is
 * reported twice.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stub.GameApiBackend;
import stub.StubServer;

/** Job 5: role reports, red-packet thresholds (app info lelire "10,20,30") and analytics. */
public class RoleReportTest extends SdkTestBase {

    @Test
    public void firstReportSendsTheLevelThenEachThresholdReachedIsSentOnce() {
        // No one is logged in yet, so the line below shows this report never reaches
        // Openapi/Role/report.
        sdk.reportRoleData(game, role(3));
        loginExisting("player01", "secret01");
        assertTrue(server.received("Openapi/Role/report").isEmpty());

        GameRoleInfo created = role(0);
        sdk.reportRoleData(game, created);
        // The SDK rewrote the role's seconds time to milliseconds in place, yet the report carries
        // seconds for both times: start_time 1690000000000 ms is sent as 1690000000.
        assertEquals("1700000000000", created.getCreateRoleTime());
        until(() -> "0".equals(CacheHelper.getCache().getRedPacketLevel()));
        List<Map<String, String>> reports = GameApiBackend.roleReports;
        assertEquals(1, reports.size());
        assertEquals("0", reports.get(0).get("cur_level"));
        assertEquals("1700000000", reports.get(0).get("create_time"));
        assertEquals("1690000000", reports.get(0).get("start_time"));

        // no level stored yet ("0"): the server's level decides
        sdk.reportRoleData(game, role(15));
        // Level 15 passes only threshold 10, so one report is sent and the stored level becomes
        // "10" after a single query of Openapi/User/level.
        until(() -> "10".equals(CacheHelper.getCache().getRedPacketLevel()));
        assertEquals(1, server.received("Openapi/User/level").size());
        assertEquals(2, reports.size());
        assertEquals("10", reports.get(1).get("report_level"));
        assertEquals("15", reports.get(1).get("cur_level"));
        until(() -> !server.received("/user/roleinfo_v1").isEmpty());
        StubServer.Request analytics = server.received("/user/roleinfo_v1").get(0);
        assertEquals("15", analytics.get("level"));

        sdk.reportRoleData(game, role(35));
        // Going from 10 to 35 crosses 20 and 30, giving two reports whose order is not fixed, so
        // they are compared as a set; the level query count stays at 1.
        until(() -> reports.size() == 4);
        assertEquals(new HashSet<>(Arrays.asList("20", "30")),
                new HashSet<>(Arrays.asList(reports.get(2).get("report_level"), reports.get(3).get("report_level"))));
        assertEquals(1, server.received("Openapi/User/level").size());
    }

    /**
     * The creation time is given in seconds and the server start time in milliseconds, so one
     * report shows both conversions.
     */
    private static GameRoleInfo role(int level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇士");
        role.setGameRoleLevel(level);
        role.setCreateRoleTime("1700000000");
        role.setServerStartTime("1690000000000");
        return role;
    }
}
