/*
 * Start command that carries a format wildcard string and, optionally, banners to exclude; it sets
 * no target engines.
 */
package ru.pelraro.android.adman.engines.commands;

import ru.pelraro.android.adman.models.banners.Banner;

public class AdmanStartCommand extends AbstractEngineCommand {

    public static final String TYPE = "admanStartCommand";
    private String format;
    /**
     * Null when the one-argument constructor is used, so readers must handle a missing exclusion
     * list.
     */
    private Banner[] excludeBanners;
    
    public AdmanStartCommand(String formatWildcard, Banner[] excludeBanners) {
        super(TYPE);
        this.format = formatWildcard;
        this.excludeBanners = excludeBanners;
    }
    
    public AdmanStartCommand(String formatWildcard) {
        super(TYPE);
        this.format = formatWildcard;
    }

    public Banner[] getExcludeBanners() {
        return excludeBanners;
    }

    public String getFormat() {
        return format;
    }

}
