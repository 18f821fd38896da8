package ru.pelraro.android.adman.models.banners;

import java.util.ArrayList;

import ru.pelraro.android.adman.models.AbstractModel;
import ru.pelraro.android.adman.models.Stat;

/**
 * The fields every banner type shares.
 */
public abstract class AbstractBanner extends AbstractModel implements Banner {
    /**
     * The id and type are fixed at construction. The other fields are set afterwards.
     */
    private final String id;
    private final String type;
    private String trackingLink;
    private String finalLink;
    /**
     * In seconds. Zero or less means the banner sets no expiry in AdmanDB.
     */
    private int timeout;
    private String bundleId;
    /**
     * Used as the click link only when the app named by bundleId is installed.
     */
    private String urlScheme;
    private int width;
    private int height;
    /**
     * Kept in the order added, which is the order the stat URLs are sent in.
     */
    private final ArrayList<Stat> stats = new ArrayList<Stat>();

    public AbstractBanner(String id, String type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTrackingLink() {
        return trackingLink;
    }

    @Override
    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    @Override
    public String getFinalLink() {
        return finalLink;
    }

    @Override
    public void setFinalLink(String finalLink) {
        this.finalLink = finalLink;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String getBundleId() {
        return bundleId;
    }

    @Override
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public String getUrlScheme() {
        return urlScheme;
    }

    @Override
    public void setUrlScheme(String scheme) {
        this.urlScheme = scheme;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * A copy, so callers cannot change the banner's stats through it.
     */
    @Override
    public ArrayList<Stat> getStats() {
        return new ArrayList<Stat>(stats);
    }

    @Override
    public boolean addStat(Stat stat) {
        // Duplicates are kept. ArrayList.add always returns true.
        return stats.add(stat);
    }
}
