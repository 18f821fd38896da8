/*
 * Holds a status value that is fixed at construction, plus optional standard and HD icon URLs that
 * are set afterwards and stay null until then.
 */
package ru.pelraro.android.adman.models;

public class IconStatus extends AbstractModel {
    /**
     * Has no setter, so it cannot change after construction.
     */
    private String value;
    private String iconUrl;
    private String iconHDUrl;

    public IconStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getIconHDUrl() {
        return iconHDUrl;
    }

    public void setIconHDUrl(String iconHDUrl) {
        this.iconHDUrl = iconHDUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
