/*
 * Chooses a base directory and hands out paths beneath it. The constructor starts from the given
 * path and, on API 19 and later, switches to subPath under an app-specific external files
 * directory when that directory exists or can be made. getSubDir creates the base if needed and
 * returns a child path inside it.
 */
package com.galsavik.media.framework.services.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

public class StorageDir {
	private String basePath = null;

	StorageDir(Context context, String path, String subPath) {
		basePath = path;
		if (Build.VERSION.SDK_INT >= 19) {
			String newPath = findExternalDir(context, subPath);
			if (newPath != null)
				basePath = newPath;
		}
	}

	// prefers a secondary external storage over the primary one
	@TargetApi(19)
	private String findExternalDir(Context context, String subPath) {
		String out = null;
		try {
			File f = context.getExternalFilesDir(null);
			File[] externals = context.getExternalFilesDirs(null);
			String mainExternalPath = f.getAbsolutePath();

			String path = mainExternalPath;
			// Keeps the last non-null entry whose path differs from the primary one, ignoring
			// case; if none differs, path stays the primary.
			for (int i = 0; i < externals.length; i++) {
				File file = externals[i];
				if (file != null
						&& !file.getAbsolutePath()
								.equalsIgnoreCase(mainExternalPath))
					path = file.getAbsolutePath();
			}
			out = ensureDir(path, subPath);
			// Falls back to the primary directory when the chosen one cannot be made; any
			// exception leaves null, so the constructor keeps its given path.
			if (out == null) {
				out = ensureDir(mainExternalPath, subPath);
			}
		} catch (Exception e) {

		}
		return out;
	}

	private String ensureDir(String path, String subPath) {
		try {
			File dir = new File(path, subPath);
			if (dir.exists())
				return dir.getAbsolutePath();

			// mkdir makes only the last level, so a missing parent yields null.
			if (dir.mkdir()) {
				return dir.getAbsolutePath();
			} else {
				return null;
			}

		} catch (Exception e) {

		}
		return null;
	}

	private String createSubDir(String subPath) {
		try {
			File dir = new File(basePath);
			// Only the base is created; the returned child path may not exist yet, and null means
			// the base could not be made.
			if (dir.exists() || dir.mkdir()) {
				File f = new File(basePath, subPath);
				return f.getAbsolutePath();
			}
		} catch (Exception e) {

		}
		return null;
	}

	String getSubDir(String subDirName) {
		return createSubDir(subDirName);
	}

}
