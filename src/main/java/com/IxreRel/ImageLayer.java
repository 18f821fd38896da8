package com.ixrerel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An image banner: the picture at the banner's image URL, loaded through the bitmap cache, which
 * opens the banner's link when tapped.
 */
public final class ImageLayer extends BannerView {
    public ImageView imageView;
    private float scale = 1;

    public ImageLayer(BannerHost host) {
        super(host);
    }

    @Override
    public final View createView() {
        return imageView;
    }

    @Override
    public final void setBannerHeight(int height) {
        scale = height;
    }

    @Override
    public final void bindBanner(BannerItem banner, int height) {
        if (imageView == null) {
            imageView = new ImageView(host.getContext());
            imageView.setOnClickListener(host.getClickListener());
            host.getContainer().addView(imageView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setBannerHeight(height);
        host.getPlacement().load(banner.image, new BitmapViewCallback(this, scale));
    }
}
