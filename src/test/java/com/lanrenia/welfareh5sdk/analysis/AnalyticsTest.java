/*
 * Checks that AnalysisHelper forwards each SDK event to every analytics observer the channel turns
 * on. loginOnEveryChannel writes a channel string into the default preferences, sets test channels
 * in the channel-reading libraries and clears their recorded events. It then restarts the SDK
 * in-process and logs in. The tests fire events and read what each library recorded and what the
 * StubServer received. The second test has the server's report check exclude some channels from
 * the payment event.
 */
package com.lanrenia.welfareh5sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.payload.TurboHelper;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.GameApiBackend;
import stub.StubServer;

/** Job 7: AnalysisHelper hands every event to each observer that the channel switches on. */
public class AnalyticsTest extends SdkTestBase {

    private static final String CHANNEL = "sdk_jrtt_sdk_kuaishouv1_sdk_gdtv1_sdk_ql";
    private String uid;
    private GameRoleInfo role;

    /** The game starts on a channel that turns on TT, KS, GDT and QiLin, and the player logs in. */
    private void loginOnEveryChannel() throws Exception {
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("yxchannel", CHANNEL)
                .putInt("yxchannel_version", version).commit();
        ChannelReaderUtil.setChannel("vd");
        HumeSDK.setChannel("hume");
        TurboHelper.setChannel("turbo");
        AppLog.events.clear();
        TurboAgent.events.clear();
        GDTAction.actions.clear();
        // newProcess comes after the preferences and library channels are set, so the fresh SDK
        // reads them when it starts.
        newProcess();
        loginExisting("player01", "secret01");
        uid = GameApiBackend.account("player01").uid;
        role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        role.setGameRoleLevel(12);
        // Here the server start is in seconds and the creation time in milliseconds, the reverse
        // of RoleReportTest's role.
        role.setServerStartTime("1690000000");
        role.setCreateRoleTime("1700000000000");
    }

    @After
    public void noChannels() {
        // Resetting in @After keeps these static channels and QiLin's tracker from reaching other
        // tests in the same JVM.
        ChannelReaderUtil.setChannel(null);
        HumeSDK.setChannel("");
        TurboHelper.setChannel("");
        QiLinTrans.onDestroy();
    }

    @Test
    public void everyEventReachesEveryObserverOfTheChannel() throws Exception {
        loginOnEveryChannel();
        AnalysisHelper analysis = AnalysisHelper.getInstance();
        // The login request's channel is CHANNEL followed by the ChannelReaderUtil, HumeSDK and
        // TurboHelper values, joined by underscores in that order.
        assertEquals(CHANNEL + "_vd_hume_turbo", server.received("Openapi/User/login").get(0).get("channel"));
        // The login has stored this GDT action-set id in SPUtil.
        assertEquals("1100001", SPUtil.get(app, "GDTUserActionSetID"));
        sdk.onResume(game);
        sdk.onPause(game);
        analysis.onLoginByPhone(game, uid, "player01");
        analysis.onRegister(game, uid, "player01");
        sdk.reportRoleData(game, role);
        // The role is reported twice with the same data; each check below looks only for presence,
        // not for counts.
        sdk.reportRoleData(game, role);
        GameHelper.getGameHelper().paySuccess(game, uid, "player01", order(), role);
        sdk.logout(game);
        analysis.onExitApp(game, uid, "player01");

        // the payment waits for the server's report check
        until(() -> has(AppLog.events, "exit", "purchase"));
        assertTrue(has(AppLog.events, "account_login", "phone_login", "register", "game_role_info", "logout"));
        assertTrue(has(GDTAction.actions, "START_APP", "account_login", "phone_login", "REGISTER", "UPDATE_LEVEL", "PURCHASE"));
        assertEquals(2, GDTAction.actions.stream().filter(a -> a.startsWith("START_APP")).count());
        // "upgrade_role 12" carries the role's level, and "pay 6.0" carries order()'s amount of 6
        // as a decimal.
        assertTrue(has(TurboAgent.events, "app_active", "page_resume", "page_pause", "register", "upgrade_role 12", "pay 6.0"));
        for (String path : new String[]{"user/login", "user/register", "pay/paylog", "user/logout"}) {
            // await waits up to 5000 ms for each path, and every one of them must carry the
            // logged-in uid.
            assertEquals(path, uid, server.await(path, 5000).get("uid"));
        }
        // QiLin starts on the first login (on the pool thread), uploads it after 3 s and inits after 5 s
        qiLinEvents("account_login", "phone_login", "register", "role_level", "purchase", "logout");
        // the game's onDestroy reaches the observers: QiLin stops tracking
        assertNotNull(ReflectionHelpers.getStaticField(QiLinTrans.class, "tracker"));
        sdk.onDestroy(game);
        assertNull(ReflectionHelpers.getStaticField(QiLinTrans.class, "tracker"));
    }

    @Test
    public void payCheckKeepsThePaymentFromTheChannelsItExcludes() throws Exception {
        loginOnEveryChannel();
        // Report "0" with gdt, ks and ql listed keeps the payment from those three observers,
        // while AppLog still gets its purchase.
        GameApiBackend.report = "0";
        GameApiBackend.reportChannels.clear();
        GameApiBackend.reportChannels.addAll(Arrays.asList("gdt", "ks", "ql"));
        GameHelper.getGameHelper().paySuccess(game, uid, "player01", order(), role);
        assertEquals("pay", server.await("/report/check", 5000).get("event"));
        until(() -> has(AppLog.events, "purchase"));
        assertEquals(uid, server.await("pay/paylog", 5000).get("uid"));
        // the logout follows the payment on the same pool thread
        AnalysisHelper.getInstance().onLogout(uid, "player01");
        until(() -> has(AppLog.events, "logout"));
        assertFalse(has(GDTAction.actions, "PURCHASE"));
        assertFalse(has(TurboAgent.events, "pay"));
        assertFalse(qiLinEvents("logout").contains("purchase"));
    }

    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setsPOrderID("SDK1");
        order.setProductID("coin_6");
        order.setAmount(6);
        order.setCurrencyCode("CNY");
        return order;
    }

    /**
     * The events are joined with newlines and each marker is matched as a substring, so "pay" also
     * matches "pay 6.0" and order is ignored.
     */
    private static boolean has(List<String> events, String... markers) {
        String all = String.join("\n", events);
        for (String marker : markers) {
            if (!all.contains(marker)) {
                return false;
            }
        }
        return true;
    }

    /** The events QiLin's server received once it has all the given ones, running the main looper's clock on. */
    private List<String> qiLinEvents(String... wanted) {
        List<String> names = new ArrayList<>();
        until(() -> {
            // Each poll moves the looper clock on by one second, so QiLin's tasks delayed 3 s and
            // 5 s run without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            names.clear();
            for (StubServer.Request r : server.received("/dsp_conversion_cb/sdk")) {
                // The regex keeps only the value of the body's "event" field; (?s) lets the dots
                // cross newlines, and a body without that field stays whole.
                names.add(r.body.replaceAll("(?s).*\"event\":\"([^\"]*)\".*", "$1"));
            }
            return names.containsAll(Arrays.asList(wanted));
        });
        return names;
    }
}
