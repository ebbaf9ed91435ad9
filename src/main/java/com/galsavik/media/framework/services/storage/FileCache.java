package com.galsavik.media.framework.services.storage;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;

import java.io.File;

/**
 * The app's file storage: cache files at the top of the storage directory, downloaded assets
 * under <storage>/<user id>/<asset id>. The storage is the app's external files directory, or a
 * secondary external volume once setExternalStorage(true) is called.
 */
public class FileCache {
	private static boolean externalStorage = false;
	private Context context;
	private PreferenceEditor editor;

	FileCache(Context context, PreferenceEditor editor) {
		this.context = context;
		this.editor = editor;
	}

	public static void setExternalStorage(boolean external) {
		externalStorage = external;
	}

	/**
	 * Files are written straight through, so nothing is held back to write.
	 */
	public void flush() {
	}

	public String getPath() {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		String path = dir.getAbsolutePath();
		if (externalStorage) {
			String external = new StorageDir(context, path, "").getSubDir("");
			if (external != null) {
				path = external;
			}
		}
		new File(path).mkdirs();
		return path;
	}

	public String getDownloadPath() {
		return getPath();
	}

	public File getFile(String key) {
		return new File(getPath(), key);
	}

	public String getAssetLocation(String assetId) {
		String userId = AppController.getInstance().getScheduler().getUser().getUserId();
		return getPath() + "/" + userId + "/" + assetId;
	}
}
