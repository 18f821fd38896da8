package ru.pelraro.android.adman.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The image cache in memory, up to an eighth of the heap; safe to use from any thread.
 */
public final class ImageCache {
	private static ImageCache instance;
	private final LruCache<String, Bitmap> bitmaps;

	private ImageCache() {
		// An eighth of the maximum heap in bytes, capped to fit an int: a 256 MB heap gives 32 MB.
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		bitmaps = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counted in bytes so that the entries match the byte budget above.
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageCache getCache() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap get(String url) {
		// A null url gives null instead of the exception LruCache throws on a null key.
		return url == null ? null : bitmaps.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		// No null guard: LruCache throws on a null url or bitmap.
		bitmaps.put(url, bitmap);
	}
}
