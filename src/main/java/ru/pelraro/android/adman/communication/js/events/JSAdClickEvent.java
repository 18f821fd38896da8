/*
 * Event of type onAdClick carrying the clicked banner's id and the ad format.
 */
package ru.pelraro.android.adman.communication.js.events;

public class JSAdClickEvent extends AbstractJSEvent {

    private String bannerId;

    private String format;

    public JSAdClickEvent(String bannerId, String format) {
        super(ON_AD_CLICK);
        this.bannerId = bannerId;
        this.format = format;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getFormat() {
        return format;
    }

}
