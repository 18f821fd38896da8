/*
 * Section for showcase banners that also tracks icon statuses and a section-level notification
 * flag. addBanner turns the flag on when a banner with a notification arrives;
 * setBannerHasNotification changes one banner and recomputes the flag from every banner. Icon
 * statuses are kept unique by their value string, and both lists are handed out as copies.
 */
package ru.pelraro.android.adman.models.sections;

import java.util.ArrayList;

import ru.pelraro.android.adman.enums.Sections;
import ru.pelraro.android.adman.models.IconStatus;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.ShowcaseBanner;

public class ShowcaseSection extends AbstractSection<ShowcaseBanner> {
    /**
     * True when at least one stored banner has a notification, as long as changes go through
     * addBanner and setBannerHasNotification.
     */
    private boolean hasNotification = false;
    /**
     * Unique by getValue(); addIconStatus refuses duplicates.
     */
    private ArrayList<IconStatus> iconStatuses = new ArrayList<IconStatus>();
    private String bubbleIconHDUrl;
    private String bubbleIconUrl;
    private String iconHDUrl;
    private String iconUrl;
    private String labelIconHDUrl;
    private String labelIconUrl;
    private String title;

    public ShowcaseSection(String name, int index) {
        super(Sections.SHOWCASE, name, index);
    }

    public boolean addBanner(Banner banner) {
        // Only ShowcaseBanner instances with an id not yet present are accepted; anything else
        // returns false and changes nothing.
        if (banner instanceof ShowcaseBanner && getBanner(banner.getId()) == null) {
            ShowcaseBanner showcaseBanner = (ShowcaseBanner) banner;
            banners.add(showcaseBanner);
            bannersCount++;
            // Only ever sets the flag to true; adding a banner without a notification leaves an
            // existing true in place.
            if (showcaseBanner.isHasNotification() && !hasNotification) {
                hasNotification = true;
            }
            return true;
        }
        return false;
    }

    public boolean addIconStatus(IconStatus iconStatus) {
        // A second status with the same value is refused and false is returned; a null argument
        // throws.
        if (getIconStatus(iconStatus.getValue()) == null) {
            iconStatuses.add(iconStatus);
            return true;
        }
        return false;
    }

    public ShowcaseBanner createBanner(String id, String type) {
        return new ShowcaseBanner(id, type);
    }

    public String getBubbleIconHDUrl() {
        return bubbleIconHDUrl;
    }

    public String getBubbleIconUrl() {
        return bubbleIconUrl;
    }

    public String getIconHDUrl() {
        return iconHDUrl;
    }

    public IconStatus getIconStatus(String value) {
        for (IconStatus iconStatus : iconStatuses) {
            // Compares stored values against the argument, so a stored status with a null value
            // throws here.
            if (iconStatus.getValue().equals(value)) {
                return iconStatus;
            }
        }
        return null;
    }

    public ArrayList<IconStatus> getIconStatuses() {
        return new ArrayList<IconStatus>(iconStatuses);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabelIconHDUrl() {
        return labelIconHDUrl;
    }

    public String getLabelIconUrl() {
        return labelIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasNotification() {
        return hasNotification;
    }

    /**
     * Sets the given banner's flag, then ORs every banner's flag into sectionHasNotification;
     * returns true only when the section flag changed.
     */
    public boolean setBannerHasNotification(String bannerId, boolean hasNotification) {
        boolean sectionHasNotification = false;
        for (ShowcaseBanner banner : banners) {
            if (banner.getId().equals(bannerId)) {
                banner.setHasNotification(hasNotification);
            }
            // Once one banner gives true the value stays true; for example flags false, true,
            // false give true, and if the section was false the method returns true.
            sectionHasNotification = !sectionHasNotification ? banner.isHasNotification() : sectionHasNotification;
        }
        // An unknown bannerId changes no banner but still recomputes the flag, which can correct a
        // stale section value.
        if (sectionHasNotification != this.hasNotification) {
            this.hasNotification = sectionHasNotification;
            return true;
        }
        return false;
    }

    public void setBubbleIconHDUrl(String bubbleIconHDUrl) {
        this.bubbleIconHDUrl = bubbleIconHDUrl;
    }

    public void setBubbleIconUrl(String bubbleIconUrl) {
        this.bubbleIconUrl = bubbleIconUrl;
    }

    public void setIconHDUrl(String iconHDUrl) {
        this.iconHDUrl = iconHDUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabelIconHDUrl(String labelIconHDUrl) {
        this.labelIconHDUrl = labelIconHDUrl;
    }

    public void setLabelIconUrl(String labelIconUrl) {
        this.labelIconUrl = labelIconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
