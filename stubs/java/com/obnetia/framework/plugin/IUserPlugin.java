/*
 * Plain stand-in for the host framework that loads the channel plug-in: the user plug-in contract.
 * JyslSDK creates the plug-in by name and drives it through these methods.
 */
package com.obnetia.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class IUserPlugin {

    public abstract void login();

    public abstract void logout();

    public abstract void attachBaseContext(Context base);

    public abstract void initPushSDK(Context context);

    public abstract void createRole();

    public abstract void roleUpLevel();

    public abstract void enterGame();

    public abstract void arriveRole();

    public abstract void ClickEnterGameButton();

    public abstract void applicationOnCreate(Context app);

    public abstract void onNewIntent(Intent newIntent);

    public abstract boolean onBackPressed();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void IninSDK();

    public abstract void initChannelSDK();

    public abstract void getCertificationInfo();

    public abstract void openIdCheck();

    public abstract void CheckUpdateStart();

    public abstract void CheckUpdateFinish();

    public abstract void showTips(boolean isRegistered);

    public abstract void showMarqueeView(JSONObject jsonObject);

    public abstract void showFloat();

    public abstract void closeFloat();
}
