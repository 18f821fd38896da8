package ru.pelraro.android.adman.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Built-in images. The close icon is a plain placeholder: a dark grey plate with the word
 * "Закрыть" in white.
 */
public final class AdmanResources {
	private static Bitmap closeIcon;

	private AdmanResources() {
	}

	/**
	 * Built once and shared by every caller, so no caller may recycle it.
	 */
	public static synchronized Bitmap getCloseIcon() {
		if (closeIcon == null) {
			// The size is in pixels, not dp: 120 × 48 × 4 bytes = 23040 bytes, and it looks
			// smaller on denser screens.
			closeIcon = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
			closeIcon.eraseColor(Color.rgb(0x42, 0x42, 0x42));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(22);
			paint.setTextAlign(Paint.Align.CENTER);
			// With centre alignment, x = 60 is the middle of the 120 px width; y = 32 is the text
			// baseline.
			new Canvas(closeIcon).drawText("Закрыть", 60, 32, paint);
		}
		return closeIcon;
	}
}
