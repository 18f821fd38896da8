// Stand-in for the MoPub SDK's custom-event banner, which no registry serves: the base class MoPub
// loads a custom banner through, with the listener it reports back to.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

    protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                                       Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();

    /**
     * Lacks onBannerExpanded and onBannerCollapsed, which MoPub's listener also has.
     */
    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerFailed(MoPubErrorCode errorCode);

        void onBannerClicked();

        void onLeaveApplication();
    }
}
