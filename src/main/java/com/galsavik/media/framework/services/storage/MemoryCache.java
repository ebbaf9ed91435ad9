/*
 * Holds a context, a list of weak references and a string-keyed map, all set up empty by a
 * package-private constructor that StorageManager calls.
 */
package com.galsavik.media.framework.services.storage;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MemoryCache {
	private Context context;
	private ArrayList<WeakReference<Object>> refs;
	private HashMap<String, Object> entries;

	MemoryCache(Context context) {
		this.context = context;
		refs = new ArrayList<WeakReference<Object>>();
		entries = new HashMap<String, Object>();
	}
}
