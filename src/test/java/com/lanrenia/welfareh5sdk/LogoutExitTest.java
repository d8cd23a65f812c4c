/*
 * Checks the SDK's exit, switchAccount and logout calls after a normal login, and the event order
 * they produce. Exit asks first: closing its dialog cancels, and confirming ends the game, goes
 * home and sends a logout report naming the user. A second test checks that the stored online time
 * restarts when the saved date is from an earlier day, and that logout stops the timer and clears
 * the stored time.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stub.GameApiBackend;
import stub.StubServer;

/** Job 5: logout, switchAccount, exit. */
public class LogoutExitTest extends SdkTestBase {

    @Test
    public void exitThenSwitchAccountThenLogout() throws Exception {
        loginExisting("player01", "secret01");
        String uid = GameApiBackend.account("player01").uid;

        sdk.exit(game);
        // Closing the exit dialog reports "exitCancel" and keeps the game running.
        clickDialog("sdk7477_dialog_message_close");

        sdk.exit(game);
        assertExits(() -> clickDialog("sdk7477_dialog_message_again"));
        // Confirmed exit starts the home screen.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());
        // the exit report names the user, not the token
        StubServer.Request report = server.await("user/logout", 5000);
        assertEquals("player01", report.get("username"));
        assertEquals(uid, report.get("uid"));

        sdk.switchAccount(game);
        assertEquals("logout", last());
        SDKActivity screen = open(SDKActivity.class);
        assertTrue(screen(screen) instanceof LoginFragment);
        // The login form comes prefilled from history, so one tap logs the same uid back in.
        click(screen, "btn_account_login");
        until(() -> ("login:" + uid).equals(last()));

        sdk.logout(game);
        // A second logout with nobody logged in goes to logoutFailed with its message.
        sdk.logout(game);
        assertEquals(Arrays.asList("init", "login:" + uid, "exitCancel", "exit", "logout", "login:" + uid, "logout",
                "logoutFailed:用户未登录"), events);
    }

    @Test
    public void onlineTimeRestartsOnANewDayAndStaysClearedAfterLogout() {
        long yesterday = System.currentTimeMillis() - 86400000L;
        // 5000 stored under yesterday's date is discarded at login, so counting restarts from
        // about zero.
        SPUtil.save(app, "h5sdk_online_time", 5000);
        SPUtil.save(app, "sp_current_date", yesterday);
        loginExisting("player01", "secret01");
        GameHelper helper = GameHelper.getGameHelper();
        until(() -> helper.getOnlineTime() > 0);
        assertTrue(helper.getOnlineTime() < 100);
        SPUtil.save(app, "sp_current_date", yesterday); // midnight passes
        // Setting yesterday's date again resets the time to 0, after which counting resumes.
        until(() -> helper.getOnlineTime() == 0);
        until(() -> helper.getOnlineTime() > 0);

        sdk.logout(game);
        // Logout drops the timer and leaves the stored time at 0.
        until(() -> ReflectionHelpers.getField(helper, "onLineTimeTimer") == null);
        assertEquals(0, SPUtil.get(app, "h5sdk_online_time", 0));
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    private static void clickDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(RUtil.id(id)).performClick();
    }
}
