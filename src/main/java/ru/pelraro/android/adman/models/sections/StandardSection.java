/*
 * Section that accepts only StandardBanner instances and creates new ones of that type for a given
 * id and type.
 */
package ru.pelraro.android.adman.models.sections;

import ru.pelraro.android.adman.enums.Sections;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.StandardBanner;

public class StandardSection extends AbstractSection<StandardBanner> {
    public StandardSection(String name, int index) {
        super(Sections.STANDARD, name, index);
    }

    public boolean addBanner(Banner banner) {
        // Refuses other banner types and ids already present, returning false; on success it
        // appends and raises bannersCount.
        if (banner instanceof StandardBanner && getBanner(banner.getId()) == null) {
            StandardBanner standardBanner = (StandardBanner) banner;
            banners.add(standardBanner);
            bannersCount++;
            return true;
        }
        return false;
    }

    public StandardBanner createBanner(String id, String type) {
        return new StandardBanner(id, type);
    }
}
