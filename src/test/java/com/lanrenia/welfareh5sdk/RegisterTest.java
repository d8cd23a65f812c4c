/*
 * Drives a new player's first login through the SDK. sdk.login starts PermissionActivity, and its
 * answer to the phone-state permission request comes before the device-ban request to the server.
 * After that, SDKActivity opens on RegisterFragment with a generated account name. The first test
 * turns the real-name switch off and expects registration to finish at once. The second keeps the
 * switch on and expects IDVerifyFragment to refuse an ID number with a wrong check digit before it
 * accepts a valid one. Both tests end only when the game's login listener has recorded the new
 * account's uid.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.IDVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterSuccessFragment;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stub.GameApiBackend;

/** Job 2: login for a new user. */
public class RegisterTest extends SdkTestBase {

    @Test
    public void newUserPassesPermissionAndDeviceCheckThenRegistersRandomAccount() {
        // With regster_fcm off, the register click goes straight to the success screen with no ID
        // step.
        GameApiBackend.switches.put("regster_fcm", false);
        init();
        sdk.login();

        // nextStart waits for the intent that the SDK fires for PermissionActivity; create() runs
        // onCreate, which makes the permission request read on the next line.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
                nextStart(PermissionActivity.class)).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // No ban check has been sent yet, because it waits for the permission answer.
        assertTrue(server.received("Openapi/Device/banned").isEmpty());
        // Denying every requested permission still finishes the permission screen and lets login
        // go on to the device check and registration.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(permission.isFinishing());

        SDKActivity register = open(SDKActivity.class);
        assertFalse(server.received("Openapi/Device/banned").isEmpty());
        assertTrue(screen(register) instanceof RegisterFragment);
        String account = ((TextView) view(register, "et_register_account")).getText().toString();
        // The prefilled name is four lowercase letters then five digits, for example "abcd12345";
        // the name is passed as the message so a mismatch shows it.
        assertTrue(account, account.matches("[a-z]{4}\\d{5}"));
        click(register, "btn_account_register");

        // The null check comes first because account() has nothing until the register request has
        // reached the backend.
        until(() -> GameApiBackend.account(account) != null && events.contains("login:" + GameApiBackend.account(account).uid));
        until(() -> screen(register) instanceof RegisterSuccessFragment);
        assertEquals(account, ((TextView) view(register, "tv_account")).getText().toString());
    }

    @Test
    public void realNameRequiredRefusesBadIdOnScreenThenRegisters() {
        // the stand-in server requires real name on register by default (regster_fcm)
        grantDevicePermissions();
        // The permissions are granted up front, so no PermissionActivity opens and the next SDK
        // activity start is SDKActivity itself.
        init();
        sdk.login();
        SDKActivity register = open(SDKActivity.class);
        String account = ((TextView) view(register, "et_register_account")).getText().toString();
        click(register, "btn_account_register");
        // With real name required, the register click leads to the ID screen instead of the
        // success screen.
        until(() -> screen(register) instanceof IDVerifyFragment);

        ((TextView) view(register, "ed_verify_name")).setText("张三");
        ((TextView) view(register, "ed_verify_id_num")).setText("110101199003071234");
        // This number differs from the accepted one only in its last check digit, so judgeId
        // rejects it on the screen itself.
        click(register, "btn_certification");
        TextView tip = (TextView) view(register, "ed_verify_id_error_tip");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("身份证号格式不正确", tip.getText().toString());

        ((TextView) view(register, "ed_verify_id_num")).setText("110101199003071233");
        click(register, "btn_certification");
        until(() -> screen(register) instanceof RegisterSuccessFragment);
        // Exactly one register request reached the server, so the refused number was never sent.
        assertEquals(1, server.received("Openapi/User/accountRegister").size());
        GameApiBackend.Account created = GameApiBackend.account(account);
        assertEquals("110101199003071233", created.idCard);
        assertTrue(events.contains("login:" + created.uid));
    }
}
