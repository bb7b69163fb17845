package com.braronix.tv.launcher.appdata;

import android.graphics.Bitmap;

final class BitmapCache extends android.support.v4.c.f {

	BitmapCache(int cacheSize) {
		super(cacheSize);
	}

	@Override
	protected final void b(Object bitmap) {
		((Bitmap) bitmap).recycle();

	}

	@Override
	protected final int c(Object bitmap) {
		return ((Bitmap) bitmap).getByteCount() / 1024;
	}
}
