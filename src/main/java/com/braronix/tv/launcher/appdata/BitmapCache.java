/*
 * Keeps bitmaps in an LRU cache sized in kilobytes, recycling each bitmap once the cache evicts,
 * removes or replaces it.
 */
package com.braronix.tv.launcher.appdata;

import android.graphics.Bitmap;

final class BitmapCache extends android.support.v4.util.LruCache {

	BitmapCache(int cacheSize) {
		super(cacheSize);
	}

	@Override
	protected final void entryRemoved(boolean evicted, Object key, Object bitmap, Object newBitmap) {
		((Bitmap) bitmap).recycle();

	}

	@Override
	protected final int sizeOf(Object key, Object bitmap) {
		// Counted in kilobytes, so cacheSize is a KB budget; integer division truncates, e.g. 1500
		// bytes counts as 1.
		return ((Bitmap) bitmap).getByteCount() / 1024;
	}
}
