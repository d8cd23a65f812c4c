/*
 * Keeps a remembered account and password in two places: shared preferences through SPUtil, and an
 * AES-encrypted JSON file on external storage under a folder named by package and app id.
 * saveAccount writes both copies. readAccount returns early when preferences already hold both
 * values; otherwise it reads the file and passes its text to decryptAcc, which puts the pair back
 * into preferences. encryptAcc and decryptAcc both take their key from SDKConfig, so a file can
 * only be read back while that config returns the same key.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.data.AccountBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.CryptAES;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RemeberAccountUtil {
    public static final String TAG = "RemeberAccountUtil";

    /**
     * File name shared by readAccount and saveAccount, always placed inside the folder returned by
     * getDir.
     */
    private static final String fileName="remAcc.json";

    /**
     * desc 解密->读取->解析账号密码
     * @param context
     * @param enAcc 加密账号信息
     */
    public static void decryptAcc(Context context, String enAcc) {
        // Only JSONException is caught here; if getString finds no "account" or "pwd" key, the
        // error is logged and preferences are left unchanged.
        try {
            String decryptData = CryptAES.AES_Decrypt(SDKConfig.getConfig().getTgKey(), enAcc);
            JSONObject jsonObject =new JSONObject(decryptData);
            String account = jsonObject.getString("account");
            String pwd = jsonObject.getString("pwd");
            // Both values overwrite preferences, so later readAccount calls return early without
            // opening the file.
            SPUtil.save(context,Constant.SP_ACCOUNT, account);
            SPUtil.save(context,Constant.SP_PWD, pwd);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * desc 加密账号
     * @param account
     * @param password
     * @return 加密后的账号
     */
    public static String encryptAcc(String account, String password) {
        // The bean is turned into JSON with Gson, then encrypted with the same key that decryptAcc
        // uses to reverse it.
        AccountBean accountBean = new AccountBean();
        accountBean.account = account;
        accountBean.pwd = password;
        Gson gson = new Gson();
        String jsAcc = gson.toJson(accountBean);
        return CryptAES.AES_Encrypt(SDKConfig.getConfig().getTgKey(), jsAcc);
    }

    /**
     * desc 拼接账号文件的保存路径
     * @param context
     * @return
     */
    public static String getDir(Context context){
        // Example: with package com.example.game, app id 100 and storage root /storage/emulated/0,
        // this gives /storage/emulated/0/com.example.game/100.
        return Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+context.getPackageName()+File.separator+ SDKConfig.getConfig().getAppId();
    }

    /**
     * desc 读取并解析账号文件
     * @param context
     */
    public static void readAccount(Context context) {
        String account = SPUtil.get(context, Constant.SP_ACCOUNT, "");
        String pwd = SPUtil.get(context, Constant.SP_PWD, "");
        // Preferences take priority; the file is consulted only when either stored value is empty.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)){//直接取不看文件
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(getDir(context),fileName)), "UTF-8"))) {
            String line;
            StringBuilder builder=new StringBuilder();
            // Lines are joined with no separator, so any line breaks in the stored text are
            // dropped before decryption.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            decryptAcc(context, builder.toString());
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * desc 保存账号密码
     * @param context
     * @param account
     * @param password
     */
    public static void saveAccount(Context context, String account, String password) {
        // Null or empty input stores nothing, in either preferences or the file.
        if (TextUtils.isEmpty(account)|| TextUtils.isEmpty(password)){
            Log.e(TAG,"account or pwd is null!");
            return;
        }
        SPUtil.save(context,Constant.SP_ACCOUNT,account);
        SPUtil.save(context,Constant.SP_PWD,password);

        String dirPath=getDir(context);

        //创建目录文件
        File accountFile = null;
        try {
            accountFile = new File(dirPath, fileName);
            // The old file is deleted so the write below starts from an empty file instead of
            // following an earlier ciphertext.
            if (accountFile.exists()) accountFile.delete();
            accountFile.getParentFile().mkdirs();
            if (!accountFile.exists()) accountFile.createNewFile();
        } catch (Exception e) {
            Log.e(TAG,"e: " +e.getMessage());
            e.printStackTrace();
        }
        //文件写入
        String enData=encryptAcc(account,password);
        String filename = dirPath+File.separator+fileName;
        Log.e(TAG, filename);
        RandomAccessFile raf = null;
        try {
            File file= new File(filename);
            if (!file.exists()){
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes file content through to the device on each write.
            raf = new RandomAccessFile(file, "rwd");
            // Seeking to the current length appends; after the delete above, that length is
            // normally 0.
            raf.seek(file.length());
            raf.write(enData.getBytes());
        } catch (Exception e) {
            Log.e(TAG,"saveA "+e.getMessage());
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
                Log.e(TAG,"saveA "+e.getMessage());
            }
        }
    }
}
