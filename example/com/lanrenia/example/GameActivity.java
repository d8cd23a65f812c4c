/*
 * Builds a vertical column of buttons, each calling one JyslSDK method. Every lifecycle, intent,
 * activity-result, permission, configuration and back event is forwarded to JyslSDK. onCreate
 * fills the shared role first, registers the result callback, and only then creates the buttons.
 * createRole, enterGame, levelUp and pay all read that one role object, so a level change shows up
 * in later calls and orders. Results arrive through the callback as "code data" strings in
 * results.
 */
package com.lanrenia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.openapi.JyslSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's screen: one button per game call to the host framework (JyslSDK), which drives the
 * channel plug-in; the activity's lifecycle and back key go to JyslSDK too. The result codes the
 * game receives are kept in {@link #results} as "code data".
 */
public class GameActivity extends Activity {

    /**
     * A copy-on-write list lets results be iterated with forEach while the callback adds entries,
     * without a ConcurrentModificationException.
     */
    public final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * These are set in onCreate and are null before it runs.
     */
    public Button init, login, pay, createRole, enterGame, levelUp, logout;
    /** The order of the last pay press (the framework fills its order id). */
    public DcPayParam lastOrder;
    /**
     * This single object is changed in place by onCreate and levelUp and is read by every role and
     * pay call.
     */
    public final DcRoleParam role = new DcRoleParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role.setServerId("1");
        role.setServerName("一服");
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel(1);
        // The creation time is in whole seconds: 5500 ms since the epoch gives 5.
        role.setRoleCreateTime(System.currentTimeMillis() / 1000);
        // The callback is registered before any button exists, so no press can produce a result
        // before it is in place.
        JyslSDK.getInstance().setResultCallback((code, data) -> results.add(code + " " + data));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        init = button(buttons, "初始化", () -> JyslSDK.getInstance().init(this));
        login = button(buttons, "登录", () -> JyslSDK.getInstance().login());
        // The assignment inside the argument stores each new order in lastOrder before pay
        // receives it, so lastOrder is always the order of the latest press.
        pay = button(buttons, "支付", () -> JyslSDK.getInstance().pay(lastOrder = order()));
        createRole = button(buttons, "创建角色", () -> JyslSDK.getInstance().createRole(role));
        enterGame = button(buttons, "进入游戏", () -> JyslSDK.getInstance().enterGame(role));
        levelUp = button(buttons, "角色升级", () -> {
            // The level is raised before roleUpLevel, so the call reports the new value: the first
            // press turns 1 into 2.
            role.setRoleLevel(role.getRoleLevel() + 1);
            JyslSDK.getInstance().roleUpLevel(role);
        });
        logout = button(buttons, "注销", () -> JyslSDK.getInstance().logout());
        setContentView(buttons);
    }

    /**
     * Labels the button, runs action on each click and appends it to parent, so the column follows
     * the order of the calls in onCreate.
     */
    private Button button(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
        return button;
    }

    /**
     * Copies the role's current fields, so an order made after two levelUp presses carries level
     * 3. cpBill comes from the current millisecond time.
     */
    private DcPayParam order() {
        DcPayParam order = new DcPayParam();
        order.setServerId(role.getServerId());
        order.setServerName(role.getServerName());
        order.setRoleId(role.getRoleId());
        order.setRoleName(role.getRoleName());
        order.setRoleLevel(role.getRoleLevel());
        order.setProductId("gold_60");
        order.setProductName("60元宝");
        order.setProductDesc("60元宝");
        order.setPrice(6.0);
        order.setCpBill("cp" + System.currentTimeMillis());
        order.setExtension("ext");
        return order;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then JyslSDK's method of the same name.
        JyslSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JyslSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JyslSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JyslSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JyslSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JyslSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JyslSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JyslSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JyslSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JyslSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // If JyslSDK returns true, it has consumed the back key; only false lets the activity
        // handle it.
        if (!JyslSDK.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
