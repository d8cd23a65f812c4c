/*
 * Describes a storage volume by path, state and removability, and lists volumes by calling
 * StorageManager's getVolumeList through reflection. A volume is kept only when its path is an
 * existing writable directory and getVolumeState reports "mounted"; only then is isRemovable read.
 * If one of the four caught reflection exceptions is thrown, a stack trace is printed and the
 * volumes gathered so far are returned.
 */
package com.lanrenia.sdk.analy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageInfo {

    // 获得相应的存储空间的路径
    public String path;

    // 该存储空间的状态
    public String state;

    // 是否是可以移除的存储空间
    public boolean isRemoveable;

    public StorageInfo(String path) {
        this.path = path;
    }

    /**
     * state stays null until listing sets it; comparing from the literal makes a null state count
     * as not mounted.
     */
    public boolean isMounted() {
        return "mounted".equals(state);
    }

    @SuppressLint("NewApi")
    public static List<StorageInfo> listAvaliableStorage(Context ctx) {

        ArrayList<StorageInfo> storages = new ArrayList<StorageInfo>();
        StorageManager storageManager = (StorageManager) ctx
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList is looked up by name at run time rather than called directly.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");    // 获得方法对象
            getVolumeList.setAccessible(true);                                         // 设置忽略访问修饰符检查
            Object[] result = (Object[]) getVolumeList.invoke(storageManager);        // 调用获得所有存储卷信息
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    Object storageVolumeElement = result[i];                           // 获得每一个存储卷信息

                    // 获得相应的存储卷信息
                    Method getPath = storageVolumeElement.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(storageVolumeElement);

                    StorageInfo info = new StorageInfo(path);

                    // 判断如果是目录
                    File file = new File(info.path);
                    // The file checks run before any state lookup, so unusable paths never reach
                    // the reflective state and removability calls.
                    if (file.exists() && file.isDirectory() && file.canWrite()) { // 判断是否是可用路径

                        Method isRemovable = storageVolumeElement.getClass().getMethod("isRemovable");

                        // 获得一个存储空间的状态
                        try {
                            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                            info.state = (String) getVolumeState.invoke(storageManager, info.path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (info.isMounted()) {
                            // The reflective call returns a Boolean that is unboxed into the
                            // field.
                            info.isRemoveable = (Boolean) isRemovable.invoke(storageVolumeElement);
                            storages.add(info);
                        }

                    }

                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Shrinks the backing array to the number of volumes kept.
        storages.trimToSize();
        return storages;
    }

}
