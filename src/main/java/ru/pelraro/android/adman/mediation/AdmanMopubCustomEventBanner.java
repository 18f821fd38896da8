/*
 * Bridges MoPub banner mediation to Adman. The static config method must set the shared
 * AdmanParams before MoPub calls loadBanner. On its first load, each instance creates one Adman,
 * initializes it and loads it. Adman callbacks are turned into MoPub banner listener calls, and
 * onInvalidate destroys the Adman and drops the listener.
 */
package ru.pelraro.android.adman.mediation;

import android.content.Context;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanListener;
import ru.pelraro.android.adman.AdmanParams;

public class AdmanMopubCustomEventBanner extends CustomEventBanner {

    private Adman adman;
    /**
     * Static, so every banner instance shares the one configuration set by config; it stays null
     * until config runs.
     */
    private static AdmanParams admanParams;
    private CustomEventBannerListener bannerListener;

    /**
     * Later calls replace the shared parameters, but only Adman instances created afterwards are
     * initialized with them.
     */
    public static void config(int bannerId, String adman_id) {
        admanParams = new AdmanParams(bannerId, adman_id);
        admanParams.addFormat("standard_320x50");
    }

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (admanParams == null) {
            throw new IllegalStateException("You should call AdmanMopubCustomEventBanner.config method first");
        }
        // Stored on every load so callbacks reach the listener of the most recent request.
        bannerListener = customEventBannerListener;
        // The Adman is created and wired only once, so repeat loads reuse it; after onInvalidate a
        // new one is built.
        if (adman == null) {
            adman = new Adman(context);
            adman.init(admanParams);
            adman.setListener(admanListener);
        }
        adman.load();
    }

    @Override
    protected void onInvalidate() {
        if (adman != null) {
            adman.destroy();
            adman = null;
        }
        // With the listener nulled, the null checks below drop failure and click events that
        // arrive after invalidation.
        bannerListener = null;
    }

    private AdmanListener admanListener = new AdmanListener() {
        @Override
        public void onLoadComplete() {
            // Shows the ad in the same format that config registered, then hands the Adman
            // instance to MoPub as the loaded banner.
            adman.start("standard_320x50");
            if (bannerListener != null) {
                bannerListener.onBannerLoaded(adman);
            }
        }

        @Override
        public void onNoAd() {
            if (bannerListener != null) {
                // No fill maps to NO_FILL; any other load error maps to UNSPECIFIED below.
                bannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            }
        }

        @Override
        public void onLoadError() {
            if (bannerListener != null) {
                bannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onClick() {
            if (bannerListener != null) {
                // A single click is reported to MoPub both as a click and as leaving the
                // application.
                bannerListener.onBannerClicked();
                bannerListener.onLeaveApplication();
            }
        }
    };
}
