/*
 * Drives AnalyAgent end to end under Robolectric against a local StubServer, and checks which
 * host, path and query fields each SDK call produces. Each test first goes through start, which
 * sets launcher data, builds an AnalyConfig and returns what the start callback reported; later
 * calls such as onLogin or setGameRoleInfo depend on that config being set. HTTP callbacks run on
 * the main looper, so tests either block on server.await for a request or spin in until(), which
 * idles the looper between sleeps. Some tests stop and restart the stub to make uploads fail, then
 * check what is kept under SPUtil and sent again.
 */
package com.lanrenia.sdk.analy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.sdk.analy.data.source.remote.InsideAPI;
import com.lanrenia.sdk.analy.data.source.remote.InsideCallback;
import com.lanrenia.sdk.analy.db.CacheUtil;
import com.lanrenia.sdk.analy.db.DatabaseManger;
import com.lanrenia.sdk.analy.util.ChannelUtil;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.GameApiBackend;
import stub.StubServer;

/** AnalyAgent driven as WelfareH5SDK.initAnalysic and YXKJAnalysisObserver drive it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyAgentTest {

    /**
     * The signing key the stub backend expects; the install test recomputes the sign with it, and
     * the test that passes any other key gets its sign refused.
     */
    private static final String KEY = GameApiBackend.tgKey;
    /**
     * Reassigned whenever a test restarts the stub, so later awaits and received() calls read from
     * the live instance.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Drops requests recorded by earlier tests, so received() and noneMatch checks only see
        // this test's traffic.
        server.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String start(String appId, int type) {
        return start(appId, KEY, type);
    }

    /**
     * Follows the game's call order: debug off, onLauncherCreate with oaid "oaid-1" and
     * sdk_version "1200", then startWithConfigure. The result is read as soon as
     * startWithConfigure returns, so it is non-null only when the callback fires synchronously;
     * the first test depends on this for both "0,fail" and "0,success".
     */
    private String start(String appId, String key, int type) {
        final String[] result = new String[1];
        // Debug mode sends events to the test host (see debugSendsGlobalEventsToTheTestHost), so
        // it is switched off before every start.
        AnalyAgent.setDeubg(false);
        AnalyAgent.onLauncherCreate(activity, false, "oaid-1", "1200", "1.2.0");
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(activity, appId, key, "ch_test", type, 7, true);
        AnalyAgent.startWithConfigure(activity, config, (code, msg) -> result[0] = code + "," + msg);
        return result[0];
    }

    /** Runs the main looper (where AsynHttpHelper calls back) until the condition holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of looper idle plus a 20 ms sleep, about 5 s, in line with the 5000
        // ms await; the final assert fails the test if the condition never became true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private StubServer.Request await(String path) throws InterruptedException {
        // Blocks for up to 5 s, and the assert names the path if no request arrived.
        StubServer.Request request = server.await(path, 5000);
        assertTrue(path, request != null);
        return request;
    }

    /**
     * Spaces and non-ASCII text check that values survive encoding; the flush test expects this
     * bean's roleName and sName, not the role string passed to setGameRoleInfo.
     */
    private static RoleInfoBean role() {
        RoleInfoBean bean = new RoleInfoBean();
        bean.setRoleId("r1");
        bean.setRoleName("战神 一号");
        bean.setsName("一区");
        bean.setSid("s1");
        return bean;
    }

    @Test
    public void startSendsSignedInstallAndNotifies() throws Exception {
        // An empty appId fails start; the sleep and idle give any stray request time to arrive
        // before checking that nothing reached the portal host.
        assertEquals("0,fail", start("", AnalyAgent.E_7477_MGAME));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received().stream().noneMatch(r -> r.host.startsWith("portal-a.example")));

        assertEquals("0,success", start("1001", AnalyAgent.E_7477_MGAME));
        StubServer.Request install = await("/user/install");
        assertEquals("portal-a.example", install.host);
        assertEquals("1001", install.get("gid"));
        assertEquals("ch_test", install.get("channel"));
        assertEquals("oaid-1", install.get("oaid"));
        assertEquals("1200", install.get("sdk_version"));
        assertFalse(install.get("device").isEmpty());
        assertEquals(AnalyAgent.getUUID(activity), install.get("device"));
        // The expected sign: these eight fields sorted by name, joined as key=value with '&'
        // (androidid, channel, device, gid, imei, mac, os, time), then the key appended with no
        // separator, hashed with MD5. Fields outside the list, such as oaid and sdk_version, are
        // sent but not signed.
        String[] signed = {"time", "gid", "os", "channel", "device", "imei", "mac", "androidid"};
        Arrays.sort(signed);
        StringBuilder text = new StringBuilder();
        for (String key : signed) {
            text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(install.get(key));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + KEY).getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) treats the digest as positive, and %032x keeps leading zeros, giving 32
        // lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), install.get("sign"));
    }

    @Test
    public void tpartyTypeSendsInstallAndVersionUnderItsBase() throws Exception {
        assertEquals("0,success", start("1001", AnalyAgent.E_TPARTY));
        assertEquals("1001", await("/mcv_third/index.php/user/install").get("gid"));
        StubServer.Request version = await("/mcv_third/index.php/index/sdk");
        assertEquals(Util.getVersionCode(activity) + "", version.get("versionCode"));
        assertEquals("2107", version.get("cpsCode"));
    }

    @Test
    public void accountEventsAndPaymentReachTheirEndpoints() throws Exception {
        start("1001", AnalyAgent.E_7477_MGAME);
        AnalyAgent.onRegister("u1", "name1");
        AnalyAgent.onLogin("u1", "name1");
        RoleInfoBean payer = role();
        payer.setRoleName("夜行 者&1");
        payer.setsName("一区&新");
        AnalyAgent.onPayment("u1", "name1", "SP100", "prod1", "6.0", "CNY", "r1", "s1", payer);
        AnalyAgent.onLogout("u1", "name1");
        // Every account event carries the uid and username passed in and the gid from the config.
        for (String path : new String[]{"/user/register", "/user/login", "/pay/paylog", "/user/logout"}) {
            StubServer.Request request = await(path);
            assertEquals(path, "u1", request.get("uid"));
            assertEquals(path, "name1", request.get("username"));
            assertEquals(path, "1001", request.get("gid"));
        }
        StubServer.Request pay = server.received("/pay/paylog").get(0);
        assertEquals("SP100", pay.get("orderid"));
        assertEquals("6.0", pay.get("paymoney"));
        // The '&' and spaces in the payer's names come back intact, so they must be escaped in the
        // query rather than splitting it.
        assertEquals("夜行 者&1", pay.get("roleName"));
        assertEquals("一区&新", pay.get("sName"));
    }

    @Test
    public void roleInfoIsBatchedInSqliteAndFlushedOnExit() throws Exception {
        start("1001", AnalyAgent.E_7477_MGAME);
        // Resets role caching so the first setGameRoleInfo below counts as a first report and is
        // uploaded at once.
        CacheUtil.clear();
        DatabaseManger.getInstance(activity).close();
        // as YXKJAnalysisObserver.onPlayerInfoChange: (uid, uname, sid, roleID, roleName, level, vip, bean)
        AnalyAgent.setGameRoleInfo("u1", "name1", "s1", "r1", "Hero", "2", "3", role());
        assertEquals("2", await("/user/roleinfo_v1").get("level"));
        // Three quick updates yield just one more upload, carrying the latest level 5; levels 3
        // and 4 are never sent.
        AnalyAgent.setGameRoleInfo("u1", "name1", "s1", "r1", "Hero", "3", "3", role());
        AnalyAgent.setGameRoleInfo("u1", "name1", "s1", "r1", "Hero", "4", "3", role());
        AnalyAgent.setGameRoleInfo("u1", "name1", "s1", "r1", "Hero", "5", "3", role());
        until(() -> server.received("/user/roleinfo_v1").size() == 2);
        assertEquals("5", server.received("/user/roleinfo_v1").get(1).get("level"));
        AnalyAgent.setGameRoleInfo("u1", "name1", "s1", "r1", "Hero", "6", "3", role());
        // Level 6 is only stored in SQLite, and not uploaded until exit.
        assertEquals("6", DatabaseManger.getInstance(activity).getRole().getLevel());

        AnalyAgent.onExitApp("u1", "name1");
        await("/user/logout");
        until(() -> server.received("/user/roleinfo_v1").size() >= 3);
        // The pause lets any extra upload land, so the count of exactly 3 proves exit flushes
        // once.
        Thread.sleep(200);
        List<StubServer.Request> sent = server.received("/user/roleinfo_v1");
        assertEquals(3, sent.size());
        StubServer.Request flushed = sent.get(2);
        assertEquals("6", flushed.get("level"));
        assertEquals("u1", flushed.get("uid"));
        assertEquals("Hero", flushed.get("role"));
        assertEquals("战神 一号", flushed.get("roleName"));
        assertEquals("一区", flushed.get("sName"));
    }

    @Test
    public void failedUploadIsSentAgainAndEnterGameHandsBackTheBody() throws Exception {
        start("1001", AnalyAgent.E_7477_MGAME);
        await("/user/install");
        // With the stub down, the login upload fails and is stored as a query string beginning
        // with "?" under InsideAPI.loginCount.
        StubServer.stop();
        AnalyAgent.onLogin("u1", "name1");
        until(() -> !SPUtil.get(activity, InsideAPI.loginCount, "").isEmpty());
        String saved = SPUtil.get(activity, InsideAPI.loginCount, "");
        assertTrue(saved, saved.startsWith("?"));

        server = StubServer.start();
        AnalyAgent.onLogout("u1", "name1");
        StubServer.Request again = await("/user/login");
        // The resent login carries the stored sign and time, so the saved query is replayed as it
        // was instead of being signed again.
        assertTrue(saved.contains("sign=" + again.get("sign")));
        assertTrue(saved.contains("time=" + again.get("time")));
        // After a successful resend the saved entry is cleared.
        until(() -> SPUtil.get(activity, InsideAPI.loginCount, "").isEmpty());

        final List<Object> result = new ArrayList<>();
        AnalyAgent.onEnterGame("g1", "u1", new InsideCallback() {
            @Override
            public void onSuccess(String url, Object response) {
                result.add(url);
                result.add(response);
            }

            @Override
            public void onFailed(String url, Throwable throwable) {
                result.add(throwable);
            }
        });
        until(() -> !result.isEmpty());
        // onSuccess gets the boxSdkPlayGame URL and the raw body, and the request's uid is the
        // first onEnterGame argument.
        assertEquals(InsideAPI.boxSdkPlayGame, result.get(0));
        assertTrue(String.valueOf(result.get(1)).contains("\"code\":200"));
        assertEquals("g1", server.received("/user/boxSdkPlayGame").get(0).get("uid"));
    }

    @Test
    public void refusedSignGoesToTheCallerAndTheSavedEventStaysForLater() throws Exception {
        // A key the backend does not accept makes it refuse the sign.
        start("1001", "not-the-game-key", AnalyAgent.E_7477_MGAME);
        StubServer.stop();
        AnalyAgent.onLogin("u1", "name1");
        until(() -> !SPUtil.get(activity, InsideAPI.loginCount, "").isEmpty());
        server = StubServer.start();

        final List<Object> result = new ArrayList<>();
        AnalyAgent.onEnterGame("g1", "u1", new InsideCallback() {
            @Override
            public void onSuccess(String url, Object response) {
                result.add(response);
            }

            @Override
            public void onFailed(String url, Throwable throwable) {
                result.add(url);
            }
        });
        until(() -> !result.isEmpty());
        // A refused sign reaches onFailed with the code "-102" in the url argument.
        assertEquals("-102", result.get(0));
        // the logout's remedy pass sends the saved login again: refused, it is kept
        AnalyAgent.onLogout("u1", "name1");
        await("/user/login");
        Thread.sleep(300);
        // Lets the refused resend's callback run before checking that the saved login is still
        // there.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SPUtil.get(activity, InsideAPI.loginCount, "").isEmpty());
    }

    @Test
    public void debugSendsGlobalEventsToTheTestHost() throws Exception {
        AnalyAgent.onLauncherCreate(activity, false, "oaid-1", "1200", "1.2.0");
        AnalyAgent.setDeubg(true);
        try {
            // With debug on, the global type sends install to the test host; finally turns debug
            // off again because the flag is static and would leak into later tests.
            AnalyAgent.startWithConfigure(activity, new AnalyAgent.AnalyConfig(activity, "1001", KEY, "ch_test", AnalyAgent.E_GLOBAL, 7, true), (code, msg) -> {});
            assertEquals("test.stats.example", await("/user/install").host);
        } finally {
            AnalyAgent.setDeubg(false);
        }
    }

    @Test
    public void timerFlushBeforeStartWithConfigureSendsNothing() throws Exception {
        AnalyAgent.onLauncherCreate(activity, false, "oaid-1", "1200", "1.2.0");
        // No config, as if the timer fired before startWithConfigure.
        ReflectionHelpers.setStaticField(AnalyAgent.class, "mAnalyConfig", null);
        CacheUtil.clear();
        Class<?> task = Class.forName(AnalyAgent.class.getName() + "$1");
        // Walks the anonymous classes $1, $2, … until one extends TimerTask; if none does,
        // Class.forName throws and the test fails.
        for (int i = 2; !TimerTask.class.isAssignableFrom(task); i++) {
            task = Class.forName(AnalyAgent.class.getName() + "$" + i);
        }
        ((Runnable) ReflectionHelpers.callConstructor(task)).run();
        assertTrue(server.received("/user/roleinfo_v1").isEmpty());
    }

    @Test
    public void channelComesFromPreferencesOrApkWithFallback() throws Exception {
        Field cached = ChannelUtil.class.getDeclaredField("mChannel");
        cached.setAccessible(true);
        String sourceDir = activity.getApplicationInfo().sourceDir;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        try {
            // ChannelUtil caches the channel in a static field, so it is cleared before each case
            // to force a new lookup.
            cached.set(null, null);
            // With no preference and no channel entry in the apk the result is "unknown"; it is
            // evidently not cached, since the next lookup reads the apk without clearing the
            // field.
            assertEquals("unknown", AnalyAgent.getChannelID(activity));

            File apk = File.createTempFile("channel", ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                // Only entry names matter: the part after "yxchannel_" in a META-INF entry is the
                // channel, here "apk_7".
                zip.putNextEntry(new ZipEntry("META-INF/yxchannel_apk_7"));
            }
            activity.getApplicationInfo().sourceDir = apk.getPath();
            assertEquals("apk_7", AnalyAgent.getChannelID(activity));

            cached.set(null, null);
            // The stored channel is used when its saved version equals the app's versionCode.
            prefs.edit().putString("yxchannel", "sp_ch").putInt("yxchannel_version", versionCode).commit();
            assertEquals("sp_ch", AnalyAgent.getChannelID(activity));

            cached.set(null, null);
            // A saved version that no longer matches sends the lookup back to the apk.
            prefs.edit().putInt("yxchannel_version", versionCode + 1).commit();
            assertEquals("apk_7", AnalyAgent.getChannelID(activity));
        } finally {
            // Restores the static cache and the real sourceDir so later tests see the usual
            // environment.
            cached.set(null, null);
            activity.getApplicationInfo().sourceDir = sourceDir;
        }
    }
}
