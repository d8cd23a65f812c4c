/*
 * Static helpers for external storage: mount checks, free and total space, volume paths, a per-app
 * root folder, and saving bitmaps. setAppRootPath must run first. It stores the first usable
 * volume from StorageInfo (or the default external storage directory) plus a subfolder in
 * mAppRootPath, and getCrash, getDownload, getTemp and the older-API branch of getPictures build
 * their folders under it through newDir. Before that call mAppRootPath is "", so those paths
 * become root-level paths such as "/Crash". The image savers write files and ask the media scanner
 * to index them.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class StorageUtil {
    public static final String TAG = "StorageUtil";
    /**
     * Shared root read by the folder getters; it is empty until setAppRootPath assigns it.
     */
    private static String mAppRootPath="";

    /**
     * Checks only the primary external storage; a read-only mount counts as absent.
     */
    public static boolean existExternalStorage(){
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * desc 判断该路径所在的存储是否已挂载
     * @param filePath
     * @return 已挂载返回true, 否则返回false
     */
    @SuppressLint("NewApi")
    public static boolean existPath(File filePath){
        // Looks up the state of the volume holding filePath, not the primary external storage.
        String state = Environment.getExternalStorageState(filePath);
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * desc 判断是否存在外部存储
     * @param context
     * @return 存在返回true, 否则返回false
     */
    public static boolean existStorage(Context context){
        // volumePaths is null when the context is null or reflection fails, and both cases give
        // false.
        String[] volumePaths = getVolumePaths(context);
        return volumePaths != null && volumePaths.length!=0;
    }

    /**
     * desc 获取程序文件路径
     * @return
     */
    public static String getAppRootPath() {
        return mAppRootPath;
    }

    /**
     * desc 获得sd卡剩余容量，即可用大小
     * @return
     */
    public static long getAvailableBytes(){
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize ;
        long availableBlocks ;

        // The long getters are used on newer API levels; on older levels the int getters are
        // widened to long before multiplying.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // Free bytes: for example, 4096-byte blocks times 1,000,000 free blocks gives
        // 4,096,000,000, which needs a long.
        return blockSize * availableBlocks;

    }

    /**
     * desc 获取可用的存储路径
     * @param context
     * @return 可用存储路径，无则返回默认外部存储路径
     */
    public static String getAvaliableStorage(Context context){
        List<StorageInfo> aStorage = StorageInfo.listAvaliableStorage(context);
        String path = Environment.getExternalStorageDirectory().toString();
        // The first volume that StorageInfo reports as writable and mounted is preferred over the
        // default directory.
        if (aStorage.size() > 0) {
            path = aStorage.get(0).path;
        }
        return path;
    }

    public static File getCrash() {
        return StorageUtil.newDir(StorageUtil.getAppRootPath() + File.separator + "Crash");
    }


    public static File getDownload() {
        return StorageUtil.newDir(StorageUtil.getAppRootPath() + File.separator + "Download");
    }

    /**
     * desc 获取图片存储路径
     * @param context
     * @return
     */
    public static File getPictures(Context context){
        String strPath;
        // Above API P, the folder is the app's external files Pictures directory plus the app
        // name; below it, the folder sits under mAppRootPath, which therefore needs setAppRootPath
        // first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            strPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+Util.getAppName(context);
        }else {
            strPath = StorageUtil.getAppRootPath() + File.separator + Util.getAppName(context);
        }
        LogUtils.i("getPictures path " + strPath);
        return StorageUtil.newDir(strPath);
    }

    /**
     * desc 获得sd卡总容量
     * @return
     */
    public static long getSDAllSize() {
        //得到整个sd卡的内存分布情况，返回值以b为单位，1M=1048576b, StatFs：用于获取文件系统的空闲空间和总空间
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        //获得sd卡上每个存储块的大小
        long blockSize = stat.getBlockSize();
        //获得sd卡上总的存储块数量
        long totalBlocks = stat.getBlockCount();
        //获得sd卡的总的容量,大小为MB
        long allSize = totalBlocks * blockSize/1024/1024;
        // The multiplication is done in long before dividing, so 2,000,000 blocks of 4096 bytes
        // give 8,192,000,000 / 1024 / 1024 = 7812 MB after truncation.
        return allSize;
    }

    /**
     * desc 获取sd卡剩余容量
     * @return return sd卡剩余容量，MB
     */
    public static long getSDFreeSize(){
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        //获得sd卡上每个存储块的大小
        long blockSize = stat.getBlockSize();
        //获得sd卡上空余的存储块
        long availableBlocks = stat.getAvailableBlocks();
        //获得sd卡的可使用容量，大小为MB
        long freeSize = availableBlocks * blockSize/1024/1024;
        // Same truncating MB conversion as getSDAllSize; unlike getAvailableBytes, the result is
        // in megabytes.
        return freeSize;
    }

    /**
     * desc 获取临时文件目录
     * @return
     */
    public static File getTemp(){
        return StorageUtil.newDir(StorageUtil.getAppRootPath() + File.separator + "Temp");
    }

    /**
     * desc 获得存储的挂载路径表
     * @param context
     * @return
     */
    public static String[] getVolumePaths(Context context) {
        StorageManager storageManager = null;
        Method getVolumePathsMethod = null;
        String[] volumePaths = null;

        if (context != null) {
            storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            try {
                getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                LogUtils.e(e.getMessage());
            }
        }
        try {
            // If the method was not found, volumePaths stays null, so callers must handle a null
            // return.
            if (getVolumePathsMethod != null)
                volumePaths=(String[])getVolumePathsMethod.invoke(storageManager);
        } catch (IllegalArgumentException e) {
        LogUtils.e(e.getMessage());
        } catch (IllegalAccessException e) {
        LogUtils.e(e.getMessage());
        } catch (InvocationTargetException e) {
        LogUtils.e(e.getMessage());
        }
        return volumePaths;
    }

    /**
     * desc 创建新目录
     * @param path
     * @return
     */
    public static File newDir(String path) {

        File dir = new File(path);

        boolean success = true;
        // mkdirs also creates missing parents; a failure is only printed, and the File is returned
        // anyway, so callers must check that it exists.
        if(! dir.exists() ){
            success = dir.mkdirs();
        }
        if (!success) {
            System.out.println("was not successful.");
        }
        return dir;
    }

    /**
     * desc 保存图片
     * @param context
     * @param b
     * @param strFileName
     * @param strPath
     */
    public static void saveBitmap(Context context, Bitmap b, String strFileName, String strPath){
        File f = new File(strPath, strFileName);
        // Any existing file is removed first; the quality value 90 is ignored because PNG
        // compression is lossless.
        if(f.exists()) f.delete();
        try (FileOutputStream outputStream = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            LogUtils.e(e.getMessage());
        } catch (IOException e) {
           LogUtils.e(e.getMessage());
        }
    }

    /**
     * desc 把图片储存至指定目录
     * @param context
     * @param bitmap
     * @param dirPath 要保存的目录路径
     * @return
     */
    public static boolean saveImage(Context context,Bitmap bitmap,String dirPath) {

        File dir = new File(dirPath);

        if (!dir.exists()) {
            // mkdir creates only the last path level; if a parent is missing, opening the stream
            // fails, is caught, and false is returned.
            dir.mkdir();
        }

        boolean ret=false;
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // a file name and the second overwrites the first.
        String saveName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(dir, saveName);
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();

            Uri uri = Uri.fromFile(imageFile);
            // The scan request is sent only after the stream opened and compress ran without an
            // exception.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * desc 把图片储存至Pictures目录
     * @param context
     * @param bitmap
     * @return
     */
    public static boolean saveImage2AppPictures(Context context,Bitmap bitmap) {
        boolean ret=false;
        String saveName = System.currentTimeMillis() + ".jpg";
        // The image goes in the app's external cache directory; its parent is that directory
        // itself.
        File dirFile = new File(context.getExternalCacheDir(),saveName);

        File dir = dirFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdir();
        }

        try (FileOutputStream outputStream = new FileOutputStream(dirFile)) {
            ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            LogUtils.e(e.getMessage());
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        }

        ////把文件插入到系统图库
        try {
            // The file is copied into the MediaStore image collection even if compress returned
            // false; FileNotFoundException is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),dirFile.getAbsolutePath(), saveName, null);
        } catch (FileNotFoundException e) {
            LogUtils.e(e.getMessage());
        }

        //保存图片后发送广播通知更新图库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dirFile)));

        return ret;
    }

    public static boolean saveImage2Gallery(Context context,Bitmap bitmap) {

        return true;
    }

    /**
     * desc 设置程序文件根路径
     * @param context
     * @param subDir 子文件夹路径
     * @return
     */
    public static String setAppRootPath(Context context,String subDir) {
        // Each call recomputes the root, and later folder getters use the new value.
        mAppRootPath = getAvaliableStorage(context) + File.separator + subDir;
        return mAppRootPath;
    }

    /**
     * desc 删除文件
     * @param path
     * @param str
     */
    public void deleteFile(File path, String str) {
        // These are instance methods, so they need a StorageUtil object, unlike the static
        // helpers.
        File file = new File(path.getPath() + File.separator + str);
        boolean success = false ;
        if (file.exists()) {
            success = file.delete();
        }
        // success stays false when the file never existed, so the message is printed for that case
        // too.
        if (!success) {
            System.out.println("delete not successful.");
        }

    }

    /**
     * desc 检查本地存储是否可读
     * @return
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Readable covers both writable and read-only mounts; isExternalStorageWritable below
        // accepts only the writable state.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * desc 是否可写
     * @return
     */
    public  boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
