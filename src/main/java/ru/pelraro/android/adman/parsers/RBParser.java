/*
 * Turns a decoded ad response into sections and banners stored in an AdmanDB. The parse method
 * copies any "html_wrapper" string into the store, then walks the top-level keys, keeps those that
 * Sections recognises as a section type, and fills each section through parseSectionObject, which
 * applies the settings and then the banners. Each banner gets its common fields first, then the
 * fields of its own subclass, then its statistics entries. Bad banners, settings, icon statuses
 * and statistics entries are logged and reported through Sender, and only the item that failed is
 * skipped. The parse method also removes from the JSON object every recognised section that was
 * not requested or ended up with no banners. checkVersion is a separate test that the caller runs
 * on its own.
 */
package ru.pelraro.android.adman.parsers;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.enums.Sections;
import ru.pelraro.android.adman.factories.SectionsFactory;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.IconStatus;
import ru.pelraro.android.adman.models.ImageData;
import ru.pelraro.android.adman.models.Stat;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.FullscreenBanner;
import ru.pelraro.android.adman.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.models.banners.StandardBanner;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.net.Sender;

public class RBParser {
    /**
     * Major version number that checkVersion accepts; any minor part after the dot is ignored.
     */
    public static final int VERSION = 2;

    private RBParser() {
    }

