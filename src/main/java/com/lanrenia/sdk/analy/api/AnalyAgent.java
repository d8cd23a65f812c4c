/*
 * Static analytics facade that sends account, payment, version and role events to one of several
 * backend agents, chosen by the type code in the stored AnalyAgent.AnalyConfig. A host calls
 * onLauncherCreate to save the OAID and version into shared preferences, read manifest metadata
 * and start a five-minute flush timer. It then calls startWithConfigure, which stores the config
 * and notifier, checks them, and runs basicStatistics to save device identifiers and send a device
 * event. Every later event method checks the config again, reads the saved UUID and IP back from
 * preferences, and drops the event when the config is incomplete or the UUID is empty. Role info
 * for E_7477_MGAME is kept in a database row, and a call counter mirrored in CacheUtil decides
 * when it goes to the server. All state is static and shared across callers.
 */
package com.lanrenia.sdk.analy.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.Constants;
import com.lanrenia.sdk.analy.data.source.remote.GlobalAPI;
import com.lanrenia.sdk.analy.data.source.remote.GlobalAgent;
import com.lanrenia.sdk.analy.data.source.remote.H5GameAgent;
import com.lanrenia.sdk.analy.data.source.remote.InsideAgent;
import com.lanrenia.sdk.analy.data.source.remote.InsideCallback;
import com.lanrenia.sdk.analy.data.source.remote.TpartyAnaly;
import com.lanrenia.sdk.analy.db.CacheUtil;
import com.lanrenia.sdk.analy.db.DatabaseManger;
import com.lanrenia.sdk.analy.db.DbRole;
import com.lanrenia.sdk.analy.util.ChannelUtil;
import com.lanrenia.sdk.analy.util.DeviceUtil;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.NetWorkUtils;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyAgent {
  public static final String TAG = "AnalyAgent";

  /**
   * Set true only after initEnviroment reads the manifest metadata without a
   * NameNotFoundException. Both init and startWithConfigure check it, so a failed lookup is
   * retried on the next call.
   */
  public static boolean isEnviromentInit = false;
  /**
   * Defaults that initEnviroment replaces with String.valueOf of a metadata entry. An absent key
   * gives the four-letter string "null", not a Java null.
   */
  public static String isTest = "1";
  public static String platform = "7477";

  /**
   * Type codes matched by the switch in each event method. An event whose switch has no case for
   * the configured type sends nothing.
   */
  public static final int E_7477_MGAME = 101;

  public static final int E_TPARTY = 102;

  public static final int E_7477_H5GAME = 103;
  public static final int E_GLOBAL = 104;
  /**
   * Replaced on each startWithConfigure call and read by every event method, the timer task and
   * the lifecycle callback.
   */
  private static AnalyConfig mAnalyConfig;
  private static ConfigNotifier mInitNotifier;

  /**
   * The same level expression runs again in init, so whichever of the two runs last decides the
   * log level.
   */
  public static void setDeubg(boolean isDebug) { Config.DEBUG = isDebug;
    Logger.setLogLevel(Config.DEBUG ? Logger.VERBOSE : Logger.INFO);
  }

  public static AnalyConfig getAnalyConfig() {
    return mAnalyConfig;
  }

  public static ConfigNotifier getInitNotifier() {
    return mInitNotifier;
  }

  /**
   * Mutable holder passed by reference to the agents. Its context and activity fields are
   * reassigned by the callback registered in initApplication.
   */
  public static class AnalyConfig { public Context mCxt;
    public Fragment mFragment; public String mAppID = null;
    public String mTGkey = null;
    public String mChannelID = null;
    /**
     * Every public constructor overwrites this default with the type argument.
     */
    public int mType = E_7477_MGAME;
    public boolean mIsCrashEnable = true;
    public Activity mActivity = null;
    /**
     * Country code of the context's locale at construction, for example "US". It is only forwarded
     * to GlobalAgent register calls.
     */
    public String mArea = null;


    /**
     * Resolves the channel from the activity before delegating, and turns crash reporting on.
     */
    public AnalyConfig(Activity activity, String appID, String tgKey, int type, int areaType)
    {
      this(activity, appID, tgKey, AnalyAgent.getChannelID(activity), type, areaType, true);
    }


    public AnalyConfig(Activity activity, String appID, String tgKey, int type, int areaType, boolean isEnable)
    {
      this(activity, appID, tgKey, AnalyAgent.getChannelID(activity), type, areaType, isEnable);
    }


    /**
     * The fragment must already be attached: its getContext result is used for the channel lookup
     * here, and for resources in the delegated constructor.
     */
    public AnalyConfig(Fragment fragment, String appID, String tgKey, int type, int areaType)
    {
      this(fragment, appID, tgKey, AnalyAgent.getChannelID(fragment.getContext()), type, areaType, true);
    }


    public AnalyConfig(Fragment fragment, String appID, String tgKey, int type, int areaType, boolean isEnable)
    {
      this(fragment, appID, tgKey, AnalyAgent.getChannelID(fragment.getContext()), type, areaType, isEnable);
    }

    /**
     * Both full constructors read the locale from the context, so a null activity throws a
     * NullPointerException before any field is usable.
     */
    public AnalyConfig(Activity activity, String appID, String tgKey, String channelID, int type, int areaType, boolean isEnable) { this.mCxt = activity;
      this.mActivity = activity;
      this.mAppID = appID;
      this.mTGkey = tgKey;
      this.mChannelID = channelID;
      this.mType = type;
      this.mIsCrashEnable = isEnable;
      this.mArea = this.mCxt.getResources().getConfiguration().locale.getCountry();

      // An empty or null channel, for example "", is resolved again through ChannelUtil with the
      // default channel. This means checkConfig only fails on channel when that lookup also comes
      // back empty.
      if (TextUtils.isEmpty(channelID)) {
        this.mChannelID = AnalyAgent.getChannelID(this.mCxt);
      }
    }

    public AnalyConfig(Fragment fragment, String appID, String tgKey, String channelID, int type, int areaType, boolean isEnable)
    {
      this.mCxt = fragment.getContext();
      this.mFragment = fragment;
      this.mAppID = appID;
      this.mTGkey = tgKey;
      this.mChannelID = channelID;
      this.mType = type;
      this.mIsCrashEnable = isEnable;
      this.mArea = this.mCxt.getResources().getConfiguration().locale.getCountry();

      if (TextUtils.isEmpty(channelID)) {
        this.mChannelID = AnalyAgent.getChannelID(this.mCxt);
      }
    }

    /**
     * Keeps code outside the class from building a config that leaves the context null.
     */
    private AnalyConfig() {}
  }

  /**
   * Counts setGameRoleInfo calls for E_7477_MGAME since the last role submit. submitToServer
   * resets it to 0, and it is copied into the CacheUtil key that getLevel reads.
   */
  private static int levelFlag = 0;


  /**
   * Repoints the stored config at each resumed activity so later events use a live context. Before
   * a config is stored, the callback does nothing.
   */
  public static void initApplication(Application application)
  {
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
    {
      public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

      public void onActivityDestroyed(@NonNull Activity activity) {}

      public void onActivityPaused(@NonNull Activity activity) {}

      public void onActivityResumed(@NonNull Activity activity) {
        if (AnalyAgent.mAnalyConfig != null) {
          AnalyAgent.mAnalyConfig.mActivity = activity;
          AnalyAgent.mAnalyConfig.mCxt = activity;
        }

      }

      public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

      public void onActivityStarted(@NonNull Activity activity) {}

      public void onActivityStopped(@NonNull Activity activity) {}
    });
  }

  /**
   * Order matters. The environment is set up first, then a null config throws, and only then are
   * the config and notifier stored and checked.
   */
  public static void startWithConfigure(Context cxt, AnalyConfig config, ConfigNotifier initNotifier) {
    if (!isEnviromentInit) {
      // On a first call, the basicStatistics run inside initEnviroment sees no stored config and
      // returns at its checkConfig. The device event is then sent by the call at the end of this
      // method.
      initEnviroment(cxt);
    }


    if (config == null) {
      throw new NullPointerException("AnalyConfig is null");
    }
    mAnalyConfig = config;
    mInitNotifier = initNotifier;


    // Both outcomes report code 0, so the notifier tells them apart only by the message, "fail" or
    // "success".
    if (checkConfig()) {
      mInitNotifier.onFinish(0, "fail");
      return;
    }

    basicStatistics();
  }


  /**
   * Returns true when the setup is unusable: no config, or an empty app ID, key or channel.
   * Callers abort on true.
   */
  private static boolean checkConfig()
  {
    return (mAnalyConfig == null) || (TextUtils.isEmpty(mAnalyConfig.mAppID)) || (TextUtils.isEmpty(mAnalyConfig.mTGkey)) || (TextUtils.isEmpty(mAnalyConfig.mChannelID));
  }

  /**
   * Saves each identifier to preferences so that the event methods can read the UUID and IP back
   * through getUUID and getDeviceIp. The OAID is the one saved by init, or "" if init never ran.
   */
  public static void basicStatistics()
  {
    if (checkConfig()) {
      return;
    }

    String uuid = DeviceUtil.getAndroidUniqueID(mAnalyConfig.mCxt);
    String imei = DeviceUtil.getDeviceId(mAnalyConfig.mCxt);
    String mac = DeviceUtil.getMacAddress(mAnalyConfig.mCxt);
    String androidId = DeviceUtil.getAndroidId(mAnalyConfig.mCxt);
    String ip = NetWorkUtils.getIP(mAnalyConfig.mCxt);

    SPUtil.save(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_UUID, uuid);
    SPUtil.save(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_IMEI, imei);
    SPUtil.save(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_MAC, mac);
    SPUtil.save(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_ANDROIDID, androidId);
    SPUtil.save(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_IP, ip);

    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");


    // The third-party type also sends a version event, built from the package's version code and
    // name.
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().device(mAnalyConfig, uuid, imei, mac, androidId, oaid);
      break;
    case E_7477_H5GAME:
      H5GameAgent.getInstance().device(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId, oaid);

      break;
    case E_TPARTY:
      TpartyAnaly.getInstance().device(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId);
      TpartyAnaly.getInstance().version(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, Util.getVersionCode(mAnalyConfig.mCxt), Util.getVersionName(mAnalyConfig.mCxt));
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().device(mAnalyConfig, uuid, imei, mac, androidId, ip);
      break;
    }


    // Sent after the switch for any type code, including one that no case matches.
    mInitNotifier.onFinish(0, "success");
  }


  /**
   * Public entry point that only forwards to init. It should run before startWithConfigure so that
   * the OAID is already saved when the device event is sent.
   */
  public static void onLauncherCreate(Context cxt, boolean isSandbox, String oaid, String version, String versionName)
  {
    init(cxt, isSandbox, oaid, version, versionName);
  }

  /**
   * Always goes to InsideAgent, whatever the type code, and passes the UUID even when it is empty.
   */
  public static void onEnterGame(String uid, String username, InsideCallback callback) {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");
    InsideAgent.getInstance().enterGame(mAnalyConfig, uuid, uid, username, oaid, callback);
  }

  public static void onRegister(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    // An empty UUID means basicStatistics has not saved one yet, so the event is dropped.
    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().register(mAnalyConfig, uuid, uid, username, oaid);
      break;
    case E_TPARTY:
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().register(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_USERNAME, mAnalyConfig.mArea, ip);
      break;
    }

  }


  /**
   * For E_7477_MGAME this sends the same InsideAgent register call as onRegister. Only E_GLOBAL
   * has a separate active call.
   */
  public static void onActive(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().register(mAnalyConfig, uuid, uid, username, oaid);
      break;
    case E_TPARTY:
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().active(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_USERNAME, ip);
      break;
    }

  }


  /**
   * Handled only for E_GLOBAL, with PARAM_EMAIL as the account kind and the config's country code
   * as the area.
   */
  public static void onRegisterWithEmail(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_GLOBAL:
      GlobalAgent.getInstance().register(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_EMAIL, mAnalyConfig.mArea, ip);
      break;
    }

  }


  /**
   * Email counterpart of onActive, handled only for E_GLOBAL.
   */
  public static void onActiveWithEmail(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_GLOBAL:
      GlobalAgent.getInstance().active(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_EMAIL, ip);
      break;
    }

  }

  @Retention(RetentionPolicy.SOURCE)
  public static @interface EScenarioType {}
  /**
   * The E_7477_H5GAME case is present but sends nothing.
   */
  public static void onLogin(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) {
      return;
    }


    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().login(mAnalyConfig, uuid, uid, username, oaid);
      break;
    case E_TPARTY:
      TpartyAnaly.getInstance().login(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
      break;
    case E_7477_H5GAME:
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_USERNAME, ip);
      break;
    }

  }


  /**
   * Device, phone and tourist logins reach InsideAgent only for E_7477_MGAME. onTourist also
   * covers E_GLOBAL, through rgtByTourist.
   */
  public static void onLoginByDevice(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().loginByDevice(mAnalyConfig, uuid, uid, username, oaid);
      break;
    }

  }


  public static void onLoginWithPhone(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().loginByPhone(mAnalyConfig, uuid, uid, username, oaid);
      break;
    }

  }


  public static void onLoginWithEmail(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_GLOBAL:
      GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_EMAIL, ip);
      break;
    }

  }


  /**
   * Facebook and Google logins differ from onLoginWithEmail only in the account-kind constant
   * passed to GlobalAgent.
   */
  public static void onLoginWithFacebook(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_GLOBAL:
      GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_FACEBOOK, ip);
      break;
    }

  }


  public static void onLoginWithGoogle(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_GLOBAL:
      GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, GlobalAPI.PARAM_GOOGLE, ip);
      break;
    }

  }

  public static void onTourist(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().loginByTourist(mAnalyConfig, uuid, uid, username, oaid);
      break;
    case E_7477_H5GAME:
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().rgtByTourist(mAnalyConfig, uuid, uid, username, ip);
      break;
    }

  }


  /**
   * onPause and onResume have empty bodies and send nothing.
   */
  public static void onPause(Context context) {}

  public static void onResume(Context context) {}

  public static void onDestroy(Activity activity)
  {
    activity.isTaskRoot();
  }

  public static void onLogout(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    // The E_GLOBAL case is last, so leaving out its break does not change control flow.
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, oaid);
      break;
    case E_TPARTY:
      TpartyAnaly.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, ip);
    }

  }



  /**
   * Other types, including third-party, send no version event from here.
   */
  public static void versionInfo(int versionCode, String versionName)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid))
      return;
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().version(mAnalyConfig, uuid, versionCode, versionName, oaid);
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().versionInfo(mAnalyConfig, uuid, versionCode, versionName, ip);
      break;
    }

  }



  /**
   * The amount stays a String. Product ID, currency, role ID and server ID reach only GlobalAgent,
   * while the role bean reaches only InsideAgent.
   */
  public static void onPayment(String uid, String username, String orderId, String productId, String payMoney, String currencyCode, String roleId, String serverId, RoleInfoBean bean)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      InsideAgent.getInstance().payment(mAnalyConfig, uuid, uid, username, orderId, payMoney, oaid, bean);
      break;
    case E_TPARTY:
      TpartyAnaly.getInstance().payment(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username, orderId, payMoney);
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().payment(mAnalyConfig, uuid, uid, username, orderId, productId, payMoney, currencyCode, roleId, serverId, ip);
    }

  }



  /**
   * For E_7477_MGAME, pending role data is flushed before the cache is cleared. That order is
   * needed because clearing drops the counter that exitSubmitData reads.
   */
  public static void onExitApp(String uid, String username)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);
    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");

    if (TextUtils.isEmpty(uuid)) { return;
    }
    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      exitSubmitData();
      // After clearing, getLevel returns -1 until the next setGameRoleInfo. The timer treats -1 as
      // pending and keeps flushing the stored row.
      CacheUtil.clear();
      InsideAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, oaid);
      break;
    case E_TPARTY:
      TpartyAnaly.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, ip);
      break;
    }

  }




  /**
   * Synchronized on the class, the same lock used by the timer task and exitSubmitData, so the
   * counter, cache and row change together.
   */
  public static synchronized void setGameRoleInfo(String uid, String username, String sid, String roleId, String roleName, String level, String vipLevel, RoleInfoBean roleInfoBean)
  {
    if (checkConfig()) {
      return;
    }

    String uuid = getUUID(mAnalyConfig.mCxt);
    String ip = getDeviceIp(mAnalyConfig.mCxt);


    if (TextUtils.isEmpty(uuid)) {
      return;
    }

    switch (mAnalyConfig.mType) {
    case E_7477_MGAME:
      // The field is incremented here, but the check below reads the cached value stored at the
      // end of the previous call. That value lags the field by one.
      levelFlag += 1;
      // -1 means the cache is empty, as on the first call after start or after onExitApp. That
      // call is sent straight to the server and is not stored in the database.
      if (getLevel() != -1) {
        DbRole dbRole = new DbRole();
        dbRole.setLevel(level);
        dbRole.setUid(uid);
        dbRole.setUsername(username);
        dbRole.setSid(sid);
        dbRole.setRole(roleName);
        dbRole.setTime(System.currentTimeMillis() + "");
        dbRole.setVipLevel(vipLevel);
        // roleInfoBean must be non-null on this path. The direct-submit branch passes it through
        // without reading it.
        dbRole.setRoleId(roleInfoBean.getRoleId());
        dbRole.setsName(roleInfoBean.getsName());
        dbRole.setsStartTime(roleInfoBean.getsStartTime());
        dbRole.setRoleName(roleInfoBean.getRoleName());
        dbRole.setCreateRoleTime(roleInfoBean.getCreateRoleTime());
        dbRole.setRoleLevel(roleInfoBean.getRoleLevel());
        submitToDb(dbRole);
        // level must be a decimal integer here, or parseInt throws NumberFormatException
        // after the row is already saved.
        int levelNumber = Integer.parseInt(level);
        // Worked example: after a submit the cache holds 0, and calls two to six store 1 through
        // 5. The seventh call reads 5 and submits. A level such as "10" (10 % 5 == 0) submits at
        // once.
        if ((getLevel() == 5) || (levelNumber % 5 == 0)) {
          submitToServer(uid, username, sid, roleName, level, vipLevel, roleInfoBean);
        }
      } else {
        submitToServer(uid, username, sid, roleName, level, vipLevel, roleInfoBean);
      }
      // After a submit, levelFlag is already 0, so the cache goes back to 0 as well.
      CacheUtil.put("level_flag", Integer.valueOf(levelFlag));

      break;
    // Third-party and global role info skip the database and counter and are sent on every call.
    case E_TPARTY:
      TpartyAnaly.getInstance().roleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uid, username, sid, roleName, level, vipLevel);
      break;
    case E_GLOBAL:
      GlobalAgent.getInstance().roleInfo(mAnalyConfig, uid, username, sid, roleId, roleName, level, ip, vipLevel);
    }

  }



  /**
   * Created on the first regularlySubmit call and reused afterwards. Its task fires first after
   * 300000 ms and then every 300000 ms.
   */
  private static Timer timer;

  // Submits cached role info every five minutes, from one timer however often init runs
  private static void regularlySubmit()
  {
    if (timer != null) {
      return;
    }
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public void run() {
        // Nothing is flushed before startWithConfigure has stored a valid config. Pending rows
        // exist when the counter is above 0, or when the cache is empty (-1) and the state is
        // unknown. In either case the stored role is sent. A counter of 0 means the last call was
        // already submitted. The lock keeps this apart from setGameRoleInfo and the exit flush.
        synchronized (AnalyAgent.class) {
          if (!AnalyAgent.checkConfig() && ((AnalyAgent.getLevel() > 0) || (AnalyAgent.getLevel() == -1))) {
            AnalyAgent.getDbInfoAndSubmitToServer();
          }
        }
      }
    }, 300000L, 300000L);
  }

  /**
   * Returns the cached counter, or -1 when the key is absent or holds something other than an
   * Integer.
   */
  public static int getLevel() {
    Object flag = CacheUtil.get("level_flag");
    if (flag == null) return -1;
    if ((flag instanceof Integer)) {
      return ((Integer)flag).intValue();
    }
    return -1;
  }

  /**
   * roleName receives the caller's role name or the stored role, in that position. Arguments go
   * to InsideAgent in this order.
   */
  private static void submitToServer(String uid, String username, String sid, String roleName, String level, String vipLevel, RoleInfoBean roleInfoBean)
  {
    // The counter is reset before sending, whatever the agent call then does.
    levelFlag = 0;
    CacheUtil.put("level_flag", Integer.valueOf(0));

    String oaid = SPUtil.get(mAnalyConfig.mCxt, Config.SPKEY_DEVICE_OAID, "");
    InsideAgent.getInstance().roleInfo(mAnalyConfig, uid, username, sid, roleName, level, vipLevel, oaid, roleInfoBean);
  }

  /**
   * Uses the same pending test as the timer task: a counter above 0, or -1 for unknown.
   */
  private static synchronized void exitSubmitData() {
    if ((getLevel() > 0) || (getLevel() == -1)) {
      getDbInfoAndSubmitToServer();
    }
  }

  /**
   * Returns the single role row kept by DatabaseManger, or null when none is stored.
   */
  private static DbRole getRoleInfoFromDb() {
    return DatabaseManger.getInstance(mAnalyConfig.mCxt).getRole();
  }

  /**
   * Rebuilds a RoleInfoBean from the stored row and sends it. When no row exists, nothing is sent
   * and the counter is left unchanged.
   */
  private static void getDbInfoAndSubmitToServer() {
    DbRole dbRole = getRoleInfoFromDb();
    if (dbRole != null) {
      RoleInfoBean roleInfoBean = new RoleInfoBean();
      roleInfoBean.setSid(dbRole.getSid());
      roleInfoBean.setCreateRoleTime(dbRole.getCreateRoleTime());
      roleInfoBean.setRoleId(dbRole.getRoleId());
      roleInfoBean.setRoleLevel(dbRole.getRoleLevel());
      roleInfoBean.setRoleName(dbRole.getRoleName());
      roleInfoBean.setsName(dbRole.getsName());
      roleInfoBean.setsStartTime(dbRole.getsStartTime());
      roleInfoBean.setUid(dbRole.getUid());
      roleInfoBean.setUsername(dbRole.getUsername());
      roleInfoBean.setVipLevel(dbRole.getVipLevel());
      submitToServer(dbRole.getUid(), dbRole.getUsername(), dbRole.getSid(), dbRole.getRole(), dbRole.getLevel(), dbRole.getVipLevel(), roleInfoBean);
    }
  }

  /**
   * Each qualifying setGameRoleInfo call overwrites or inserts the row that later flushes read.
   */
  private static void submitToDb(DbRole role) {
    DatabaseManger.getInstance(mAnalyConfig.mCxt).saveOrUpdate(role);
  }

  /**
   * Order matters: environment setup, logging, preference values, log setup, then the timer.
   */
  private static void init(Context cxt, boolean isSandbox, String oaid, String versionCode, String versionName) {
    if (!isEnviromentInit) {
      initEnviroment(cxt);
    }


    Logger.TAG = Config.IDENTIFY;
    Logger.setLogLevel(Config.DEBUG ? Logger.VERBOSE : Logger.INFO);
    Logger.i("AnalyAgent SDK \nversionCode:" + Config.VERSION_CODE + "\nversionName:" + Config.VERSION_NAME);
    Logger.i("AnalyAgent Log Level:" + Logger.getLogLevel());


    SPUtil.PREFSNAME = "YXKJ_CPS_PREFS";


    // A null or empty OAID is saved as "", so the event methods read "" rather than a stale value.
    SPUtil.save(cxt, Config.SPKEY_DEVICE_OAID, TextUtils.isEmpty(oaid) ? "" : oaid);
    SPUtil.save(cxt, Config.SPKEY_SDK_VERSIONCODE, versionCode);
    SPUtil.save(cxt, Config.SPKEY_SDK_VERSIONNAME, versionName);
    Log.i("????", TextUtils.isEmpty(oaid) ? "" : oaid);
    // The sandbox flag is handed to LogUtils together with a fixed tag.
    LogUtils.initLog(isSandbox, cxt, "YXKJ-CPS");

    // Periodic role flushing starts from the first init only. A caller that uses
    // startWithConfigure without onLauncherCreate gets no periodic flush.
    regularlySubmit();
  }

  /**
   * The manifest must declare meta-data. If it declares none, metaData is null and the get call
   * throws a NullPointerException, which this catch does not handle.
   */
  public static void initEnviroment(Context context)
  {
    try {
      // Without PackageManager.GET_META_DATA, metaData would be null.
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      isTest = String.valueOf(appInfo.metaData.get("yxkj_test"));
      platform = String.valueOf(appInfo.metaData.get("yxkj_platform"));
      // Runs only after isTest and platform have their manifest values.
      Constants.reset();
      basicStatistics();
      // Left false when the package lookup throws, so the next init or startWithConfigure tries
      // again.
      isEnviromentInit = true;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AnalyAgent", "initEnviroment Exception:" + e.getLocalizedMessage());
    }
  }

  /**
   * These getters read back what basicStatistics saved, with "" as the default when nothing was
   * saved.
   */
  public static String getUUID(Context cxt) {
    return SPUtil.get(cxt, Config.SPKEY_DEVICE_UUID, "");
  }

  public static String getMac(Context cxt) {
    return SPUtil.get(cxt, Config.SPKEY_DEVICE_MAC, "");
  }

  public static String getAndroidId(Context cxt) {
    return SPUtil.get(cxt, Config.SPKEY_DEVICE_ANDROIDID, "");
  }

  /**
   * Unlike the other getters, this one passes no default value to SPUtil.
   */
  public static String getDeviceIp(Context cxt) {
    return SPUtil.get(cxt, Config.SPKEY_DEVICE_IP);
  }

  public static String getIMEI(Context cxt) {
    return SPUtil.get(cxt, Config.SPKEY_DEVICE_IMEI, "");
  }

  /**
   * Uses the channel found by ChannelUtil for this context, falling back to Config's default
   * channel.
   */
  public static String getChannelID(Context context)
  {
    return ChannelUtil.getChannel(context, Config.getDefaultChannel());
  }
}
