/*
 * Plain stand-in for the host framework that loads the channel plug-in: the game's API. It creates the
 * user and pay plug-ins by reflection from the class names in PlatformConfig and forwards the game's
 * calls to them; the plug-in reports back through the game's result callback.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.plugin.IPayPlugin;
import com.obnetia.framework.plugin.IUserPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;

import org.json.JSONObject;

public class JyslSDK {

    /** The game's result callback: 1/2 init, 3 login, 7 logout, 9/11/13 pay. */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static JyslSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ResultCallback resultCallback;
    private IUserPlugin userPlugin;
    private IPayPlugin payPlugin;
    private boolean pluginsLoaded;

    public static synchronized JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public IUserPlugin getUserPlugin() {
        loadPlugins();
        return userPlugin;
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** The game's Application hands itself to the plug-in here. */
    public void applicationOnCreate(Application application) {
        loadPlugins();
        if (userPlugin != null) {
            userPlugin.applicationOnCreate(application);
        }
    }

    /** Init with the game activity: the plug-in's IninSDK starts the host init (DcInit). */
    public void init(Activity gameActivity) {
        activity = gameActivity;
        loadPlugins();
        if (userPlugin != null) {
            userPlugin.IninSDK();
        }
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void pay(DcPayParam param) {
        if (payPlugin != null) {
            payPlugin.pay(param);
        }
    }

    public void createRole(DcRoleParam role) {
        PrileLorConfig.onCreateRoleInfo = role;
        if (userPlugin != null) {
            userPlugin.createRole();
        }
    }

    public void enterGame(DcRoleParam role) {
        PrileLorConfig.onEnterRoleInfo = role;
        if (userPlugin != null) {
            userPlugin.enterGame();
        }
    }

    public void roleUpLevel(DcRoleParam role) {
        PrileLorConfig.onLevelUpRoleInfo = role;
        if (userPlugin != null) {
            userPlugin.roleUpLevel();
        }
    }

    /** True when the plug-in handled the back key; otherwise the game does its own. */
    public boolean onBackPressed() {
        return userPlugin != null && userPlugin.onBackPressed();
    }

    public void onStart() {
        if (userPlugin != null) {
            userPlugin.onStart();
        }
    }

    public void onResume() {
        if (userPlugin != null) {
            userPlugin.onResume();
        }
    }

    public void onPause() {
        if (userPlugin != null) {
            userPlugin.onPause();
        }
    }

    public void onStop() {
        if (userPlugin != null) {
            userPlugin.onStop();
        }
    }

    public void onRestart() {
        if (userPlugin != null) {
            userPlugin.onRestart();
        }
    }

    public void onDestroy() {
        if (userPlugin != null) {
            userPlugin.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (userPlugin != null) {
            userPlugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userPlugin != null) {
            userPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (userPlugin != null) {
            userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (userPlugin != null) {
            userPlugin.onConfigurationChanged(newConfig);
        }
    }

    /** Creates the plug-ins once from their class names; a class that is not there leaves no plug-in. */
    private synchronized void loadPlugins() {
        if (pluginsLoaded) {
            return;
        }
        pluginsLoaded = true;
        userPlugin = (IUserPlugin) create(PlatformConfig.getInstance().getData("USER_PLUGIN", ""));
        payPlugin = (IPayPlugin) create(PlatformConfig.getInstance().getData("PAY_PLUGIN", ""));
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            DcLogUtil.e("JyslSDK", "no plug-in " + className);
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("plug-in " + className + " cannot be created", e);
        }
    }
}
