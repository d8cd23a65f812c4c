/*
 * Runs a runtime permission request inside its own activity so that any context can start it.
 * request returns at once when nothing is missing. Otherwise it stores the callback in a static
 * field and launches the page with the permissions, texts and settings flag as extras. onCreate
 * builds the explanation view in code and asks the system. onRequestPermissionsResult rechecks
 * which permissions are still denied, clears the static callback and calls one of three callback
 * methods. Only one request can be pending, because a later request replaces the stored callback.
 */
package com.lanrenia.welfareh5sdk.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrenia.welfareh5sdk.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明的权限申请页面：顶部显示权限用途说明，申请结果回调给 PermissionCallback 后关闭
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 7477;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_EXPLANATION = "explanation";
    private static final String EXTRA_GO_SETTINGS = "go_settings";

    /**
     * Static so that it carries the caller's callback across the launch of the new activity; it is
     * cleared once the result arrives.
     */
    private static PermissionCallback permissionCallback;

    /**
     * The permissions from the intent; the result handler rechecks these instead of reading
     * grantResults.
     */
    private String[] permissions;

    /**
     * 权限都已授予时直接回调 onPermissionGranted，否则打开本页面申请
     *
     * @param goSettings 被永久拒绝时是否打开系统应用设置页
     */
    public static void request(Context context, String[] permissions, String title, String explanation,
                               PermissionCallback callback, boolean goSettings) {
        // An empty permissions array also lands here, since nothing can be denied.
        if (getDenied(context, permissions).isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        permissionCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EXPLANATION, explanation);
        intent.putExtra(EXTRA_GO_SETTINGS, goSettings);
        // NEW_TASK lets a non-activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.TOP);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        TextView explanation = new TextView(this);
        explanation.setText(getIntent().getStringExtra(EXTRA_EXPLANATION));
        explanation.setTextColor(Color.DKGRAY);
        layout.addView(title);
        layout.addView(explanation);
        LinearLayout root = new LinearLayout(this);
        root.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Only the first creation asks, so recreating the page does not send a second request.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Taking and clearing the callback before anything else makes it fire once, even if a
        // further result arrives.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        finish();
        if (callback == null) {
            return;
        }
        // The denied list is rebuilt from the current grant state of the requested permissions;
        // this.permissions is needed because the parameter of the same name shadows the field.
        List<String> denied = getDenied(this, this.permissions);
        boolean rational = false;
        for (String permission : denied) {
            // If any denied permission can still show a rationale, the caller may ask again.
            // CAMERA denied once gives true and goes to shouldShowRational. CAMERA denied with
            // "don't ask again" gives false and goes to onPermissonReject.
            rational |= shouldShowRequestPermissionRationale(permission);
        }
        String[] deniedArray = denied.toArray(new String[0]);
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else if (rational) {
            // 仍可再次申请（下次系统弹窗带“不再询问”选项）
            callback.shouldShowRational(deniedArray, true);
        } else {
            callback.onPermissonReject(deniedArray);
            // The settings page opens only in the reject branch, and only when the caller passed
            // goSettings as true.
            if (getIntent().getBooleanExtra(EXTRA_GO_SETTINGS, false)) {
                PermissionUtil.startSettingsActivity(this);
            }
        }
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
