package com.ixrerel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A GIF banner: the movie at the banner's image URL, loaded through the movie cache and played in
 * a loop, which opens the banner's link when tapped.
 */
public final class MovieBannerView extends BannerView {
    public MovieView movieView;

    public MovieBannerView(BannerHost host) {
        super(host);
    }

    public static final class MovieView extends View {
        public Movie movie;
        private final long start = SystemClock.uptimeMillis();

        public MovieView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (movie != null) {
                int duration = Math.max(movie.duration(), 1);
                movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
                movie.draw(canvas, 0, 0);
                invalidate();
            }
        }
    }

    @Override
    public final View createView() {
        return movieView;
    }

    /**
     * Movies play at their own size.
     */
    @Override
    public final void setBannerHeight(int height) {
    }

    @Override
    public final void bindBanner(BannerItem banner, int height) {
        if (movieView == null) {
            movieView = new MovieView(host.getContext());
            movieView.setOnClickListener(host.getClickListener());
            host.getContainer().addView(movieView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        host.getInfoEncoder().loadMovie(banner.image, new AdDecorLoader(this));
    }
}
