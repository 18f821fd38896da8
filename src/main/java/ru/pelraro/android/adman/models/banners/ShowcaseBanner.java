/*
 * Banner model for showcase sections, holding one showcase entry: title, description, icon and
 * coin-icon URLs in normal and HD forms, votes, coins, rating, label, paid and status strings, and
 * several display flags. It is a plain holder with no checks in any setter. The only field another
 * shown class depends on is hasNotification: ShowcaseSection reads it when a banner is added and
 * when it recomputes its own notification flag.
 */
package ru.pelraro.android.adman.models.banners;

import ru.pelraro.android.adman.models.IconStatus;

public class ShowcaseBanner extends AbstractBanner {
    /**
     * Read by ShowcaseSection.addBanner and setBannerHasNotification to decide whether the section
     * as a whole has a notification.
     */
    private boolean hasNotification;
    private boolean isItemHighlight;
    private boolean isRequireCategoryHighlight;
    private boolean isMain;
    private boolean isBanner;
    private boolean isRequireWifi;
    private boolean isSubItem;
    private IconStatus iconStatus;
    /**
     * Counts and rating start at zero and the strings at null; setters accept any value, including
     * negatives, without range checks.
     */
    private int votes;
    private int coins;
    private float rating;
    private int mrgsId;
    private String bubbleId;
    private String coinsIconUrl;
    private String coinsIconHDUrl;
    private String description;
    private String iconUrl;
    private String iconHDUrl;
    private String labelType;
    private String paidType;
    private String status;
    private String title;
    /**
     * The two coin-icon colours are the only fields with non-zero defaults, and they stay in force
     * until setCoinsIconBgColor or setCoinsIconTextColor replaces them.
     */
    private int coinsIconBgColor = 0xFFF7921E;
    private int coinsIconTextColor = 0xFFFFFFFF;

    public ShowcaseBanner(String id, String type) {
        super(id, type);
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public int getCoins() {
        return coins;
    }

    public int getCoinsIconBgColor() {
        return coinsIconBgColor;
    }

    public String getCoinsIconHDUrl() {
        return coinsIconHDUrl;
    }

    public int getCoinsIconTextColor() {
        return coinsIconTextColor;
    }

    public String getCoinsIconUrl() {
        return coinsIconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getIconHDUrl() {
        return iconHDUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabelType() {
        return labelType;
    }

    public int getMrgsId() {
        return mrgsId;
    }

    public String getPaidType() {
        return paidType;
    }

    public float getRating() {
        return rating;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getVotes() {
        return votes;
    }

    public boolean isBanner() {
        return isBanner;
    }

    /**
     * Checked by the owning ShowcaseSection when the banner is added, so set this before addBanner
     * if the section flag should turn on.
     */
    public boolean isHasNotification() {
        return hasNotification;
    }

    public boolean isItemHighlight() {
        return isItemHighlight;
    }

    public boolean isMain() {
        return isMain;
    }

    public boolean isRequireCategoryHighlight() {
        return isRequireCategoryHighlight;
    }

    public boolean isRequireWifi() {
        return isRequireWifi;
    }

    public boolean isSubItem() {
        return isSubItem;
    }

    public void setBanner(boolean isBanner) {
        this.isBanner = isBanner;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * Any int is stored as is and replaces the default; nothing checks the top byte.
     */
    public void setCoinsIconBgColor(int coinsIconBgColor) {
        this.coinsIconBgColor = coinsIconBgColor;
    }

    public void setCoinsIconHDUrl(String coinsIconHDUrl) {
        this.coinsIconHDUrl = coinsIconHDUrl;
    }

    public void setCoinsIconTextColor(int coinsIconTextColor) {
        this.coinsIconTextColor = coinsIconTextColor;
    }

    public void setCoinsIconUrl(String coinsIconUrl) {
        this.coinsIconUrl = coinsIconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Changes only this banner; the owning section's flag is not recomputed, whereas
     * ShowcaseSection.setBannerHasNotification sets this and updates the section in one step.
     */
    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public void setIconHDUrl(String iconHDUrl) {
        this.iconHDUrl = iconHDUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Setters whose parameter lacks the "is" prefix assign the field without "this.", since the
     * names differ and nothing shadows it.
     */
    public void setItemHighlight(boolean itemHighlight) {
        isItemHighlight = itemHighlight;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public void setMrgsId(int mrgsId) {
        this.mrgsId = mrgsId;
    }

    public void setPaidType(String paidType) {
        this.paidType = paidType;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRequireCategoryHighlight(boolean requireCategoryHighlight) {
        isRequireCategoryHighlight = requireCategoryHighlight;
    }

    public void setRequireWifi(boolean requireWifi) {
        isRequireWifi = requireWifi;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubItem(boolean subItem) {
        isSubItem = subItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    /**
     * Prints only title and description, so two banners with the same title and description give
     * identical strings; id and the other fields are left out.
     */
    @Override
    public String toString() {
        return "ShowcaseBanner{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
