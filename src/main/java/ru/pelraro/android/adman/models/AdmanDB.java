package ru.pelraro.android.adman.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.android.adman.enums.Stats;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.net.Sender;

/**
 * The data of one server answer: the page, the raw JSON, the sections with their banners, and the
 * handlers that send the banners' stat URLs and open their links. The answer expires after the
 * shortest positive banner timeout, in seconds.
 */
public class AdmanDB extends AbstractModel {
    private final String url;
    /**
     * Taken at construction. isExpired measures age from this moment.
     */
    private final long loadedAt = System.currentTimeMillis();
    private String html;
    private JSONObject rawData;
    private final ArrayList<Section> sections = new ArrayList<Section>();

    public AdmanDB(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    /**
     * If names repeat, the first match wins. Returns null when no section has the name.
     */
    public Section getSection(String name) {
        for (Section section : sections) {
            if (section.getName().equals(name)) {
                return section;
            }
        }
        return null;
    }

    /**
     * This is a copy, so adding to it does not add sections.
     */
    public ArrayList<Section> getSections() {
        return new ArrayList<Section>(sections);
    }

    public boolean hasBanners() {
        for (Section section : sections) {
            if (section.getBannersCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * ttl is the smallest positive banner timeout, in seconds. Zero and negative timeouts are
     * ignored, and with none the answer never expires. For example, timeouts 0, 30 and 10 give ttl
     * 10, so the answer expires once more than 10000 ms have passed.
     */
    public boolean isExpired() {
        int ttl = 0;
        for (Section section : sections) {
            for (Object banner : section.getBanners()) {
                int timeout = ((Banner) banner).getTimeout();
                if (timeout > 0 && (ttl == 0 || timeout < ttl)) {
                    ttl = timeout;
                }
            }
        }
        // 1000L makes the product a long.
        return ttl > 0 && System.currentTimeMillis() - loadedAt > ttl * 1000L;
    }

    /**
     * The banner in the named section, or in any section when the name is null.
     */
    private Banner findBanner(String bannerId, String sectionName) {
        // Sections are searched in order, and the first banner with the id wins.
        for (Section section : sections) {
            if (sectionName == null || section.getName().equals(sectionName)) {
                Banner banner = section.getBanner(bannerId);
                if (banner != null) {
                    return banner;
                }
            }
        }
        return null;
    }

    private static void sendStats(Banner banner, String type, Context context) {
        // Collects the banner's URLs whose type equals the given one exactly, in the banner's
        // order. Sender gets the list even when it is empty.
        List<String> urls = new ArrayList<String>();
        for (Stat stat : banner.getStats()) {
            if (type.equals(stat.getType())) {
                urls.add(stat.getUrl());
            }
        }
        Sender.addStat(urls, context);
    }

    /**
     * Counts the click and opens the banner: its app through the URL scheme when that app is
     * installed, else its tracking link, else its final link.
     */
    public void handleClick(Banner banner, Context context) {
        sendStats(banner, Stats.CLICK, context);
        // The tracking link is preferred over the final link.
        String link = banner.getTrackingLink() != null ? banner.getTrackingLink() : banner.getFinalLink();
        // A launch intent for the bundle id stands for the app being installed. Both the scheme
        // and the id are needed.
        if (banner.getUrlScheme() != null && banner.getBundleId() != null
                && context.getPackageManager().getLaunchIntentForPackage(banner.getBundleId()) != null) {
            link = banner.getUrlScheme();
        }
        // With no link at all, the click is still counted but nothing opens.
        if (link != null) {
            // NEW_TASK allows starting from a context that is not an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void adShowsHandler(Banner banner, Context context) {
        sendStats(banner, Stats.PLAYBACK_STARTED, context);
    }

    public void adShowsHandler(String[] bannerIds, String sectionName, Context context) {
        // Each id is looked up on its own. An unknown id is skipped without notice.
        for (String bannerId : bannerIds) {
            adShowsHandler(bannerId, sectionName, context);
        }
    }

    public void adShowsHandler(String bannerId, String sectionName, Context context) {
        Banner banner = findBanner(bannerId, sectionName);
        if (banner != null) {
            adShowsHandler(banner, context);
        }
    }

    public void adClickHandler(String bannerId, String sectionName, Context context) {
        Banner banner = findBanner(bannerId, sectionName);
        if (banner != null) {
            handleClick(banner, context);
        }
    }

    /**
     * An event of the app's own, counted at the URLs it names.
     */
    public void eventHandler(String event, String[] targetUrls, Context context) {
        // The event name is not sent. Only the URLs are counted.
        Sender.addStat(Arrays.asList(targetUrls), context);
    }
}
