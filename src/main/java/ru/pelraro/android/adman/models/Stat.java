package ru.pelraro.android.adman.models;

/**
 * A statistics URL of a banner and the event it counts (playbackStarted, click).
 */
public class Stat extends AbstractModel {
    private final String type;
    private final String url;

    /**
     * type must equal a Stats name exactly, case included, to be sent.
     */
    public Stat(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
