/*
 * Describes one storage volume (path, removable flag and mount state) and builds a list of usable
 * volumes. listAvaliableStorage calls StorageManager's getVolumeList and getVolumeState, and each
 * volume's getPath and isRemovable, through reflection. It keeps a volume only when its root is an
 * existing, writable directory and its state is mounted, in the order the system reports them.
 * Reflection failures are logged and the list built so far is returned, which may be empty.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageInfo {

	public String path;
	public boolean isRemoveable;
	public String state;

	/**
	 * state stays null when getVolumeState failed, so this returns false and the volume is left
	 * out.
	 */
	public boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(state);
	}


	public StorageInfo(String path) {
		this.path = path;
	}

	@SuppressLint("NewApi")
	public static List<StorageInfo> listAvaliableStorage(Context ctx) {
		StorageManager storageManager = (StorageManager) ctx
				.getSystemService(Context.STORAGE_SERVICE);
		ArrayList<StorageInfo> storagePathInfoList = new ArrayList<>();

		try {
			// Looked up by name at run time; if the method is absent, NoSuchMethodException ends
			// the scan with an empty list.
			Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
			getVolumeList.setAccessible(true);
			Object[] storageVolumeArray = (Object[]) getVolumeList.invoke(storageManager);

			if (storageVolumeArray != null) {
				for (int i = 0; i < storageVolumeArray.length; i++) {
					Object storageVolume = storageVolumeArray[i];
					String path = (String) (storageVolume.getClass().getMethod("getPath")
										.invoke(storageVolume));
					
					StorageInfo storagePathInfo = new StorageInfo(path);
					
					File root = new File(storagePathInfo.path);
					// Unwritable or missing roots are skipped before any state lookup.
					if (root.exists() && root.isDirectory() && root.canWrite()) {
						Method isRemovable = storageVolume.getClass().getMethod(
								"isRemovable");
						try{
							// This has its own try, so a failure for one volume leaves its state
							// null and drops only that volume instead of ending the loop.
							Method getVolumeState = StorageManager.class.getMethod(
									"getVolumeState", String.class);
							storagePathInfo.state =(String) getVolumeState.invoke(
									storageManager, storagePathInfo.path);
						}catch (Exception e){
							LogUtils.e(e.getMessage());
						}

						if (storagePathInfo.isMounted()) {
							// The removable flag is read only for volumes that are kept.
							storagePathInfo.isRemoveable = (boolean) isRemovable.invoke(storageVolume);
							storagePathInfoList.add(storagePathInfo);
						}
					}
				}
			}

		} catch (NoSuchMethodException e) {
			// Any of these exceptions ends the loop, but volumes already added stay in the
			// returned list.
			LogUtils.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			LogUtils.e(e.getMessage());
		} catch (IllegalAccessException e) {
			LogUtils.e(e.getMessage());
		} catch (InvocationTargetException e) {
			LogUtils.e(e.getMessage());
		}
		// Trims spare capacity, since the list is not added to after this.
		storagePathInfoList.trimToSize();
		return storagePathInfoList;
	}
}
