package ru.pelraro.android.adman.mediation;

import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

/** MoPub's side of a custom banner: a listener that records, and the Adman behind the banner. */
final class MopubTestSupport {
    private MopubTestSupport() {}

    static final class Recorder implements CustomEventBanner.CustomEventBannerListener {
        final List<String> heard = new ArrayList<>();
        View banner;

        /**
         * Keeps the latest loaded view, replacing any earlier one.
         */
        @Override public void onBannerLoaded(View bannerView) { banner = bannerView; heard.add("onBannerLoaded"); }
        /**
         * The code's string form is recorded, which the tests compare, e.g. "onBannerFailed
         * NO_FILL".
         */
        @Override public void onBannerFailed(MoPubErrorCode errorCode) { heard.add("onBannerFailed " + errorCode); }
        @Override public void onBannerClicked() { heard.add("onBannerClicked"); }
        @Override public void onLeaveApplication() { heard.add("onLeaveApplication"); }
    }

    /** The Adman a custom event holds, which MoPub never sees until it is loaded. */
    static ru.pelraro.android.adman.Adman adman(CustomEventBanner banner) {
        // Read by the field name "adman", so renaming that field breaks this; null once
        // onInvalidate has run.
        return org.robolectric.util.ReflectionHelpers.getField(banner, "adman");
    }
}
