/*
 * Exercises QiLinTrans through its static API under Robolectric while StubServer records every
 * HTTP request it receives. Each test calls init, plus uploadTrans or lifecycle changes, then
 * waits for the expected request with server.await or the until helper and checks its query
 * parameters or JSON body. QiLinTrans keeps static state, so tearDown destroys it and turns debug
 * logging off after every test. heartbeatMs reads private fields by reflection to tell when init
 * has reached usage tracking, and several tests wait for that before going on.
 */
package com.iqiyi.qilin.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.iqiyi.qilin.trans.store.TransStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.QiLinBackend;
import stub.StubServer;

/** QiLinTrans called as QiLinAnalysisObserver calls it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class QiLinTransTest {

    /**
     * Sent as qlid in the control request and in each event's trans item.
     */
    private static final String KEY = "ql_test_key";
    /**
     * Path suffix of event uploads; event() and the ordering check match requests by it.
     */
    private static final String EVENTS = "/dsp_conversion_cb/sdk";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Clearing the recorded requests means await and received only see what this test causes.
        server.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resetting the static state and debug logging keeps one test's tracker and log file from
        // leaking into the next.
        QiLinTrans.onDestroy();
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "");
    }

    @Test
    public void initFetchesCloudConfigReportsItAndAppliesHeartbeat() throws Exception {
        // The control request must come first, then a type 1 ping with code 0. The ping's
        // device_id is the oaid passed to init.
        QiLinTrans.init(app, KEY, "ch_1", "oaid-1");

        StubServer.Request control = server.await("/qilin_control", 5000);
        assertEquals(KEY, control.get("qlid"));
        assertEquals("ch_1", control.get("ch"));
        StubServer.Request ping = server.await("/scp2.gif", 5000);
        assertEquals("1", ping.get("type"));
        assertEquals("0", ping.get("code"));
        assertFalse(ping.get("trans_id").isEmpty());
        assertEquals("oaid-1", ping.get("device_id"));
        // hbi of the decoded config is 60 s (the default is 180 s)
        until(() -> heartbeatMs() > 0);
        assertEquals(60000, heartbeatMs());
    }

    @Test
    public void eventsCarryDataAndPingContentAndWaitForInit() throws Exception {
        // Sets versionName through the Robolectric shadow so that it can be checked as vn.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        // Uploaded before init on purpose: the event must be kept and then sent once init has run.
        QiLinTrans.uploadTrans("account_login", new JSONObject().put("uid", "u1").put("uname", "n1"));
        QiLinTrans.init(app, KEY, "ch_1", "oaid-1");

        JSONObject login = event("account_login");
        assertEquals("u1", login.getJSONObject("data").getString("uid"));
        assertEquals("n1", login.getJSONObject("data").getString("uname"));
        assertEquals("oaid-1", login.getString("oaid"));
        JSONObject item = login.getJSONArray("trans").getJSONObject(0);
        assertEquals(KEY, item.getString("qlid"));
        assertEquals(app.getPackageName(), item.getString("pn"));
        assertEquals("1.2.0", item.getString("vn"));
        List<StubServer.Request> all = server.received();
        int control = -1;
        int sent = -1;
        for (int i = 0; i < all.size(); i++) {
            // Each ternary keeps the first matching index, so control and sent hold first
            // occurrences, and a -1 left by no match fails the assertion.
            control = all.get(i).path.endsWith("/qilin_control") && control < 0 ? i : control;
            sent = all.get(i).path.endsWith(EVENTS) && all.get(i).body.contains("account_login") && sent < 0 ? i : sent;
        }
        assertTrue("the kept event goes out after the control request", control >= 0 && control < sent);

        QiLinTrans.uploadTrans("logout");
        // uploadTrans without a JSON argument must still send a data object, only an empty one.
        assertEquals(0, event("logout").getJSONObject("data").length());
    }

    @Test
    public void usageReportsDurationInBackgroundAndStartInForeground() throws Exception {
        QiLinTrans.init(app, KEY, "ch_1", "oaid-1");
        until(() -> heartbeatMs() > 0);
        // setup() takes the activity through create, start and resume.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(1100); // past mbi = 1 s (the default is 30 s)

        // Importance is set before the stop so the app reads as in background. Both reported times
        // must then cover the 1100 ms sleep, hence the checks for at least 1000.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        activity.pause().stop();
        JSONObject duration = event("duration").getJSONObject("data");
        assertTrue(Long.parseLong(duration.getString("total_time")) >= 1000);
        assertTrue(Long.parseLong(duration.getString("interval_time")) >= 1000);

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        activity.restart();
        // A restart after a stop must report cold_start "0".
        assertEquals("0", event("start_app").getJSONObject("data").getString("cold_start"));
    }

    @Test
    public void logPastItsLimitIsUploadedAndNextFileStarts() throws Exception {
        // setDebug is called before init so that logging to this file is already on when init
        // runs.
        File log = new File(app.getCacheDir(), "qilin/ql.log");
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, true, log.getPath());
        QiLinTrans.init(app, KEY, "ch_1", "oaid-1");
        until(() -> heartbeatMs() > 0);

        // the event's log line takes the file past mls = 2 KB; the next line starts the upload
        String marker = "marker-" + new String(new char[3000]).replace('\0', 'x');
        // The oversized marker goes into the log with this event. The upload is then found by the
        // marker together with a multipart Content-Type.
        QiLinTrans.uploadTrans("role_level", new JSONObject().put("uid", marker));
        until(() -> {
            for (StubServer.Request r : server.received("/upload")) {
                if (r.body.contains(marker) && r.header("Content-Type").startsWith("multipart/form-data")) {
                    return true;
                }
            }
            return false;
        });
        // After the upload, the store must have switched to a file named qllog followed by 14
        // digits.
        until(() -> TransStore.getInstance().getLogFileName().matches("qllog\\d{14}\\.log"));

        QiLinTrans.uploadTrans("logout");
        event("logout");
        // A missing log file counts as empty; either way the uploaded marker must no longer be in
        // the current file.
        String now = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        assertFalse(now.contains(marker));
    }

    @Test
    public void controlErrorsAreReportedWithTheirCodes() throws Exception {
        try {
            // An HTML body where the config is expected must be reported with code 1803.
            server.route("t7z.cupid.iqiyi.com", "/qilin_control", request -> "<html>busy</html>");
            QiLinTrans.init(app, KEY, "ch_1", "oaid-1");
            assertEquals("1803", server.await("/scp2.gif", 5000).get("code"));

            server.clear();
            server.route("t7z.cupid.iqiyi.com", "/qilin_control",
                    request -> new StubServer.Response(503, "text/plain", new byte[0]));
            QiLinTrans.init(app, KEY, "ch_1", "oaid-1");
            assertEquals("1801", server.await("/scp2.gif", 5000).get("code"));

            server.clear();
            server.route("t7z.cupid.iqiyi.com", "/qilin_control", request -> {
                Thread.sleep(11000); // past the 10 s read timeout
                return "{}";
            });
            QiLinTrans.init(app, KEY, "ch_1", "oaid-1");
            // await allows 15 s because the route sleeps 11 s before this code can be sent.
            assertEquals("1802", server.await("/scp2.gif", 15000).get("code"));
        } finally {
            // Re-registers QiLinBackend's routes whatever happened, so later tests get a working
            // control endpoint again.
            QiLinBackend.register(server);
        }
    }

    /**
     * Makes ActivityManager list only this process, with the given importance, for the next
     * foreground check.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private JSONObject event(String name) throws Exception {
        // A one-element array because the lambda can capture only effectively final locals. It
        // yields the first recorded event body whose event field equals name, or fails once until
        // times out.
        JSONObject[] found = new JSONObject[1];
        until(() -> {
            for (StubServer.Request r : server.received(EVENTS)) {
                JSONObject body = new JSONObject(r.body);
                if (name.equals(body.optString("event"))) {
                    found[0] = body;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The usage tracker's heartbeat interval, -1 until init has started tracking. */
    private static int heartbeatMs() throws Exception {
        // A null owner reads the static field, and any null step along the chain gives -1.
        Object tracker = field(QiLinTrans.class, null, "tracker");
        Object timer = tracker == null ? null : field(tracker.getClass(), tracker, "usageTimer");
        return timer == null ? -1 : (Integer) field(timer.getClass(), timer, "intervalMs");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits up to 5 s, running the main looper's posts, until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // 250 rounds with a 20 ms sleep give about 5 s. Idling the main looper each round runs
        // work posted to it, which Robolectric's paused looper would otherwise hold back.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
