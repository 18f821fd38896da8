/*
 * Section that accepts only FullscreenBanner instances and creates new ones of that type for a
 * given id and type.
 */
package ru.pelraro.android.adman.models.sections;

import ru.pelraro.android.adman.enums.Sections;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.FullscreenBanner;

public class FullscreenSection extends AbstractSection<FullscreenBanner> {
    public FullscreenSection(String name, int index) {
        super(Sections.FULLSCREEN, name, index);
    }

    public boolean addBanner(Banner banner) {
        // Rejects non-fullscreen banners and any whose id is already present, returning false
        // without changing the list or count.
        if (banner instanceof FullscreenBanner && getBanner(banner.getId()) == null) {
            FullscreenBanner simpleBanner = (FullscreenBanner) banner;
            banners.add(simpleBanner);
            bannersCount++;
            return true;
        }
        return false;
    }

    public FullscreenBanner createBanner(String id, String type) {
        return new FullscreenBanner(id, type);
    }
}
