package ru.pelraro.android.adman.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.pelraro.android.adman.models.IconStatus;
import ru.pelraro.android.adman.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;

/**
 * One showcase banner: its icon, title, description, rating with votes, coins in their colours,
 * its label and status icon, and a notification mark while the banner has one.
 */
public class ShowcaseBannerView extends LinearLayout {
    private final ShowcaseBanner banner;
    private final ShowcaseSection section;
    private final TextView notification;
    private boolean viewed;

    public ShowcaseBannerView(ShowcaseBanner banner, ShowcaseSection section, Context context) {
        super(context);
        this.banner = banner;
        this.section = section;
        // HD icons only above density 1, so the plain ones are used until device params are
        // collected.
        boolean hd = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity() > 1;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Scaled by density: at density 2, 56 dp is 112 px.
        int size = dp(56);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        CacheImageView icon = new CacheImageView(context);
        icon.setImageUrl(hd ? banner.getIconHDUrl() : banner.getIconUrl());
        addView(icon, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        texts.addView(text(banner.getTitle(), 16, Color.BLACK));
        texts.addView(text(banner.getDescription(), 13, Color.DKGRAY));
        // The row is hidden when the rating is 0 or less. Locale.US keeps the decimal point, as in
        // "★ 4.5 (120)".
        if (banner.getRating() > 0) {
            texts.addView(text(String.format(Locale.US, "★ %.1f (%d)", banner.getRating(), banner.getVotes()), 12, Color.GRAY));
        }
        if (banner.getLabelType() != null) {
            texts.addView(text(banner.getLabelType(), 12, Color.GRAY));
        }
        // Width 0 with weight 1 gives the texts all the remaining space, so the icons beside them
        // keep their size.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Looked up only when the banner has a status; when the lookup gives null, no icon is
        // added.
        IconStatus status = banner.getStatus() != null ? section.getIconStatus(banner.getStatus()) : null;
        if (status != null) {
            CacheImageView statusIcon = new CacheImageView(context);
            statusIcon.setImageUrl(hd ? status.getIconHDUrl() : status.getIconUrl());
            addView(statusIcon, new LayoutParams(dp(24), dp(24)));
        }
        // Shown only when positive, for example "+5".
        if (banner.getCoins() > 0) {
            TextView coins = text("+" + banner.getCoins(), 13, banner.getCoinsIconTextColor());
            coins.setBackgroundColor(banner.getCoinsIconBgColor());
            coins.setPadding(pad, pad / 2, pad, pad / 2);
            addView(coins);
        }
        // Always created, even when hidden, so that removeNotification has a view to hide; GONE
        // takes up no space.
        notification = text("!", 13, Color.WHITE);
        notification.setBackgroundColor(Color.RED);
        notification.setGravity(Gravity.CENTER);
        notification.setVisibility(banner.isHasNotification() ? VISIBLE : GONE);
        addView(notification, new LayoutParams(dp(20), dp(20)));
    }

    private int dp(int value) {
        // The float is truncated: 8 dp at density 1.5 gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    public ShowcaseBanner getBanner() {
        return banner;
    }

    public ShowcaseSection getSection() {
        return section;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    /**
     * Clears the banner's notification and its mark.
     */
    public void removeNotification() {
        // The section is updated as well as the view, so the cleared state outlives this view.
        section.setBannerHasNotification(banner.getId(), false);
        notification.setVisibility(View.GONE);
    }
}
