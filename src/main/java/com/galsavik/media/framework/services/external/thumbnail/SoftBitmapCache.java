/*
 * Keeps decoded bitmaps in memory behind soft references, keyed by cache key, within a byte budget
 * of a quarter of the maximum heap. The budget is tracked from sizes recorded at insertion. When a
 * put pushes the total over the budget, entries are dropped until it fits again. All state is
 * guarded by the lock on entries.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import android.graphics.Bitmap;

import com.galsavik.media.framework.services.logging.ErrorLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SoftBitmapCache {
    private HashMap<String, SoftReference<Bitmap>> entries;
    /**
     * Byte size recorded for each key at put time, so the total can be reduced even after the
     * bitmap itself has been collected.
     */
    private final HashMap<String, Long> sizes = new HashMap<>();

    private long currentSize;
    private final long maxSize;

    SoftBitmapCache() {
        // For example, a 256 MB heap limit gives a 64 MB budget.
        maxSize = Runtime.getRuntime().maxMemory() / 4;
        entries = new HashMap<>();
    }

    Bitmap get(String key) {
        synchronized (entries) {
            if (entries.containsKey(key)) {
                try {
                    SoftReference<Bitmap> bitmapRef = entries.get(key);
                    Bitmap bitmap = bitmapRef.get();
                    // The garbage collector cleared this bitmap, so its entry and recorded size
                    // are dropped and the call reports a miss.
                    if (bitmap == null) {
                        entries.remove(key);
                        Long size = sizes.remove(key);
                        if (size != null) {
                            currentSize -= size;
                        }
                    } else {
                        return bitmap;
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                }
            }
        }

        return null;
    }

    void put(Bitmap bitmap, String key) {
        synchronized (entries) {
            SoftReference<Bitmap> old = entries.put(key, new SoftReference<>(bitmap));
            Long oldSize = sizes.put(key, sizeOf(bitmap));
            // Replacing a key first subtracts the old recorded size, so the total is not counted
            // twice.
            if (old != null && oldSize != null) {
                currentSize -= oldSize;
            }
            currentSize += sizeOf(bitmap);
            trim();
        }
    }

    private long sizeOf(Bitmap bitmap) {
        if (bitmap != null) {
            // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, which gives 40,000 bytes.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        return 0;
    }

    private void trim() {
        if (currentSize > maxSize) {
            // Entries are removed in HashMap iteration order, not by age or use.
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> entryIterator = entries.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> mapEntry = entryIterator.next();
                Bitmap bitmap = mapEntry.getValue().get();
                // The size recorded at put is used, so bitmaps already collected still count.
                Long size = sizes.remove(mapEntry.getKey());
                if (size != null) {
                    currentSize -= size;
                }
                entryIterator.remove();
                if (currentSize <= maxSize) {
                    break;
                }
            }
        }
    }
}
