/*
 * Contract for events coming from the script side: the known type names, which serve as keys in
 * JSEventProcessor, and access to an event's type.
 */
package ru.pelraro.android.adman.communication.js.events;

public interface JSEvent {

    public static final String ON_READY = "onReady";

    public static final String ON_CLOSE_CLICK = "onCloseClick";

    public static final String ON_SIZE_CHANGE = "onSizeChange";

    public static final String ON_NO_AD = "onNoAd";

    public static final String ON_AD_STOP = "onAdStop";

    public static final String ON_AD_START = "onAdStart";

    public static final String ON_AD_RESUME = "onAdResume";

    public static final String ON_AD_PAUSE = "onAdPause";

    public static final String ON_AD_COMPLETE = "onAdComplete";

    /**
     * Distinct from ON_ERROR, the type JSErrorEvent uses, so handlers registered for one type are
     * not run for events of the other.
     */
    public static final String ON_AD_ERROR = "onAdError";

    public static final String ON_ERROR = "onError";

    public static final String ON_COLLAPSE = "onCollapse";

    public static final String ON_EXPAND = "onExpand";

    public static final String ON_STAT = "onStat";

    public static final String ON_COMPLETE = "onComplete";

    public static final String ON_REQUEST_NEW_ADS = "onRequestNewAds";

    public static final String ON_AD_CLICK = "onAdClick";

    public String getType();

}