    /**
     * Reads "version" as a string and compares the digits before the first dot with VERSION in
     * base 10. For example, "2.0" and "2.13" pass, while "3.0" fails, "2" fails because it has no
     * dot, and "v2.1" fails when parsing throws. A missing key also returns false through the
     * JSONException branch.
     */
    public static boolean checkVersion(JSONObject json) {
        String version;
        try {
            version = json.getString("version");
            Tracer.d("json version: " + version);
        } catch (JSONException ex) {
            return false;
        }

        // The check must be strictly positive, so a string that starts with the dot (such as ".5")
        // is rejected: it has no major part to parse.
        int versionDelimPos = version.indexOf(".");
        if (versionDelimPos > 0) {
            String majorVersionStr = version.substring(0, versionDelimPos);
            try {
                int majorVersion = Integer.parseInt(majorVersionStr, 10);
                if (majorVersion == VERSION) {
                    return true;
                }
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Fills adman from json and changes json in place. An empty sectionNames list means every
     * recognised section is wanted; otherwise only the listed names are parsed. Per-item errors
     * are reported and absorbed further down. A section value that is not an object, or a settings
     * or banners value of the wrong type, throws JSONException out of this method and stops the
     * loop part way.
     */
    public static void parse(JSONObject json, AdmanDB adman, ArrayList<String> sectionNames, Context context) throws JSONException {
        // The wrapper is taken out before names() is read, so it is never treated as a candidate
        // section and is absent from json from then on.
        if (json.has(JSONToken.HTML_WRAPPER)) {
            String html = json.getString(JSONToken.HTML_WRAPPER);
            adman.setHtml(html);
            json.remove(JSONToken.HTML_WRAPPER);
        }
        adman.setRawData(json);
        // The names array is built before the loop removes any keys, so the removals below do not
        // shift or shorten the list being iterated.
        JSONArray sectionsNames = json.names();
        if (sectionsNames != null) {
            int length = sectionsNames.length();
            int count = sectionNames.size();
            for (int j = 0; j < length; j++) {
                String sectionName = sectionsNames.getString(j);
                // Keys that are not a known section type are neither parsed nor removed, so they
                // stay in json.
                if (Sections.getSectionType(sectionName) != null) {
                    boolean need = true;
                    // A count of zero turns off filtering: need stays true for every recognised
                    // section.
                    if (count > 0) {
                        need = sectionNames.contains(sectionName);
                    }
                    if (need) {
                        JSONObject sectionJson = json.getJSONObject(sectionName);
                        // The index stays -1 when the key is missing or its value cannot be read
                        // as an int; a bad value is reported, and the section is still built.
                        int index = -1;
                        if (sectionJson.has(JSONToken.INDEX)) {
                            try {
                                index = sectionJson.getInt(JSONToken.INDEX);
                            } catch (JSONException e) {
                                String msg = "Section parse error: invalid index value, section name: " + sectionName;
                                Tracer.d(msg + " message: " + e.getMessage());
                                Sender.addMessage(msg, RBParser.class.getName(), 40, e.getClass().getSimpleName(), adman.getUrl(), context);
                            }
                        }
                        // The factory picks the Section subclass from the name, and that choice
                        // decides whether settings are applied and which banner classes
                        // createBanner produces.
                        Section section = SectionsFactory.getSection(sectionName, index);
                        parseSectionObject(section, sectionJson, adman.getUrl(), context);
                        // A section is kept only when at least one banner survived parsing. An
                        // empty or fully invalid "banners" array drops the whole section from both
                        // adman and json.
                        if (section.getBannersCount() > 0) {
                            adman.addSection(section);
                        } else {
                            json.remove(sectionName);
                        }
                    } else {
                        json.remove(sectionName);
                    }
                }
            }
        }
    }

    /**
     * Copies the fields that every banner type shares. Missing keys leave the banner untouched.
     * field is set to each key before it is read, so a value of the wrong type (for example, a
     * non-numeric "timeout") produces a ParseException that names the key that failed. Setters
     * called before the failure have already changed the banner.
     */
    private static void parseBanner(Banner banner, JSONObject json) throws ParseException {
        String field = null;
        try {
            field = JSONTokenBanner.BUNDLE_ID;
            if (json.has(JSONTokenBanner.BUNDLE_ID)) {
                banner.setBundleId(json.getString(JSONTokenBanner.BUNDLE_ID));
            }
            field = JSONTokenBanner.TRACKING_LINK;
            if (json.has(JSONTokenBanner.TRACKING_LINK)) {
                banner.setTrackingLink(json.getString(JSONTokenBanner.TRACKING_LINK));
            }
            field = JSONTokenBanner.FINAL_LINK;
            if (json.has(JSONTokenBanner.FINAL_LINK)) {
                banner.setFinalLink(json.getString(JSONTokenBanner.FINAL_LINK));
            }
            field = JSONTokenBanner.TIMEOUT;
            if (json.has(JSONTokenBanner.TIMEOUT)) {
                banner.setTimeout(json.getInt(JSONTokenBanner.TIMEOUT));
            }
            field = JSONTokenBanner.URL_SCHEME;
            if (json.has(JSONTokenBanner.URL_SCHEME)) {
                banner.setUrlScheme(json.getString(JSONTokenBanner.URL_SCHEME));
            }
            field = JSONTokenBanner.WIDTH;
            if (json.has(JSONTokenBanner.WIDTH)) {
                banner.setWidth(json.getInt(JSONTokenBanner.WIDTH));
            }
            field = JSONTokenBanner.HEIGHT;
            if (json.has(JSONTokenBanner.HEIGHT)) {
                banner.setHeight(json.getInt(JSONTokenBanner.HEIGHT));
            }
        } catch (JSONException e) {
            throw new ParseException(field, e.getMessage());
        }
    }

    /**
     * Each statistics entry is handled on its own, so one bad entry is reported and the loop moves
     * on to the next. Entries that lack "type" or "url" are skipped without a report. field stays
     * null when element i is not an object, and the report then shows only the banner id.
     */
    private static void parseBannerStats(Banner banner, JSONArray json, String url, Context context) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            String field = null;
            try {
                JSONObject statsJson = json.getJSONObject(i);
                if (statsJson.has(JSONTokenBanner.TYPE) && statsJson.has(JSONTokenBanner.URL)) {
                    field = JSONTokenBanner.TYPE;
                    String type = statsJson.getString(JSONTokenBanner.TYPE);
                    field = JSONTokenBanner.URL;
                    String statUrl = statsJson.getString(JSONTokenBanner.URL);
                    Stat stat = new Stat(type, statUrl);
                    banner.addStat(stat);
                }
            } catch (JSONException e) {
                String msg = "Banner stats parse error" + " bannerID:" + banner.getId();
                if (field != null) {
                    msg = msg + " field:" + field;
                }
                Tracer.d(msg + " message: " + e.getMessage());
                Sender.addMessage(msg, RBParser.class.getName(), 30, e.getClass().getSimpleName(), url, context);
            }
        }
    }

    /**
     * Builds one banner per array element. The id comes from "id" and falls back to "bannerID"
     * only when "id" is absent. An id already present in the section is skipped without a report,
     * so the first occurrence wins. Any exception is caught for that element alone and reported
     * with the id and field known at that point; the loop then moves on.
     */
    private static void parseBanners(JSONArray json, Section section, String url, Context context) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            String field = null;
            String bannerId = null;
            try {
                JSONObject bannerJson = json.getJSONObject(i);
                field = JSONTokenBanner.ID;
                if (bannerJson.has(JSONTokenBanner.ID)) {
                    bannerId = bannerJson.getString(JSONTokenBanner.ID);
                } else {
                    field = JSONTokenBanner.BANNER_ID;
                    if (bannerJson.has(JSONTokenBanner.BANNER_ID)) {
                        bannerId = bannerJson.getString(JSONTokenBanner.BANNER_ID);
                    }
                }
                // Banners with an id that is already in the section fall through both branches and
                // are ignored without a report.
                if (bannerId != null && section.getBanner(bannerId) == null) {
                    field = JSONTokenBanner.TYPE;
                    String type = null;
                    if (bannerJson.has(JSONTokenBanner.TYPE)) {
                        type = bannerJson.getString(JSONTokenBanner.TYPE);
                    }
                    // The type string, which may be null, is passed to the section, and the
                    // section decides the concrete Banner subclass. The instanceof chain below
                    // then dispatches on the class returned, not on the string.
                    Banner banner = section.createBanner(bannerId, type);
                    parseBanner(banner, bannerJson);
                    // Subclasses other than these three receive only the common fields from
                    // parseBanner.
                    if (banner instanceof StandardBanner) {
                        parseStandardBanner((StandardBanner) banner, bannerJson);
                    } else if (banner instanceof ShowcaseBanner) {
                        parseShowcaseBanner((ShowcaseBanner) banner, bannerJson);
                    } else if (banner instanceof FullscreenBanner) {
                        parseFullscreenBanner((FullscreenBanner) banner, bannerJson);
                    }
                    field = JSONTokenBanner.STATISTICS;
                    if (bannerJson.has(JSONTokenBanner.STATISTICS)) {
                        parseBannerStats(banner, bannerJson.getJSONArray(JSONTokenBanner.STATISTICS), url, context);
                    }
                    // The banner is added only after every parsing step has succeeded. If a step
                    // throws, the partly filled banner is discarded and never reaches the section.
                    section.addBanner(banner);
                } else if (bannerId == null) {
                    Tracer.d("Banner parse error: no banner id");
                    Sender.addMessage("Banner parse error: no banner id", RBParser.class.getName(), 30, null, url, context);
                }
            } catch (Exception e) {
                String msg = "Banner parse error";
                if (bannerId != null) {
                    msg = msg + " bannerID:" + bannerId;
                }
                // The local field is left at "type" once createBanner runs, so the field carried
                // by a ParseException is the more precise one and replaces it.
                if (e instanceof ParseException) {
                    field = ((ParseException)e).field;
                }
                if (field != null) {
                    msg = msg + " field:" + field;
                }
                Tracer.d(msg + " message: " + e.getMessage());
                Sender.addMessage(msg, RBParser.class.getName(), 30, e.getClass().getSimpleName(), url, context);
            }
        }
    }

    /**
     * Reads allowClose and the two orientation objects. An orientation image is stored only when
     * imageLink is present and both width and height are greater than zero. For example, a
     * portrait object with width 320 and no height leaves the portrait image unset, and no error
     * is raised. Errors inside a nested object are reported under the key of that orientation.
     */
    private static void parseFullscreenBanner(FullscreenBanner banner, JSONObject json) throws ParseException {
        String field = null;
        try {
            field = JSONTokenBanner.ALLOW_CLOSE;
            if (json.has(JSONTokenBanner.ALLOW_CLOSE)) {
                banner.setAllowClose(json.getBoolean(JSONTokenBanner.ALLOW_CLOSE));
            }
            field = JSONTokenBanner.PORTRAIT;
            if (json.has(JSONTokenBanner.PORTRAIT)) {
                JSONObject portraitJson = json.getJSONObject(JSONTokenBanner.PORTRAIT);
                String imageLink = portraitJson.has(JSONTokenBanner.IMAGE_LINK) ? portraitJson.getString(JSONTokenBanner.IMAGE_LINK) : null;
                int width = portraitJson.has(JSONTokenBanner.WIDTH) ? portraitJson.getInt(JSONTokenBanner.WIDTH) : 0;
                int height = portraitJson.has(JSONTokenBanner.HEIGHT) ? portraitJson.getInt(JSONTokenBanner.HEIGHT) : 0;
                if (imageLink != null && width > 0 && height > 0) {
                    ImageData image = new ImageData(imageLink, width, height);
                    banner.setPortraitImage(image);
                }
            }
            field = JSONTokenBanner.LANDSCAPE;
            if (json.has(JSONTokenBanner.LANDSCAPE)) {
                JSONObject landscapeJson = json.getJSONObject(JSONTokenBanner.LANDSCAPE);
                String imageLink = landscapeJson.has(JSONTokenBanner.IMAGE_LINK) ? landscapeJson.getString(JSONTokenBanner.IMAGE_LINK) : null;
                int width = landscapeJson.has(JSONTokenBanner.WIDTH) ? landscapeJson.getInt(JSONTokenBanner.WIDTH) : 0;
                int height = landscapeJson.has(JSONTokenBanner.HEIGHT) ? landscapeJson.getInt(JSONTokenBanner.HEIGHT) : 0;
                if (imageLink != null && width > 0 && height > 0) {
                    ImageData image = new ImageData(imageLink, width, height);
                    banner.setLandscapeImage(image);
                }
            }
        } catch (JSONException e) {
            throw new ParseException(field, e.getMessage());
        }
    }

    /**
     * Each icon status needs "value"; entries without it are skipped without a report. The icon
     * URLs are optional. A failure in one entry is reported with the section name, the value (if
     * it was read) and the field, and the remaining entries are still processed.
     */
    private static void parseIconStatuses(JSONArray json, ShowcaseSection section, String url, Context context) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            String field = null;
            String value = null;
            try {
                JSONObject iconStatusJson = json.getJSONObject(i);
                field = JSONTokenSettings.VALUE;
                if (iconStatusJson.has(JSONTokenSettings.VALUE)) {
                    value = iconStatusJson.getString(JSONTokenSettings.VALUE);
                    // The status is added only after both URL keys have been read, so an entry
                    // whose "icon" is not readable as a string is dropped whole.
                    IconStatus status = new IconStatus(value);
                    field = JSONTokenSettings.ICON;
                    if (iconStatusJson.has(JSONTokenSettings.ICON)) {
                        status.setIconUrl(iconStatusJson.getString(JSONTokenSettings.ICON));
                    }
                    field = JSONTokenSettings.ICON_HD;
                    if (iconStatusJson.has(JSONTokenSettings.ICON_HD)) {
                        status.setIconHDUrl(iconStatusJson.getString(JSONTokenSettings.ICON_HD));
                    }
                    section.addIconStatus(status);
                }
            } catch (JSONException e) {
                String msg = "Icon status parse error" + " section name:" + section.getName();
                if (value != null) {
                    msg = msg + " value:" + value;
                }
                if (field != null) {
                    msg = msg + " field:" + field;
                }
                Tracer.d(msg + " message: " + e.getMessage());
                Sender.addMessage(msg, RBParser.class.getName(), 30, e.getClass().getSimpleName(), url, context);
            }
        }
    }

    /**
     * Settings are read before banners and are applied only when the section is a ShowcaseSection;
     * for other section types they are read and ignored. A problem inside the settings is absorbed
     * by parseSettingsObject. A "settings" value that is not an object, or a "banners" value that
     * is not an array, propagates to parse.
     */
    private static void parseSectionObject(Section section, JSONObject json, String url, Context context) throws JSONException {
        if (json.has(JSONToken.SETTINGS)) {
            JSONObject settingsJson = json.getJSONObject(JSONToken.SETTINGS);
            if (section instanceof ShowcaseSection) {
                parseSettingsObject(settingsJson, (ShowcaseSection) section, url, context);
            }
        }
        if (json.has(JSONToken.BANNERS)) {
            parseBanners(json.getJSONArray(JSONToken.BANNERS), section, url, context);
        }
        // A bad "debug" block is dropped with no report. Its "url" becomes the info URL of the
        // section.
        if (json.has(JSONToken.DEBUG)) {
            try {
                JSONObject debugJson = json.getJSONObject(JSONToken.DEBUG);
                if (debugJson.has(JSONTokenBanner.URL)) {
                    section.setInfoUrl(debugJson.getString(JSONTokenBanner.URL));
                }
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    /**
     * Applies the settings fields in a fixed order, and the first failure stops the ones after it
     * while keeping those already set. Icon status errors are absorbed inside parseIconStatuses,
     * so only an "icon_status" value that is not an array reaches this catch.
     */
    private static void parseSettingsObject(JSONObject json, ShowcaseSection section, String url, Context context) {
        String field = null;
        try {
            field = JSONTokenSettings.TITLE;
            if (json.has(JSONTokenSettings.TITLE)) {
                section.setTitle(json.getString(JSONTokenSettings.TITLE));
            }
            field = JSONTokenSettings.ICON;
            if (json.has(JSONTokenSettings.ICON)) {
                section.setIconUrl(json.getString(JSONTokenSettings.ICON));
            }
            field = JSONTokenSettings.ICON_HD;
            if (json.has(JSONTokenSettings.ICON_HD)) {
                section.setIconHDUrl(json.getString(JSONTokenSettings.ICON_HD));
            }
            field = JSONTokenSettings.BUBBLE_ICON;
            if (json.has(JSONTokenSettings.BUBBLE_ICON)) {
                section.setBubbleIconUrl(json.getString(JSONTokenSettings.BUBBLE_ICON));
            }
            field = JSONTokenSettings.BUBBLE_ICON_HD;
            if (json.has(JSONTokenSettings.BUBBLE_ICON_HD)) {
                section.setBubbleIconHDUrl(json.getString(JSONTokenSettings.BUBBLE_ICON_HD));
            }
            field = JSONTokenSettings.LABEL_ICON;
            if (json.has(JSONTokenSettings.LABEL_ICON)) {
                section.setLabelIconUrl(json.getString(JSONTokenSettings.LABEL_ICON));
            }
            field = JSONTokenSettings.LABEL_ICON_HD;
            if (json.has(JSONTokenSettings.LABEL_ICON_HD)) {
                section.setLabelIconHDUrl(json.getString(JSONTokenSettings.LABEL_ICON_HD));
            }
            field = JSONTokenSettings.ICON_STATUS;
            if (json.has(JSONTokenSettings.ICON_STATUS)) {
                parseIconStatuses(json.getJSONArray(JSONTokenSettings.ICON_STATUS), section, url, context);
            }
        } catch (JSONException e) {
            String msg = "Section settings parse error" + " section name:" + section.getName();
            msg = msg + " field:" + field;
            Tracer.d(msg + " message: " + e.getMessage());
            Sender.addMessage(msg, RBParser.class.getName(), 30, e.getClass().getSimpleName(), url, context);
        }
    }

    /**
     * Catches Throwable rather than only JSONException because Color.parseColor throws
     * IllegalArgumentException for a colour string it does not recognise. Any such failure becomes
     * a ParseException naming the field, which makes parseBanners drop the whole banner.
     */
    private static void parseShowcaseBanner(ShowcaseBanner banner, JSONObject json) throws ParseException {
        String field = null;
        try {
            field = JSONTokenBanner.HAS_NOTIFICATION;
            if (json.has(JSONTokenBanner.HAS_NOTIFICATION)) {
                banner.setHasNotification(json.getBoolean(JSONTokenBanner.HAS_NOTIFICATION));
            }
            field = JSONTokenBanner.BANNER;
            if (json.has(JSONTokenBanner.BANNER)) {
                banner.setBanner(json.getBoolean(JSONTokenBanner.BANNER));
            }
            field = JSONTokenBanner.BUBBLE_ID;
            if (json.has(JSONTokenBanner.BUBBLE_ID)) {
                banner.setBubbleId(json.getString(JSONTokenBanner.BUBBLE_ID));
            }
            field = JSONTokenBanner.REQUIRE_CATEGORY_HIGHLIGHT;
            if (json.has(JSONTokenBanner.REQUIRE_CATEGORY_HIGHLIGHT)) {
                banner.setRequireCategoryHighlight(json.getBoolean(JSONTokenBanner.REQUIRE_CATEGORY_HIGHLIGHT));
            }
            field = JSONTokenBanner.ICON;
            if (json.has(JSONTokenBanner.ICON)) {
                banner.setIconUrl(json.getString(JSONTokenBanner.ICON));
            }
            field = JSONTokenBanner.ICON_HD;
            if (json.has(JSONTokenBanner.ICON_HD)) {
                banner.setIconHDUrl(json.getString(JSONTokenBanner.ICON_HD));
            }
            field = JSONTokenBanner.ITEM_HIGHLIGHT;
            if (json.has(JSONTokenBanner.ITEM_HIGHLIGHT)) {
                banner.setItemHighlight(json.getBoolean(JSONTokenBanner.ITEM_HIGHLIGHT));
            }
            field = JSONTokenBanner.MAIN;
            if (json.has(JSONTokenBanner.MAIN)) {
                banner.setMain(json.getBoolean(JSONTokenBanner.MAIN));
            }
            field = JSONTokenBanner.MRGS_ID;
            if (json.has(JSONTokenBanner.MRGS_ID)) {
                banner.setMrgsId(json.getInt(JSONTokenBanner.MRGS_ID));
            }
            field = JSONTokenBanner.VOTES;
            if (json.has(JSONTokenBanner.VOTES)) {
                banner.setVotes(json.getInt(JSONTokenBanner.VOTES));
            }
            field = JSONTokenBanner.RATING;
            if (json.has(JSONTokenBanner.RATING)) {
                // The rating is read as a double and narrowed to float, so a value such as 4.35 is
                // stored at float precision.
                banner.setRating((float)json.getDouble(JSONTokenBanner.RATING));
            }
            field = JSONTokenBanner.REQUIRE_WIFI;
            if (json.has(JSONTokenBanner.REQUIRE_WIFI)) {
                banner.setRequireWifi(json.getBoolean(JSONTokenBanner.REQUIRE_WIFI));
            }
            field = JSONTokenBanner.TITLE;
            if (json.has(JSONTokenBanner.TITLE)) {
                banner.setTitle(json.getString(JSONTokenBanner.TITLE));
            }
            field = JSONTokenBanner.DESCRIPTION;
            if (json.has(JSONTokenBanner.DESCRIPTION)) {
                banner.setDescription(json.getString(JSONTokenBanner.DESCRIPTION));
            }
            field = JSONTokenBanner.LABEL_TYPE;
            if (json.has(JSONTokenBanner.LABEL_TYPE)) {
                banner.setLabelType(json.getString(JSONTokenBanner.LABEL_TYPE));
            }
            field = JSONTokenBanner.STATUS;
            if (json.has(JSONTokenBanner.STATUS)) {
                banner.setStatus(json.getString(JSONTokenBanner.STATUS));
            }
            field = JSONTokenBanner.PAID_TYPE;
            if (json.has(JSONTokenBanner.PAID_TYPE)) {
                banner.setPaidType(json.getString(JSONTokenBanner.PAID_TYPE));
            }
            field = JSONTokenBanner.SUB_ITEM;
            if (json.has(JSONTokenBanner.SUB_ITEM)) {
                banner.setSubItem(json.getBoolean(JSONTokenBanner.SUB_ITEM));
            }
            field = JSONTokenBanner.COINS;
            if (json.has(JSONTokenBanner.COINS)) {
                banner.setCoins(json.getInt(JSONTokenBanner.COINS));
            }
            field = JSONTokenBanner.COINS_ICON;
            if (json.has(JSONTokenBanner.COINS_ICON)) {
                banner.setCoinsIconUrl(json.getString(JSONTokenBanner.COINS_ICON));
            }
            field = JSONTokenBanner.COINS_ICON_HD;
            if (json.has(JSONTokenBanner.COINS_ICON_HD)) {
                banner.setCoinsIconHDUrl(json.getString(JSONTokenBanner.COINS_ICON_HD));
            }
            field = JSONTokenBanner.COINS_ICON_BGCOLOR;
            if (json.has(JSONTokenBanner.COINS_ICON_BGCOLOR)) {
                // Color.parseColor takes a string such as "#RRGGBB" or "#AARRGGBB" and converts it
                // to a packed int. Any other format throws, and the throw is caught by the
                // Throwable handler above.
                banner.setCoinsIconBgColor(Color.parseColor(json.getString(JSONTokenBanner.COINS_ICON_BGCOLOR)));
            }
            field = JSONTokenBanner.COINS_ICON_TEXTCOLOR;
            if (json.has(JSONTokenBanner.COINS_ICON_TEXTCOLOR)) {
                banner.setCoinsIconTextColor(Color.parseColor(json.getString(JSONTokenBanner.COINS_ICON_TEXTCOLOR)));
            }
        } catch (Throwable e) {
            throw new ParseException(field, e.getMessage());
        }
    }

    /**
     * Unlike the fullscreen banner, the image fields here sit at the top level under imageLink,
     * imageWidth and imageHeight. The image is set only when a link is present and both sizes are
     * positive; for example, an imageWidth of 0 leaves the banner with no image.
     */
    private static void parseStandardBanner(StandardBanner banner, JSONObject json) throws ParseException {
        String field = null;
        try {
            field = JSONTokenBanner.TITLE;
            if (json.has(JSONTokenBanner.TITLE)) {
                banner.setTitle(json.getString(JSONTokenBanner.TITLE));
            }
            field = JSONTokenBanner.DESCRIPTION;
            if (json.has(JSONTokenBanner.DESCRIPTION)) {
                banner.setDescription(json.getString(JSONTokenBanner.DESCRIPTION));
            }
            field = JSONTokenBanner.DISCLAIMER;
            if (json.has(JSONTokenBanner.DISCLAIMER)) {
                banner.setDisclaimer(json.getString(JSONTokenBanner.DISCLAIMER));
            }
            field = JSONTokenBanner.AGE_RESTRICTIONS;
            if (json.has(JSONTokenBanner.AGE_RESTRICTIONS)) {
                banner.setAgeRestrictions(json.getString(JSONTokenBanner.AGE_RESTRICTIONS));
            }

            field = JSONTokenBanner.IMAGE_LINK;
            String imageLink = json.has(JSONTokenBanner.IMAGE_LINK) ? json.getString(JSONTokenBanner.IMAGE_LINK) : null;
            field = JSONTokenBanner.IMAGE_WIDTH;
            int width = json.has(JSONTokenBanner.IMAGE_WIDTH) ? json.getInt(JSONTokenBanner.IMAGE_WIDTH) : 0;
            field = JSONTokenBanner.IMAGE_HEIGHT;
            int height = json.has(JSONTokenBanner.IMAGE_HEIGHT) ? json.getInt(JSONTokenBanner.IMAGE_HEIGHT) : 0;
            if (imageLink != null && width > 0 && height > 0) {
                ImageData image = new ImageData(imageLink, width, height);
                banner.setImage(image);
            }
        } catch (JSONException e) {
            throw new ParseException(field, e.getMessage());
        }
    }

    /**
     * Carries the JSON key being read when parsing failed, so that parseBanners can report which
     * field broke the banner.
     */
    private static class ParseException extends Exception {
        public final String field;

        public ParseException(String field, String message) {
            super(message);
            this.field = field;
        }
    }

    /**
     * Keys of the top-level object and of each section object.
     */
    private interface JSONToken {
        String HTML_WRAPPER = "html_wrapper";
        String BANNERS = "banners";
        String SETTINGS = "settings";
        String DEBUG = "debug";
        String INDEX = "index";
    }

    /**
     * Keys of a section settings object. VALUE, ICON and ICON_HD are also read inside each
     * icon_status entry.
     */
    private interface JSONTokenSettings {
        String TITLE = "title";
        String ICON = "icon";
        String ICON_HD = "icon_hd";
        String BUBBLE_ICON = "bubble_icon";
        String BUBBLE_ICON_HD = "bubble_icon_hd";
        String LABEL_ICON = "label_icon";
        String LABEL_ICON_HD = "label_icon_hd";
        String ICON_STATUS = "icon_status";
        String VALUE = "value";
    }

    /**
     * Keys of a banner object. Matching is case-sensitive, so "Banner" and "Main" must arrive with
     * their capital letters to be read. WIDTH and HEIGHT are used both at the banner level and
     * inside the fullscreen orientation objects.
     */
    private interface JSONTokenBanner {
        String ID = "id";
        String BANNER_ID = "bannerID";
        String TYPE = "type";
        String BUNDLE_ID = "bundle_id";
        String TITLE = "title";
        String DESCRIPTION = "description";
        String DISCLAIMER = "disclaimer";
        String AGE_RESTRICTIONS = "ageRestrictions";
        String ALLOW_CLOSE = "allowClose";
        String HAS_NOTIFICATION = "hasNotification";
        String BANNER = "Banner";
        String BUBBLE_ID = "bubble_id";
        String REQUIRE_CATEGORY_HIGHLIGHT = "RequireCategoryHighlight";
        String ICON = "icon";
        String ICON_HD = "icon_hd";
        String ITEM_HIGHLIGHT = "ItemHighlight";
        String MAIN = "Main";
        String MRGS_ID = "mrgs_id";
        String VOTES = "votes";
        String RATING = "rating";
        String REQUIRE_WIFI = "RequireWifi";
        String LABEL_TYPE = "labelType";
        String STATUS = "status";
        String PAID_TYPE = "paidType";
        String LANDSCAPE = "landscape";
        String PORTRAIT = "portrait";
        String IMAGE_LINK = "imageLink";
        String WIDTH = "width";
        String HEIGHT = "height";
        String IMAGE_WIDTH = "imageWidth";
        String IMAGE_HEIGHT = "imageHeight";
        String TRACKING_LINK = "trackingLink";
        String FINAL_LINK = "finalLink";
        String TIMEOUT = "timeout";
        String URL_SCHEME = "urlscheme";
        String URL = "url";
        String SUB_ITEM = "subitem";
        String STATISTICS = "statistics";
        String COINS = "coins";
        String COINS_ICON = "coins_icon";
        String COINS_ICON_HD = "coins_icon_hd";
        String COINS_ICON_BGCOLOR = "coins_icon_bgcolor";
        String COINS_ICON_TEXTCOLOR = "coins_icon_textcolor";
    }
}
