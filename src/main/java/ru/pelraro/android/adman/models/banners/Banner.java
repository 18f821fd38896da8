/*
 * Defines what every banner model offers: tracking and final links, an id, a timeout, bundle id,
 * URL scheme, width and height, a type, and a list of Stat records. Sections find banners by getId
 * and refuse a second banner with the same id.
 */
package ru.pelraro.android.adman.models.banners;

import java.util.ArrayList;

import ru.pelraro.android.adman.models.Stat;

public interface Banner {

    String getTrackingLink();
    void setTrackingLink(String trackingLink);

    String getFinalLink();
    void setFinalLink(String finalLink);

    String getId();

    int getTimeout();
    void setTimeout(int timeout);

    String getBundleId();
    void setBundleId(String bundleId);

    String getUrlScheme();
    void setUrlScheme(String scheme);

    public int getWidth();
    public void setWidth(int width);

    public int getHeight();
    public void setHeight(int height);

    String getType();

    ArrayList<Stat> getStats();
    boolean addStat(Stat stat);
}
