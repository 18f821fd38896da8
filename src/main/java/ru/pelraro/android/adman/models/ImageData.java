package ru.pelraro.android.adman.models;

/**
 * An image of a banner: its URL and size.
 */
public class ImageData extends AbstractModel {
    private final String url;
    private final int width;
    private final int height;

    /**
     * The values are stored as given, with no check on the URL or the sizes.
     */
    public ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
