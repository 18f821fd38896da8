package ru.pelraro.android.adman.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ru.pelraro.android.adman.utils.DiskImageCache;
import ru.pelraro.android.adman.utils.ImageCache;

/**
 * Downloads one image into the disk and memory caches, unless the disk cache has it already.
 */
public class ImageRequest extends HttpRequest {

	public ImageRequest(String imgUrl) {
		super(imgUrl);
	}

	@Override
	protected boolean run(Context context) throws Exception {
		// A disk hit skips the download, but the bitmap still goes into the memory cache below.
		Bitmap bitmap = DiskImageCache.getCache().get(url);
		if (bitmap == null) {
			byte[] data = load(url, "GET", null, null);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes that do not decode fail the request and are not cached, so the next request
			// downloads them again.
			if (bitmap == null) {
				return false;
			}
			// The raw downloaded bytes are stored, not a re-encoded bitmap.
			DiskImageCache.getCache().put(url, data);
		}
		ImageCache.getCache().put(url, bitmap);
		return true;
	}
}
