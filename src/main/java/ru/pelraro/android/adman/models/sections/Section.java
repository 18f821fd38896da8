/*
 * Contract shared by all sections: create, add, find and remove banners by id or object, plus read
 * type, name, index and count.
 */
package ru.pelraro.android.adman.models.sections;

import java.util.ArrayList;

import ru.pelraro.android.adman.models.banners.Banner;

public interface Section<T extends Banner> {
    boolean addBanner(Banner banner);
    T createBanner(String bannerId, String type);
    T getBanner(String bannerId);
    ArrayList<T> getBanners();
    int getBannersCount();
    int getIndex();
    String getInfoUrl();
    String getName();
    String getType();
    void setInfoUrl(String url);
    T removeBanner(String bannerId);
    boolean removeBanner(T banner);
}
