package com.ixrerel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerView {
    public final BannerHost host;

    /**
     * The host supplies context, listeners, image placement and lifecycle callbacks; subclasses
     * reach it through this final field.
     */
    public BannerView(BannerHost host) {
        this.host = host;
    }

    public abstract View createView();

    /**
     * The parameter is named width although the method sets the banner height.
     */
    public abstract void setBannerHeight(int width);

    public abstract void bindBanner(BannerItem banner, int width);

    public interface BannerHost {

        boolean canShow();

        void trackEvent(String textviewtext);

        View.OnClickListener getClickListener();

        View.OnTouchListener getTouchListener();

        Context getContext();

        ImageLoader getPlacement();

        AdDecorHost getInfoEncoder();

        void onBannerHidden();

        void onBannerClosed();

        void onSizeChanged(int width, int height);

        void onAttached();

        void onDetached();

        void releaseResources();

        ViewGroup getContainer();

        /**
         * Opens a link the banner's page asked for.
         */
        void handleUrl(String url);

        /**
         * The banner's content has this size in pixels.
         */
        void setSize(int width, int height);

        /**
         * The banner's content has loaded and can be shown.
         */
        void show();

        /**
         * The banner's content failed to load.
         */
        void hide();
    }
}
