/*
 * Banner for the standard section, adding an image, title, description, disclaimer and
 * age-restriction text to the shared banner data. Every field starts null and changes only through
 * its setter.
 */
package ru.pelraro.android.adman.models.banners;

import ru.pelraro.android.adman.models.ImageData;

public class StandardBanner extends AbstractBanner {
    private ImageData image;
    private String title;
    private String description;
    private String disclaimer;
    /**
     * Kept as a raw string; nothing here parses or checks its format.
     */
    private String ageRestrictions;

    public StandardBanner(String id, String type) {
        super(id, type);
    }

    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    public String getDescription() {
        return description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    /**
     * Returns null until setImage has been called.
     */
    public ImageData getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setAgeRestrictions(String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
