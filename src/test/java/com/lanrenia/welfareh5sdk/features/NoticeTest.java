/*
 * Checks how the SDK shows the notices that GameApiBackend serves: game notices at init and user
 * notices after login, each presented according to its type field. A type "1" game notice opens
 * SDKActivity on a WebFragment that loads the notice URL. A type "3" notice shows an image dialog
 * whose tap starts an ACTION_VIEW intent for that URL. Type "2" user notices show as a rich-text
 * dialog with a list of titles. The notice lists are filled before init() or the login call, since
 * that is when the tests expect them to be fetched.
 */
package com.lanrenia.welfareh5sdk.features;

import static com.lanrenia.welfareh5sdk.features.CentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stub.GameApiBackend;

/** Job 4: the game notice at init and the user notice after login, shown by their type. */
public class NoticeTest extends SdkTestBase {

    @Test
    public void gameNoticeIsAWebPageForType1AndAnImageForType3() {
        // notice() builds the map with an empty body; the test reads its "url" entry back instead
        // of giving one.
        Map<String, Object> landing = GameApiBackend.notice("1", "开服活动", "");
        GameApiBackend.gameNotices.add(landing);
        init();
        SDKActivity page = open(SDKActivity.class);
        // No click is needed: the first SDKActivity started after init already holds a
        // WebFragment.
        assertTrue(screen(page) instanceof WebFragment);
        assertEquals(landing.get("url"), shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());
        assertEquals("开服活动", ((TextView) view(page, "tv_webview_title")).getText().toString());

        // Clearing the list stops the type-1 notice from being served again to the second init.
        GameApiBackend.gameNotices.clear();
        Map<String, Object> image = GameApiBackend.notice("3", "限时活动", "");
        GameApiBackend.gameNotices.add(image);
        newProcess();
        init();
        // The image dialog appears later, so the test polls for it and then for the loaded picture
        // before tapping it.
        until(() -> ShadowDialog.getLatestDialog() instanceof NoticeHelper.ImageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(RUtil.id("iv_notice"));
        until(() -> picture.getDrawable() != null);
        picture.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Action and data are joined into one string so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + image.get("url"), open.getAction() + " " + open.getData());
    }

    @Test
    public void userNoticeIsRichTextWithTitlesUntilNotWantedToday() {
        // The HTML bodies must render as plain text: "<p>今晚<b>维护</b></p>" reads back as "今晚维护"
        // after trim().
        GameApiBackend.userNotices.add(GameApiBackend.notice("2", "维护公告", "<p>今晚<b>维护</b></p>"));
        GameApiBackend.userNotices.add(GameApiBackend.notice("2", "新区公告", "<p>新区开放</p>"));
        loginExisting("player01", "secret01");
        until(() -> ShadowDialog.getLatestDialog() instanceof RichTextNoticeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView titles = dialog.findViewById(RUtil.id("lv_notice_title"));
        assertEquals(2, titles.getAdapter().getCount());
        // the body view (the title rows reuse its id)
        TextView body = ReflectionHelpers.getField(dialog, "tvContent");
        // The first notice is selected when the dialog opens; title and body are checked together.
        assertEquals("维护公告 今晚维护", text(dialog, "tv_title") + " " + body.getText().toString().trim());
        // Clicking position 1 of the title list switches both the title and the body to the second
        // notice.
        titles.performItemClick(null, 1, 1);
        assertEquals("新区公告 新区开放", text(dialog, "tv_title") + " " + body.getText().toString().trim());

        ((CheckBox) dialog.findViewById(RUtil.id("sdk7477_dont_reminds_today"))).setChecked(true);
        dialog.findViewById(RUtil.id("iv_close")).performClick();
        sdk.logout(game);
        // reset() clears the latest-dialog record, so the last check sees only what the second
        // login shows.
        ShadowDialog.reset();
        sdk.login();
        SDKActivity screen = open(SDKActivity.class);
        typeAndClick(screen, "player01", "secret01");
        // Once the second login has recorded four events, the server must still have seen a single
        // Notice/user request and no rich-text dialog may be showing.
        until(() -> events.size() == 4);
        assertEquals(1, server.received("Notice/user").size());
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof RichTextNoticeDialog));
    }
}
