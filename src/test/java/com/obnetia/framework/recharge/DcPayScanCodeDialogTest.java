/*
 * Shows DcPayScanCodeDialog over a bare activity and checks that it fills in the game name, role
 * and price, loads the pay URL and serves its "webplugin" bridge. The order and URL are set
 * through the static setDcPayParam before the dialog is built, since the constructor takes only
 * the activity. Finishing the page is simulated by calling onPageFinished by hand, after which the
 * loading view is gone and the WebView shows. The bridge methods are then called directly and
 * checked through the clipboard and the shadow WebView's counters.
 */
package com.obnetia.framework.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DcPayScanCodeDialogTest {

    @Test
    public void showsTheOrderLoadsThePageAndServesItsBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DcPayParam param = new DcPayParam();
        param.setRoleName("剑客");
        param.setPrice(6);
        String url = "https://framework.obnetia.example/pay/scan?order=FW1";
        DcPayScanCodeDialog.setDcPayParam(param, url);
        DcPayScanCodeDialog dialog = new DcPayScanCodeDialog(activity);
        dialog.show();

        assertEquals("示例游戏", ((TextView) view(dialog, "prilelor_id_gamename")).getText().toString());
        assertEquals("剑客", ((TextView) view(dialog, "prilelor_id_rolename")).getText().toString());
        // setPrice(6) shows as "6.0".
        assertEquals("6.0", ((TextView) view(dialog, "prilelor_id_price")).getText().toString());
        WebView web = view(dialog, "dc_webview_view");
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The page is never really loaded here, so onPageFinished is called on the dialog's own
        // WebViewClient.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, view(dialog, "prilelor_scancode_load").getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        DcPayScanCodeDialog.webplugin bridge = (DcPayScanCodeDialog.webplugin) shadow.getJavascriptInterface("webplugin");
        bridge.copy("FW1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FW1", clipboard.getText().toString());
        // With setCanGoBack(true) the WebView has history, so back() calls goBack once.
        shadow.setCanGoBack(true);
        bridge.back();
        assertEquals(1, shadow.getGoBackInvocations());
        bridge.refresh();
        assertEquals(1, shadow.getReloadInvocations());
        // closeweb dismisses the dialog.
        bridge.closeweb();
        assertFalse(dialog.isShowing());
    }

    /**
     * Looks up views by resource name through ResourcesUtil, using the dialog's context.
     */
    private static <T extends View> T view(DcPayScanCodeDialog dialog, String name) {
        return dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), name));
    }
}
