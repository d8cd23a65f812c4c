/*
 * Checks SDK start-up: with the privacy and red-packet switches on, init opens the policy screen
 * and then the red-packet screen, and onSuccess fires only after both are confirmed, after which
 * app info is cached and a notice dialog is shown. It also checks that a server failure reaches
 * onFailed naming the initAppInfo step, that a second init succeeds once the server is back, and
 * that a missing ql_app_id meta-data key reads as an empty string.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.GameApiBackend;
import stub.StubServer;

/** Job 1: initApplication then init. */
public class InitTest extends SdkTestBase {

    @Test
    public void initShowsNoticePolicyAndRedPacketThenSucceeds() {
        GameApiBackend.switches.put("privacy_alert_switch", true);
        GameApiBackend.switches.put("welfare_red_alert", true);
        GameApiBackend.gameNotices.add(GameApiBackend.notice("2", "开服公告", "<p>欢迎</p>"));
        sdk.init(game, new com.lanrenia.welfareh5sdk.listener.InitListener() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(int code, String msg) { events.add("initFailed:" + msg); }
        });

        SDKActivity policy = open(SDKActivity.class);
        assertTrue(screen(policy) instanceof PolicyFragment);
        // init has not succeeded while the policy screen is waiting for confirmation.
        assertFalse(events.contains("init"));
        click(policy, "sdk7477_policy_confirm_tv");

        SDKActivity red = open(SDKActivity.class);
        assertTrue(screen(red) instanceof RedPacketFragment);
        // The amount loads from the stub asynchronously, so the test waits for "5" before pressing
        // the button.
        until(() -> "5".contentEquals(((TextView) view(red, "red_packet_amount")).getText()));
        assertFalse(events.contains("init"));
        click(red, "red_packet_btn");

        until(() -> events.contains("init"));
        assertEquals("示例游戏", CacheHelper.getCache().getAppInfo().getAppname());
        // the stats report/setting answer (checked against Util.getSignString) turns on the pay check
        assertTrue(CacheHelper.getCache().getAppInfo().ifPayCheck());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RichTextNoticeDialog);
    }

    @Test
    public void serverFailureReachesOnFailed() {
        // The stub is restarted in finally so later tests have a server even if init throws.
        StubServer.stop();
        try {
            init();
        } finally {
            server = StubServer.start();
        }
        // The failure message starts with the code -1 and the step name initAppInfo.
        assertTrue(events.toString(), events.get(0).startsWith("initFailed:-1:initAppInfo"));
        // the game calls init again once the network is back
        events.clear();
        init();
        assertEquals("[init]", events.toString());
    }

    @Test
    public void missingMetaDataIsEmpty() {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("ql_app_id");
        // Clears the cached config so initSDKConfig reads the changed meta-data; it is cleared
        // again afterwards so later tests do not reuse this config.
        ReflectionHelpers.setStaticField(SDKConfig.class, "config", null);
        try {
            SDKConfig.initSDKConfig(app);
            assertEquals("", SDKConfig.getConfig().getQlAppID());
        } finally {
            ReflectionHelpers.setStaticField(SDKConfig.class, "config", null);
        }
    }
}
