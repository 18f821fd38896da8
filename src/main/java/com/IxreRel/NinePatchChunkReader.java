/*
 * Reads the padding and the division and colour arrays out of a bitmap's serialized nine-patch
 * chunk, and uses that padding to build a NinePatchDrawable. fromChunk reads the buffer strictly
 * in sequence in native byte order, so each get must keep its place in the chunk's field order.
 */
package com.ixrerel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NinePatchChunkReader {
    private int[] colors;
    public final Rect padding = new Rect();
    private int[] xDivisions;
    private int[] yDivisions;
    private static int sharedCounter;
    private static int defaultValue = 1;

    public static NinePatchDrawable toNinePatchDrawable(Context context, Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        byte[] chunk = bitmap.getNinePatchChunk();
        // Returns null when the bitmap carries no valid nine-patch chunk.
        if (!NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, fromChunk(chunk).padding, null);
    }

    public static NinePatchChunkReader fromChunk(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // The first byte only tells whether the chunk was deserialized; the layout is the same.
        buffer.get();
        NinePatchChunkReader nice = new NinePatchChunkReader();
        // Three one-byte counts size the x, y and colour arrays, which are filled from the end of
        // the chunk.
        nice.xDivisions = new int[buffer.get()];
        nice.yDivisions = new int[buffer.get()];
        nice.colors = new int[buffer.get()];
        // The x and y division counts must be nonzero and even, otherwise a RuntimeException is
        // thrown. The colour count is not checked.
        validateDivisionCount(nice.xDivisions.length);
        validateDivisionCount(nice.yDivisions.length);
        // Skips two ints before the padding and one after it without using them. Padding is read
        // in the order left, right, top, bottom.
        buffer.getInt();
        buffer.getInt();
        nice.padding.left = buffer.getInt();
        nice.padding.right = buffer.getInt();
        nice.padding.top = buffer.getInt();
        nice.padding.bottom = buffer.getInt();
        buffer.getInt();
        readInts(nice.xDivisions, buffer);
        readInts(nice.yDivisions, buffer);
        readInts(nice.colors, buffer);
        return nice;
    }

    private static void validateDivisionCount(int count) {
        if (count == 0 || (count & 1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + count);
        }
    }

    private static void readInts(int[] array, ByteBuffer buffer) {
        int length = array.length;
        for (int i = 0; i < length; i++) {
            array[i] = buffer.getInt();
        }
    }
}
