/*
 * Resolves the app's distribution channel string by checking an in-memory cache, then a
 * preferences copy tied to the app's version code, then an entry name inside the installed
 * package's META-INF. A channel found in the package is written back to preferences with the
 * current version code. After a restart, later lookups can then skip the zip scan until the
 * version code changes. The one-argument getChannel first makes sure AnalyAgent's environment is
 * initialised and falls back to Constants.defaultChannel. The two-argument form skips that step
 * and returns the caller's default.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.Constants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取渠道号
 *
 */
public class ChannelUtil {

  /**
   * Serves both as the preference key for the stored channel and as the name prefix searched for
   * under META-INF.
   */
  private static final String CHANNEL_KEY     = "yxchannel";
  private static final String CHANNEL_VERSION_KEY = "yxchannel_version";
  /**
   * Process-wide cache shared by both getChannel overloads; once non-empty they return it without
   * touching preferences or the package file.
   */
  private static String       mChannel;

  /**
   * 获取渠道号
   */
  public static String getChannel(Context context) {
    if (!AnalyAgent.isEnviromentInit){
      AnalyAgent.initEnviroment(context);
    }
      if (!TextUtils.isEmpty(mChannel)) {
          return mChannel;
      }

      // 存在SharedPreference且versionCode没有改变时使用
      mChannel = getChannelBySharedPreferences(context);
      if (!TextUtils.isEmpty(mChannel)) {
          return mChannel;
      }

      // Reached only when no cached or version-matched stored value exists, so the zip scan runs
      // at most once per version unless nothing is found.
      mChannel = getChannelFromApk(context, CHANNEL_KEY);

      // 便于下次读取
      if (!TextUtils.isEmpty(mChannel)) {
          saveChannelBySharedPreferences(context, mChannel);
          return mChannel;
      }
      // The default is not stored in mChannel, so every call while no channel exists repeats the
      // preference and zip lookups.
      return Constants.defaultChannel;
  }

  /**
   * 获取渠道号,NULL返回defaultChannel
   */
  public static String getChannel(Context context, String defaultChannel) {
    if (!TextUtils.isEmpty(mChannel)) {
      return mChannel;
    }

    // 存在SharedPreference且versionCode没有改变时使用
    mChannel = getChannelBySharedPreferences(context);
    if (!TextUtils.isEmpty(mChannel)) {
      return mChannel;
    }

    mChannel = getChannelFromApk(context, CHANNEL_KEY);
    // 便于下次读取
    if (!TextUtils.isEmpty(mChannel)) {
      saveChannelBySharedPreferences(context, mChannel);
      return mChannel;
    }
    return defaultChannel;
  }

  /**
   * 获取SharedPreference中保存的Channel信息
   */
  private static String getChannelBySharedPreferences(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    int               appVersionCode = getVersionCode(context);
    // -1 marks a failed version lookup; without a known version the stored value cannot be
    // matched, so it is ignored.
    if (appVersionCode == -1) {
      return "";
    }
    int savedVersionCode = prefs.getInt(CHANNEL_VERSION_KEY, -1);
    if (savedVersionCode == -1) {
      return "";
    }
    // A version change invalidates the stored channel, so an updated package is rescanned for its
    // own channel entry.
    if (appVersionCode != savedVersionCode) {
      return "";
    }
    return prefs.getString(CHANNEL_KEY, "");
  }

  /**
   * 从apk的META-INF中查找渠道文件,以获取渠道信息
   */
  private static String getChannelFromApk(Context context, String channelPrefix) {
    String  path          = context.getApplicationInfo().sourceDir;
    String  channel       = "";
    // With CHANNEL_KEY this is "META-INF/yxchannel".
    String  entryPrefix   = "META-INF/" + channelPrefix;
    ZipFile apkZip        = null;
    String  foundFileName = "";
    try {
      apkZip = new ZipFile(path);
      Enumeration<?> entries = apkZip.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry    = ((ZipEntry) entries.nextElement());
        String   fileName = entry.getName();
        // The first matching entry in zip order wins; any further matching entries are ignored.
        if (fileName.startsWith(entryPrefix)) {
          foundFileName = fileName;
          break;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (apkZip != null) {
          apkZip.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Example: "META-INF/yxchannel_abc_1" splits into three parts, and the substring after the
    // first underscore gives "abc_1". With no match, "" splits into one empty part, so the channel
    // stays "".
    String[] split = foundFileName.split("_");

    if (split != null && split.length >= 2) {
      channel = foundFileName.substring(split[0].length() + 1);
    }
    return channel;
  }

  /**
   * 获取版本号
   */
  private static int getVersionCode(Context context) {
    int versionCode = -1;
    try {
      PackageManager pm = context.getPackageManager();
      versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * 将渠道信息保存到SharedPreference中
   */
  private static void saveChannelBySharedPreferences(Context context, String channel) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putString(CHANNEL_KEY, channel);
    editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
    // commit writes synchronously, so the channel and version are on disk before getChannel
    // returns.
    editor.commit();
  }
}
