/*
 * Checks the JavaScript bridge that WebFragment registers as "7477H5SDK", reached here through a
 * type-1 user notice that opens SDKActivity after login. Each bridge call answers by evaluating a
 * script on the WebView, and answer() parses the JSON that this script passes to window["done"].
 * The test covers auth, app and game info, orientation, app presence, clipboard, browser and the
 * settings dialog. It then loads a page of another site, checks that auth and app info now answer
 * with an empty object, and ends by closing the page.
 */
package com.lanrenia.welfareh5sdk.features;

import static com.lanrenia.welfareh5sdk.features.CentreTest.page;
import static com.lanrenia.welfareh5sdk.features.CentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.SettingDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.GameApiBackend;

/** Job 5: WebFragment's bridge 7477H5SDK (here on a landing-page notice) answers as the centre's does. */
public class WebPageTest extends SdkTestBase {

    @Test
    public void webPageBridgeAnswersAndOpensTheSettings() throws Exception {
        // This type-1 user notice is what puts a WebFragment on screen after login.
        GameApiBackend.userNotices.add(GameApiBackend.notice("1", "活动", ""));
        loginExisting("player01", "secret01");
        String uid = GameApiBackend.account("player01").uid;
        SDKActivity activity = open(SDKActivity.class);
        ShadowWebView web = shadowOf((WebView) view(activity, "web_view"));
        // The interface is read from the shadow WebView, so the tests call it directly, as page
        // script would.
        WebFragment.InJavaScript bridge = (WebFragment.InJavaScript) web.getJavascriptInterface("7477H5SDK");

        bridge.getAuth(page("{}"));
        // Both answer() calls parse the same last evaluated script.
        assertEquals(uid + " player01", answer(web).getString("uid") + " " + answer(web).getString("username"));
        bridge.getAppInfo(page("{}"));
        assertEquals(GameApiBackend.appInfo.get("appid"), answer(web).getString("gid"));
        GameRoleInfo role = new GameRoleInfo();
        // The backslash in the server name and the quote in the role name test escaping: the
        // parsed answer must give the same strings back.
        role.setServerName("一区\\2");
        role.setGameRoleName("战\"神");
        role.setCreateRoleTime("1700000000000");
        role.setServerStartTime("1690000000");
        sdk.reportRoleData(game, role);
        bridge.getGameInfo(page("{}"));
        assertEquals("一区\\2 战\"神", answer(web).getString("server_name") + " " + answer(web).getString("role_name"));
        bridge.getOrientation(page("{}"));
        assertEquals("1", answer(web).getString("orientation"));
        bridge.hasApp(page("{\"packageName\":\"com.example.none\"}"));
        // A package absent from the device answers isExist 2.
        assertEquals(2, answer(web).getInt("isExist"));
        bridge.copyToClipboard(page("{\"data\":\"CODE-8\"}"));
        assertEquals("CODE-8", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        bridge.openBrowser(page("{\"url\":\"https://api.gamesdk.example/h5/kf\"}"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // openDebugMode shows SettingDialog with the logged-in uid and username and a non-empty
        // device number.
        bridge.openDebugMode(page("{}"));
        SettingDialog settings = (SettingDialog) ShadowDialog.getLatestDialog();
        assertEquals(uid + " player01", text(settings, "tv_uid") + " " + text(settings, "tv_username"));
        assertFalse(text(settings, "tv_devicenum").isEmpty());

        // a page of another site gets neither the token nor the device
        ((WebView) view(activity, "web_view")).loadUrl("https://elsewhere.example/");
        // After loading another site the bridge still answers, but with an empty object.
        bridge.getAuth(page("{}"));
        assertEquals(0, answer(web).length());
        bridge.getAppInfo(page("{}"));
        assertEquals(0, answer(web).length());

        // closePage finishes the hosting activity.
        bridge.closePage(page("{}"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Strips the window["done"]( prefix and the closing parenthesis: the substring starts one past
     * the name's length and stops one short of the end, so window["done"]({"a":1}) gives {"a":1}.
     */
    private static JSONObject answer(ShadowWebView web) throws Exception {
        String script = web.getLastEvaluatedJavascript();
        // The script is the assertion message, so a failure shows what was evaluated.
        assertTrue(script, script.startsWith("window[\"done\"]("));
        return new JSONObject(script.substring("window[\"done\"]".length() + 1, script.length() - 1));
    }
}
