package com.ixrerel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Built-in decor kept per density as a base64 PNG and, for nine-patches, a base64 chunk.
 */
public abstract class DensityResourceBase {

    public abstract String getPngForDensity(String density);

    public abstract String getDataForDensity(String density);

    public static final class Result {
        public Bitmap bitmap;
        public byte[] chunk;
    }

    /**
     * Decodes the decor of the given class for the density; the chunk stays null for decor that
     * has none.
     */
    public static Result load(String density, Class<?> clazz) {
        Result result = new Result();
        try {
            DensityResourceBase decor = (DensityResourceBase) clazz.newInstance();
            byte[] png = Base64.decode(decor.getPngForDensity(density), Base64.DEFAULT);
            result.bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            String data = decor.getDataForDensity(density);
            if (data != null) {
                result.chunk = Base64.decode(data, Base64.DEFAULT);
            }
        } catch (InstantiationException e) {
            ErrorLogger.log(e);
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
