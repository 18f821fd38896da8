package ru.pelraro.android.adman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.pelraro.android.adman.Tracer;

/**
 * The image cache on disk: one file per URL in the app's cache folder.
 */
public final class DiskImageCache {
	private static DiskImageCache instance;
	private final File dir;

	private DiskImageCache(File dir) {
		this.dir = dir;
	}

	/**
	 * Repeat calls do nothing, so the first context's cache folder is kept. The result of mkdirs
	 * is not checked.
	 */
	public static synchronized void openCache(Context context) {
		if (instance == null) {
			File dir = new File(context.getCacheDir(), "adman_images");
			dir.mkdirs();
			instance = new DiskImageCache(dir);
		}
	}

	/**
	 * Null until openCache has run.
	 */
	public static synchronized DiskImageCache getCache() {
		return instance;
	}

	private File fileFor(String url) {
		// The name is the hex hash, an underscore and the length: "abc" hashes to 96354, giving
		// "17862_3". Negative hashes print as eight unsigned hex digits.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public Bitmap get(String url) {
		File file = fileFor(url);
		// Null both when the file is missing and when it does not decode.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Writes are serialized; reads are not.
	 */
	public synchronized void put(String url, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(fileFor(url));
			out.write(data);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged, and the caller goes on with the bitmap it already
			// has.
			Tracer.d("fail to cache an image: " + e.getMessage());
		}
	}
}
