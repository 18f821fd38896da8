/*
 * Banner for the fullscreen section: on top of the shared banner data it holds separate landscape
 * and portrait images and a flag for whether closing is allowed.
 */
package ru.pelraro.android.adman.models.banners;

import ru.pelraro.android.adman.models.ImageData;

public class FullscreenBanner extends AbstractBanner {
    /**
     * Starts true, so a banner can be closed unless setAllowClose(false) is called; both images
     * stay null until their setters run.
     */
    private boolean allowClose = true;
    private ImageData landscapeImage;
    private ImageData portraitImage;

    public FullscreenBanner(String id, String type) {
        super(id, type);
    }

    public ImageData getLandscapeImage() {
        return landscapeImage;
    }

    public ImageData getPortraitImage() {
        return portraitImage;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setLandscapeImage(ImageData landscapeImage) {
        this.landscapeImage = landscapeImage;
    }

    public void setPortraitImage(ImageData portraitImage) {
        this.portraitImage = portraitImage;
    }
}
