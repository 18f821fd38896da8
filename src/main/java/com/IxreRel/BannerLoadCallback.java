package com.ixrerel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Puts the fetched banners into their queue and preloads their images, GIFs through the movie
 * cache.
 */
final class BannerLoadCallback implements ResponseCallback {
    private final BannerQueue queue;

    BannerLoadCallback(BannerQueue queue) {
        this.queue = queue;
    }

    static boolean isMovie(String url) {
        return url != null && url.toLowerCase(Locale.US).endsWith(".gif");
    }

    @Override
    public void onResponse(ResponseData response) {
        if (response == null) {
            return;
        }
        List<String> images = new ArrayList<String>();
        List<String> movies = new ArrayList<String>();
        for (BannerItem banner : response.items) {
            BannerQueue.getBanners(queue).add(banner);
            if (!TextUtils.isEmpty(banner.image)) {
                (isMovie(banner.image) ? movies : images).add(banner.image);
            }
        }
        BannerQueue.getPlacement(queue).loadNext(images);
        AdsSdk.getDeviceInfo().getMovieCache().preload(movies);
    }
}
