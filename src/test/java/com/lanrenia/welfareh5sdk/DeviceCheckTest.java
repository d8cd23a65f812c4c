/*
 * Runs login with Build.FINGERPRINT set to an emulator value and checks that the SDK shows
 * IntercepterView instead of logging in, first because the device is off the white list, then
 * because it is listed but banned. The device id sent to Openapi/Device/whiteList is read back
 * from the stub and must end the dialog's tips in both cases. The same dialog's copy, contact-us
 * and exit buttons are then checked; sdk, server, app, game, events and the helpers come from
 * SdkTestBase.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.ui.dialog.ContactUsView;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.GameApiBackend;

/**
 * Jobs 4 and 6: an emulator off the white list and a banned device get the intercept dialog, and no
 * login; the dialog's copy, contact-us and exit buttons.
 */
public class DeviceCheckTest extends SdkTestBase {

    @Test
    public void emulatorOffWhiteListAndBannedDeviceAreInterceptedAndTheDialogCopiesContactsAndExits() {
        // The account name the contact-us view must show later.
        GameApiBackend.appInfo.put("public_accounts", "示例游戏服务号");
        grantDevicePermissions();
        init();
        String fingerprint = Build.FINGERPRINT;
        // Build is static and shared by later tests, so the real fingerprint is restored in
        // finally.
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        String device;
        try {
            sdk.login();
            until(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
            device = server.received("Openapi/Device/whiteList").get(0).get("device");
            assertTrue(text("tv_tips").startsWith("游戏暂不支持模拟器运行") && text("tv_tips").endsWith(device));
            // An off-list emulator is stopped at the white-list step, before any banned check is
            // made.
            assertTrue(server.received("Openapi/Device/banned").isEmpty());

            // listed, but banned
            GameApiBackend.whiteListDevice(device);
            GameApiBackend.banDevice(device);
            // Resets the recorded dialogs so the next until waits for a new intercept instead of
            // matching the old one.
            ShadowDialog.reset();
            sdk.login();
            until(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
            assertTrue(text("tv_tips").startsWith("设备异常") && text("tv_tips").endsWith(device));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
        }
        // Neither outcome opens a screen or reports a login.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("login")));

        Dialog intercept = ShadowDialog.getLatestDialog();
        intercept.findViewById(RUtil.id("tv_copy")).performClick();
        // Copy puts exactly the device id on the clipboard and confirms it with a toast.
        assertEquals(device, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        intercept.findViewById(RUtil.id("tv_contact_us")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContactUsView);
        assertEquals("示例游戏服务号", text("tv_wechat_official_account"));
        assertEquals("关注微信公众号“示例游戏服务号”联系在线客服", text("tv_tips"));
        ShadowDialog.getLatestDialog().findViewById(RUtil.id("ll_open_wechat")).performClick();
        // With no WeChat app to open, the button shows a failure toast instead.
        assertEquals("微信打开失败，请确认是否安装微信", ShadowToast.getTextOfLatestToast());

        // Exit ends the process and finishes the game activity.
        assertExits(() -> intercept.findViewById(RUtil.id("tv_exit")).performClick());
        assertTrue(game.isFinishing());
    }

    /** The text of a view in the dialog shown last. */
    private static String text(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(RUtil.id(id))).getText().toString();
    }
}
