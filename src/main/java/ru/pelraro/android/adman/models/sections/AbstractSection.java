/*
 * Shared base for sections: holds the banner list, its type, name, index and info URL, and gives
 * id lookup, a copy of the list and removal. Subclasses add banners, create banners of their own
 * type, and keep bannersCount current when they add.
 */
package ru.pelraro.android.adman.models.sections;

import java.util.ArrayList;

import ru.pelraro.android.adman.models.AbstractModel;
import ru.pelraro.android.adman.models.banners.Banner;

public abstract class AbstractSection<T extends Banner> extends AbstractModel implements Section<T> {
    /**
     * Insertion-ordered; subclasses append through their addBanner after checking type and id.
     */
    protected ArrayList<T> banners = new ArrayList<T>();
    /**
     * Raised by each successful subclass addBanner; removeBanner leaves it unchanged, so it counts
     * successful adds and can differ from getBanners().size() after a removal.
     */
    protected int bannersCount = 0;
    protected String infoUrl;
    protected int index;
    protected String name;
    protected String type;

    public AbstractSection(String type, String name, int index) {
        this.type = type;
        this.name = name;
        this.index = index;
    }

    public T getBanner(String bannerId) {
        for (T banner : banners) {
            // Linear scan returning the first match; a null bannerId matches nothing and gives
            // null, but a stored banner whose getId() is null throws here.
            if (banner.getId().equals(bannerId)) {
                return banner;
            }
        }
        return null;
    }

    public ArrayList<T> getBanners() {
        // Returns a copy, so callers cannot add or remove through it; the banner objects
        // themselves are shared.
        return new ArrayList<T>(banners);
    }

    public int getBannersCount() {
        return bannersCount;
    }

    public int getIndex() {
        return index;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Finds the banner by id, then removes it by object equality; returns the removed banner, or
     * null when no id matched.
     */
    public T removeBanner(String bannerId) {
        T banner = null;
        if ((banner = getBanner(bannerId)) != null) {
            removeBanner(banner);
        }
        return banner;
    }

    public boolean removeBanner(T banner) {
        return banners.remove(banner);
    }

    @Override
    public void setInfoUrl(String url) {
        this.infoUrl = url;
    }

}
