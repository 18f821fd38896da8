/*
 * Event of type onAdStart carrying an array of banner strings and the ad format.
 */
package ru.pelraro.android.adman.communication.js.events;

public class JSAdStartEvent extends AbstractJSEvent {

    private String[] banners;

    private String format;

    public JSAdStartEvent(String [] banners, String format) {
        super(ON_AD_START);
        this.format = format;
        this.banners = banners;
    }

    /**
     * Returns the stored array itself, so changes made by a caller affect this event.
     */
    public String[] getBanners() {
        return banners;
    }

    public String getFormat() {
        return format;
    }

}
