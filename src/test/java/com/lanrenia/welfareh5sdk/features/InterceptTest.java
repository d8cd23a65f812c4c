package com.lanrenia.welfareh5sdk.features;

import static com.lanrenia.welfareh5sdk.features.CentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.ui.dialog.ContactUsView;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.GameApiBackend;

/** Job 6: the device intercept dialog's copy, contact-us and exit buttons. */
public class InterceptTest extends SdkTestBase {

    @Test
    public void interceptCopiesTheCodeShowsContactAndExits() {
        GameApiBackend.appInfo.put("public_accounts", "示例游戏服务号");
        grantDevicePermissions();
        init();
        String fingerprint = Build.FINGERPRINT;
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        try {
            sdk.login();
            until(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
        }
        Dialog intercept = ShadowDialog.getLatestDialog();
        String code = server.received("Openapi/Device/whiteList").get(0).get("device");
        intercept.findViewById(RUtil.id("tv_copy")).performClick();
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        intercept.findViewById(RUtil.id("tv_contact_us")).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact instanceof ContactUsView);
        assertEquals("示例游戏服务号", text(contact, "tv_wechat_official_account"));
        assertEquals("关注微信公众号“示例游戏服务号”联系在线客服", text(contact, "tv_tips"));
        contact.findViewById(RUtil.id("ll_open_wechat")).performClick();
        assertEquals("微信打开失败，请确认是否安装微信", ShadowToast.getTextOfLatestToast());

        assertExits(() -> intercept.findViewById(RUtil.id("tv_exit")).performClick());
        assertTrue(game.isFinishing());
    }
}
