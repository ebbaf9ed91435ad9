/*
 * Builds one FileCache and one MemoryCache from the same context. getFileCache and getFileStore
 * return the same FileCache instance, and flush passes straight through to it.
 */
package com.galsavik.media.framework.services.storage;

import android.content.Context;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;

public class StorageManager {
	private FileCache fileCache = null;
	private MemoryCache memoryCache = null;

	public StorageManager(Context context, PreferenceEditor editor){
		fileCache = new FileCache(context, editor);
		memoryCache = new MemoryCache(context);
	}

	public FileCache getFileCache() {
		return fileCache;
	}

	public FileCache getFileStore() {
		return fileCache;
	}

	public void flush() {
		fileCache.flush();
	}
}
