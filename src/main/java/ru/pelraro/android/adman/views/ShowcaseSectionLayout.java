/*
 * Shows a vertical scrolling list of showcase banners and marks each banner view as viewed the
 * first time at least half its height is found visible. setSection builds one ShowcaseBannerView
 * for each banner of the section, skipping excluded ones, and sends their clicks on to the click
 * listener set from outside. Visibility is checked again on attach, on every global layout and on
 * every scroll. The banners that became viewed in one check are handed together to the layout
 * listener. The global layout listener is registered on attach and removed on detach or by
 * removeBanners.
 */
package ru.pelraro.android.adman.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;

public class ShowcaseSectionLayout extends ScrollView implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    public interface BannerLayoutListener {
        public void onBannersShown(List<Banner> banners);
    }

    private ShowcaseSection currentSection;
    private LinearLayout bannersLayout;
    private View.OnClickListener bannerClickListener;
    private BannerLayoutListener bannerLayoutListener;
    private ViewTreeObserver viewTreeObserver;


    public ShowcaseSectionLayout(Context context) {
        super(context);
        initLayout(context);

        setVerticalFadingEdgeEnabled(false);
        setBackgroundColor(Color.WHITE);
    }

    private void initLayout(Context context) {
        bannersLayout = new LinearLayout(context);
        addView(bannersLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


        bannersLayout.setOrientation(LinearLayout.VERTICAL);
        bannersLayout.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Casts every child to ShowcaseBannerView, so only such views may go into bannersLayout, and
     * setSection adds only those. getHitRect gives this scroll view's own rectangle, whose height
     * is the viewport height. A child counts when part of it is visible or when it is taller than
     * the viewport. Example: a 200 px banner with 120 px on screen passes 120 >= 100 and is marked
     * viewed, while with 80 px visible it waits for a later check.
     */
    private void countVisibleBanners() {
        Rect commonRect = new Rect();
        Rect rect = new Rect();
        getHitRect(rect);

        List<Banner> shown = new ArrayList<Banner>();
        boolean visible;
        for (int i = 0; i < bannersLayout.getChildCount(); i++) {
            ShowcaseBannerView child = (ShowcaseBannerView) bannersLayout.getChildAt(i);
            //баннер считается просмотренным, если видна хотя бы половина его высоты
            visible = false;
            if (!child.isViewed()) {
                visible = child.getLocalVisibleRect(commonRect);
            }

            // A viewed child is skipped, so the height test below reads this child's own rectangle.
            if (!child.isViewed() && (visible || rect.height() < child.getHeight())) {
                if (commonRect.height() >= child.getHeight() / 2) {
                    child.setViewed(true);
                    shown.add(child.getBanner());
                }
            }
        }

        // The listener is called only when at least one banner became viewed in this pass, and it
        // gets just those banners in layout order.
        if (shown.size() > 0 && null != bannerLayoutListener) {
            bannerLayoutListener.onBannersShown(shown);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countVisibleBanners();
        // Keeps the observer taken at attach so that the same one is used when the listener is
        // removed.
        viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registered again when the view is attached again.
        if (null != viewTreeObserver && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks from banner views are passed on, and the banner view itself is handed to the
        // listener.
        if (v instanceof ShowcaseBannerView && null != bannerClickListener) {
            bannerClickListener.onClick(v);
        }
    }

    @Override
    public void onGlobalLayout() {
        countVisibleBanners();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        countVisibleBanners();
    }

    public void removeBanners() {
        if (null != bannersLayout) {
            bannersLayout.removeAllViews();
        }

        // Also stops layout callbacks until the view is attached again.
        if (null != viewTreeObserver && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
    }

    public void setBannerClickListener(View.OnClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setBannerLayoutListener(BannerLayoutListener bannerLayoutListener) {
        this.bannerLayoutListener = bannerLayoutListener;
    }

    public void setSection(Section section, Banner[] excludedBanners) {
        // The cast needs a ShowcaseSection; any other Section type throws ClassCastException.
        currentSection = (ShowcaseSection) section;
        bannersLayout.removeAllViews();

        final float scale = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();
        // One dp rounded to the nearest pixel; density 1.5 gives 1.5 + 0.5 = 2 px.
        int margin = (int) (1 * scale + 0.5f);

        List<Banner> excluded = new ArrayList<Banner>();
        if (null != excludedBanners && excludedBanners.length > 0) {
            // contains compares with equals, so a banner is skipped when it equals any entry of
            // excludedBanners.
            excluded = Arrays.asList(excludedBanners);
        }

        for (ShowcaseBanner banner : currentSection.getBanners()) {
            if (!excluded.contains(banner)) {
                ShowcaseBannerView bannerView = new ShowcaseBannerView(banner, currentSection, getContext());
                // Every banner view's clicks go through this layout's onClick.
                bannerView.setOnClickListener(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.bottomMargin = margin;

                bannersLayout.addView(bannerView, p);
            }
        }
    }
}
