/*
 * Maps decor names to density-specific bitmaps and nine-patch drawables, and applies loaded movies
 * to a banner view. initialize must run first: it stores the context, opens the "AdsDecor"
 * preferences and saves a density bucket under "dpi". The static getters read that bucket,
 * defaulting to "hdpi", and pass it with a resource class to DensityResourceBase.load. As a movie
 * listener, an instance forwards each result to its decorHolder's view and host.
 */
package com.ixrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

public class AdDecorLoader implements AdDecorHost.MovieListener {

    /**
     * Shared by every instance and static getter; null until initialize runs.
     */
    public static Context    appContext;
    public static SharedPreferences prefs;

    public MovieBannerView decorHolder;

    public AdDecorLoader() {
    }

    public AdDecorLoader(MovieBannerView decorHolder) {
        this.decorHolder = decorHolder;
    }


    private static String path(String file) {
        return "adsextras.ads.decor." + file;
    }

    /**
     * Any name other than the close icon leaves clazz null and returns null; for the known name,
     * prefs must already be set by initialize or the lookup throws NullPointerException.
     */
    public static Bitmap getDecorBitmap(String path) {
        Bitmap bitmap = null;
        Class<?> clazz = null;

        if (path.equals("ic_fullscreen_close_yellow")) {
            clazz = CloseIconDecor.class;
        }

        if (clazz != null) {
            String d = prefs.getString("dpi", "hdpi");
            DensityResourceBase.Result data = DensityResourceBase.load(d, clazz);
            bitmap = data.bitmap;
        }

        return bitmap;
    }

    public static void initialize(Context c) {

        // Only the first call takes effect; later calls keep the first context and saved bucket.
        if (appContext == null) {
            appContext = c;
            prefs = appContext.getSharedPreferences("AdsDecor", Context.MODE_PRIVATE);

            WindowManager wm = (WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            String s;

            int densityDpi = metrics.densityDpi;
            // Densities not listed, including low and medium, map to "mdpi"; e.g. 400 maps to
            // "xhdpi", tv to "hdpi".
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_HIGH:
                    s = "hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_400:
                    s = "xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XXXHIGH:
                    s = "xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                default:
                    s = "mdpi";
            }

            // commit writes synchronously, so the bucket is stored before initialize returns and a
            // getter called right after reads it.
            prefs.edit().putString("dpi", s).commit();
        }
    }



    /**
     * Unknown names leave clazz null and return null; known names need both prefs and appContext
     * from initialize.
     */
    public static NinePatchDrawable getDecorDrawable(final String path) {
        Bitmap bitmap;
        NinePatchDrawable drawable = null;
        Class<?> clazz = null;

        if (path.equals("grad")) {
            clazz = DensityIconSet.class;

        } else if (path.equals("fullscreen_border_yellow")) {
            clazz = FullscreenBorderDecor.class;

        } else if (path.equals("popup_header")) {
            clazz = PopupHeaderDecor.class;

        } else if (path.equals("popup_footer")) {
            clazz = PopupFooterDecor.class;

        } else if (path.equals("button")) {
            clazz = PopupButtonDecor.class;

        } else if (path.equals("inside_popup")) {
            clazz = PopupInsideDecor.class;
        }

        if (clazz != null) {
            String d = prefs.getString("dpi", "hdpi");
            DensityResourceBase.Result data = DensityResourceBase.load(d, clazz);

            bitmap = data.bitmap;
            // The chunk is parsed only for its padding; the raw chunk bytes go to
            // NinePatchDrawable unchanged.
            NinePatchChunkReader chunk = NinePatchChunkReader.fromChunk(data.chunk);
            drawable = new NinePatchDrawable(appContext.getResources(), bitmap, data.chunk,
                    chunk.padding, null);
        }

        return drawable;
    }

    /**
     * Uses decorHolder without a null check, so an instance built with the no-argument constructor
     * needs decorHolder assigned first.
     */
    @Override
    public void onLoaded(Movie movie) {

        if (movie != null) {
            decorHolder.movieView.movie = movie;
            decorHolder.movieView.requestLayout();

            final ViewGroup.LayoutParams params = decorHolder.movieView.getLayoutParams();
            // Size is copied only when both sides are positive; otherwise the params keep their
            // values, yet host.setSize still gets the movie's size, e.g. 0 by 0.
            if (movie.width() > 0 && movie.height() > 0) {
                params.width = movie.width();
                params.height = movie.height();
            }
            decorHolder.movieView.setLayoutParams(params);

            decorHolder.host.setSize(movie.width(), movie.height());
            decorHolder.host.show();

        } else {
            // A null movie hides the host and leaves the movie view unchanged.
            decorHolder.host.hide();
        }
    }
}
