/*
 * Sends level-filtered messages to Logcat and appends them, timestamped, to up to two local files
 * when each is enabled, has a path, and Config.isEnabled() is true. Before each write to the
 * primary file, the size limit is worked out from the decoded stored upload config ("mls") or
 * Config. A file over the limit starts an asynchronous LogUploadTask, whose LogUploadCallback
 * deletes the file on success. File writes are serialized through the synchronized writeLine.
 */
package com.iqiyi.qilin.trans.core;

import android.os.AsyncTask;
import android.util.Log;

import com.iqiyi.qilin.trans.net.codec.ConfigCodec;
import com.iqiyi.qilin.trans.net.upload.LogUploadTask;
import com.iqiyi.qilin.trans.store.TransStore;
import com.iqiyi.qilin.trans.util.TextUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Logger {

  private static final String TAG = "QiLinTransLog";

  private static String primaryPath;

  private static String secondaryPath;

  private static boolean secondaryEnabled = false;

  private static boolean primaryEnabled = false;

  /**
   * Gates every entry point. At 0 or below, or 4 and above, all logging is off. Level 1 allows
   * debug, warn and error; 2 allows warn and error; 3 allows only error.
   */
  private static int logLevel = 0;

  public static String getPrimaryPath() {
    return Logger.primaryPath;
  }

  public static void setLogLevel(int logLevel) {
    Logger.logLevel = logLevel;
  }

  /**
   * Synchronized, so concurrent callers never interleave partial lines in one file. Any I/O
   * failure, including a file with no parent directory, drops the line silently.
   */
  private static synchronized void writeLine(File file, String content, String category) {

    if (file == null) {
      return;
    }

    try {
      if (!file.exists()) {
        File parent = file.getParentFile();
        parent.mkdirs();
        file.createNewFile();
      }
      Date date = new Date();
      SimpleDateFormat fdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
      // Produces lines such as "<date> <time>:<millis> W message", with one category letter
      // between the timestamp and the text.
      String str = fdf.format(date) + " " + category + " " + content;

      try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
        bw.write(str);
        bw.newLine();
      }
    } catch (Exception e) {
    }
  }


  public static void debug(String content) {
    // Debug passes only when logLevel is exactly 1.
    if (content == null || logLevel >= 2 || logLevel <= 0) {
      return;
    }
    Log.d(TAG, content);
    writeLog(content, "D");
  }

  private static void writeLog(String content, String category) {


    if (Logger.primaryEnabled && TextUtil.isNotEmpty(Logger.primaryPath)) {
      if (Config.isEnabled()) {
        File file = prepareFile(Logger.primaryPath);
        // Default limit in kilobytes: 3 * 1024 = 3072 KB, which is 3,145,728 bytes.
        int domainFileLimit = 3 * 1024;
        int sdkFileLimit = -1;
        try {
          String config = TransStore.getInstance().getUploadConfig();
          if (TextUtil.isNotEmpty(config)) {
            // The stored config is decoded with the app key. Any decode or JSON failure is logged,
            // and the limit stays at the default.
            String res = ConfigCodec.decode(config, Config.getAppKey());
            JSONObject obj = new JSONObject(res);
            if (obj.has("mls")) {
              domainFileLimit = obj.getInt("mls");
            }
          }
        } catch (Exception e) {
          Log.e(TAG, "get upload domain error");
        }

        // A server value of 0 or less falls back to 3072 KB. A positive Config limit then takes
        // precedence over either value.
        if (domainFileLimit <= 0) {
          domainFileLimit = 3 * 1024;
        }
        sdkFileLimit = Config.getUploadFileLimit();
        if (sdkFileLimit <= 0) {
          sdkFileLimit = domainFileLimit;
        }
        // For example, with no Config limit and "mls" of 1024, the upload starts once the file
        // passes 1,048,576 bytes. The upload runs asynchronously, and the current line is still
        // appended right after.
        if (file != null && file.length() > (sdkFileLimit * 1024)) {
          new LogUploadTask(new LogUploadCallback())
              .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        writeLine(file, content, category);
      }
    }


    if (Logger.secondaryEnabled && TextUtil.isNotEmpty(Logger.secondaryPath)) {
      if (Config.isEnabled()) {
        // The secondary file has no size check and never triggers an upload.
        writeLine(prepareFile(Logger.secondaryPath), content, category);
      }
    }
  }


  public static void error(String content, Throwable e) {
    // With a throwable, two lines are written: the message, then e.toString(), with no stack trace
    // in the file.
    if (content == null || e == null || logLevel >= 4 || logLevel <= 0) {
      return;
    }
    Log.e(TAG, content, e);
    writeLog(content, "E");
    writeLog(e.toString(), "E");
  }

  public static void setSecondaryEnabled(boolean enabled) {
    Logger.secondaryEnabled = enabled;
  }

  public static void error(String content) {
    if (content == null || logLevel >= 4 || logLevel <= 0) {
      return;
    }
    Log.e(TAG, content);
    writeLog(content, "E");
  }

  public static void setPrimaryEnabled(boolean enabled) {
    Logger.primaryEnabled = enabled;
  }

  public static void setSecondaryPath(String path) {
    Logger.secondaryPath = path;
  }

  public static void setPrimaryPath(String path) {
    Logger.primaryPath = path;
  }


  public static void warn(String content) {
    // Warn passes when logLevel is 1 or 2.
    if (content == null || logLevel >= 3 || logLevel <= 0) {
      return;
    }
    Log.w(TAG, content);
    writeLog(content, "W");
  }

  /**
   * Creates the parent directory and the file when they are missing. It returns null when the file
   * cannot be created, and writeLine then skips the write.
   */
  private static File prepareFile(String localPath) {
    File file = new File(localPath);
    String path = file.getParent();

    try {
      File dir = new File(path);
      if (!dir.exists()) {
        if (dir.mkdirs()) {
          Log.d(TAG, "create log path success");
        } else {
          Log.d(TAG, "create log path failed");
        }
      }
    } catch (Exception ex) {
      Log.e(TAG, "create path error", ex);
    }


    try {
      if (!file.exists()) {
        if (!file.createNewFile()) {
          return null;
        }
      }
      return file;
    } catch (Exception ex) {
      Log.e(TAG, "create log file error", ex);
    }

    return null;
  }
}
