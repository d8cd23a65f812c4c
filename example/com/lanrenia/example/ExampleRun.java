/*
 * Drives the game screen under Robolectric through init and login, then through the SDK's register
 * and verification screens. It prints each press, each screen's class and title, and finally the
 * result strings the game collected. It relies on GameTestBase for activity, press, until, open,
 * click, view, screen and result. Each step waits through until for a condition on result or on
 * the title before going on, so the steps follow the screens' own order.
 */
package com.lanrenia.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.prilelor.S7477.GameTestBase;

import org.junit.Test;

/**
 * The start (README): the stand-in server runs, GameActivity opens under Robolectric, a player
 * presses init and login and registers on the SDK's screens; prints what the game receives and the
 * screens shown. Run with {@code mvn -q test -Dtest=ExampleRun}.
 */
public class ExampleRun extends GameTestBase {

    @Test
    public void initAndLogin() {
        grantDevicePermissions();
        press(activity.init);
        // Login is pressed only once result(1) holds a value.
        until(() -> result(1) != null);
        press(activity.login);
        SDKActivity sdk = open(SDKActivity.class);
        show(sdk);
        System.out.println("player presses 注册并登录");
        click(sdk, "btn_account_register");
        // The title moving away from 账号注册 marks that the register screen was left, so the
        // verification fields are filled only after that.
        until(() -> !title(sdk).equals("账号注册"));
        show(sdk);
        System.out.println("player enters name and ID card, presses 立即认证");
        ((TextView) view(sdk, "ed_verify_name")).setText("张三");
        ((TextView) view(sdk, "ed_verify_id_num")).setText("110101199003071233");
        click(sdk, "btn_certification");
        // Both conditions must hold, so the final screen and the result list are printed only
        // after both have arrived.
        until(() -> result(3) != null && title(sdk).equals("注册成功"));
        show(sdk);
        System.out.println("result codes the game received:");
        activity.results.forEach(r -> System.out.println("  " + r));
    }

    @Override
    protected void press(Button button) {
        System.out.println("game presses " + button.getText());
        super.press(button);
    }

    private void show(SDKActivity sdk) {
        System.out.println("screen: " + sdk.getClass().getSimpleName() + " / "
                + screen(sdk).getClass().getSimpleName() + " 「" + title(sdk) + "」");
    }

    /** The screen's title: its first text. */
    private String title(SDKActivity sdk) {
        return firstText(screen(sdk).requireView());
    }

    /**
     * Searches depth-first in child order and returns the first TextView with non-empty text. For
     * example, a layout holding an empty TextView and then one reading 账号注册 gives 账号注册. It returns
     * null when no view has text.
     */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
