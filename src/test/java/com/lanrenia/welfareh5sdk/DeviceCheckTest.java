package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.GameApiBackend;

/** Job 4: an emulator off the white list and a banned device get the intercept dialog, and no login. */
public class DeviceCheckTest extends SdkTestBase {

    @Test
    public void emulatorOffWhiteListAndBannedDeviceAreIntercepted() {
        grantDevicePermissions();
        init();
        String fingerprint = Build.FINGERPRINT;
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        try {
            sdk.login();
            until(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
            String device = server.received("Openapi/Device/whiteList").get(0).get("device");
            assertTrue(tips().startsWith("游戏暂不支持模拟器运行") && tips().endsWith(device));
            assertTrue(server.received("Openapi/Device/banned").isEmpty());

            // listed, but banned
            GameApiBackend.whiteListDevice(device);
            GameApiBackend.banDevice(device);
            ShadowDialog.reset();
            sdk.login();
            until(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
            assertTrue(tips().startsWith("设备异常") && tips().endsWith(device));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("login")));
    }

    private static String tips() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(RUtil.id("tv_tips"))).getText().toString();
    }
}
