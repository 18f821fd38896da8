/*
 * Builds a fixed-size banner panel in code: a large image area with a spinner over it, a button
 * beneath it, a bottom row of text and five icons of installed apps, and a close button at the
 * top-right corner. bindBanner builds this tree, hides the image area behind the spinner, asks the
 * host's placement to load the banner image with an ImageLoadHandler, and adds the root to the
 * host's container. buildLayout builds the same tree without loading or attaching. createView only
 * returns the root that one of those two built, so one of them must run first. Taps on the image
 * or the button go to host.onAttached, and the close button goes to host.onBannerClosed.
 */
package com.ixrerel;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageSlot extends BannerView {
    /**
     * Static, so ids stay distinct across every banner in the process until the counter wraps.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    private FrameLayout rootLayout;
    public ImageView appIcon;
    public ProgressBar progressBar;
    private Random random;

    // Hands out view ids, wrapping back to 1 past the 24-bit range.
    public static int nextViewId() {
        int c;
        int i;
        // This is a compare-and-set loop. If another thread moves the counter between get and
        // compareAndSet, the loop retries, so concurrent callers get different values. The value
        // returned is the one before the step: a counter at 1 returns 1 and leaves 2.
        do {
            c = idCounter.get();
            i = c + 1;
            // Past 0xFFFFFF the counter goes back to 1, keeping ids inside the low 24 bits. After a
            // wrap, ids can repeat.
            if (i > 0x00FFFFFF) {
                i = 1;
            }
        } while (!idCounter.compareAndSet(c, i));
        return c;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the input, with its top two corners rounded by
     * cornerRadius pixels and its bottom corners left square. The input bitmap is only read.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int cornerRadius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float f = cornerRadius;
        paint.setAntiAlias(true);
        // Clears the output to fully transparent, so pixels outside the mask stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, f, f, paint);
        // The round rect rounds all four corners. Filling the lower half again with a plain rect
        // squares off the bottom two.
        canvas.drawRect(rectF.left, rectF.top + (rectF.height() / 2.0f), rectF.right, rectF.bottom, paint);
        // SRC_IN keeps source pixels only where the mask has already drawn, so the bitmap takes
        // the mask's shape and the mask colour itself disappears.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public ImageSlot(BannerView.BannerHost bannerHost) {
        super(bannerHost);
        // Seeded from the clock. It is used only to pick the random app icons.
        this.random = new Random(System.currentTimeMillis());
    }

    /**
     * Repeats the loading steps at the end of bindBanner for any key. It needs appIcon and
     * progressBar, so bindBanner or buildLayout must have run before it.
     */
    private void loadSimilarApps(String str) {
        this.appIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.host.getPlacement().load(str, new ImageLoadHandler(this));
    }

    /**
     * Looks up a resource by name in the host app's package at runtime. Resources.getIdentifier
     * returns 0 when no resource with that name exists.
     */
    protected final int getResourceId(String type, String name) {
        return this.host.getContext().getResources().getIdentifier(name, type, this.host.getContext().getPackageName());
    }

    // Scales to the banner size and rounds the top corners.
    public final Bitmap scaleToBanner(Bitmap bitmap) {
        // The target is 272 x 162 dp in pixels whatever the source aspect ratio, with filtering
        // on. The corner radius is 6 dp.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) DeviceUtils.dpToPx(this.host.getContext(), 272.0f),
                (int) DeviceUtils.dpToPx(this.host.getContext(), 162.0f), true);
        int cornerRadius = (int) DeviceUtils.dpToPx(this.host.getContext(), 6.0f);
        // From here on, the steps match roundCorners applied to the scaled bitmap.
        Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
        RectF rectF = new RectF(rect);
        float f = cornerRadius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, f, f, paint);
        canvas.drawRect(rectF.left, rectF.top + (rectF.height() / 2.0f), rectF.right, rectF.bottom, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, rect, rect, paint);
        return output;
    }

    @Override
    public final View createView() {
        // This is null until bindBanner or buildLayout has run, and each of those replaces it.
        return this.rootLayout;
    }

    @Override
    public final void setBannerHeight(int i) {
    }

    // Shows the icon of a random user-installed, launchable app.
    protected final void fillRandomAppIcon(ImageView iconView) {
        // Cleared first, so an earlier icon does not stay when no app qualifies.
        iconView.setImageBitmap(null);
        // Flags 0 lists all installed applications. The whole list is fetched and filtered again
        // on every call, and isExcludedApp queries the package manager once per app.
        List<ApplicationInfo> apps = this.host.getContext().getPackageManager().getInstalledApplications(0);
        if (apps != null) {
            List<ApplicationInfo> filtered = new ArrayList<>();
            for (ApplicationInfo app : apps) {
                if (!isExcludedApp(app)) {
                    filtered.add(app);
                }
            }
            if (!filtered.isEmpty()) {
                // Each call picks independently, so the five row icons can repeat.
                iconView.setImageDrawable(filtered.get(this.random.nextInt(filtered.size())).loadIcon(this.host.getContext().getPackageManager()));
            }
        }
    }

    @Override
    public final void bindBanner(BannerItem banner, int adIdx) {
        FrameLayout.LayoutParams rootParams;
        String url;
        // Shared by the image area and the button below it, so both report to host.onAttached.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageSlot.this.host.onAttached();
            }
        };
        Context context = this.host.getContext();
        this.rootLayout = new FrameLayout(context);
        // The root is 320 dp square. The panel is 316 - 6 = 310 dp with 5 dp margins on each side,
        // so it fills the root exactly (5 + 310 + 5 = 320).
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(toDp(320), toDp(320)));
        RelativeLayout panel = new RelativeLayout(context);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(toDp(316 - 6), toDp(316 - 6));
        panelParams.setMargins(toDp(5), toDp(5), toDp(5), toDp(5));
        panel.setLayoutParams(panelParams);
        panel.setBackgroundResource(getResourceId("drawable", "dash_similar_app_background"));
        this.rootLayout.addView(panel);
        this.appIcon = new ImageView(context);
        // The image area is 292 x 174 dp, which is slightly larger than the 272 x 162 dp bitmaps
        // that scaleToBanner produces.
        RelativeLayout.LayoutParams appIconParams = new RelativeLayout.LayoutParams(toDp(292), toDp(174));
        appIconParams.setMargins(0, toDp(5), 0, 0);
        appIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        appIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.appIcon.setLayoutParams(appIconParams);
        // The image needs an id because the button below positions itself with a BELOW rule on it.
        final int appIconId = nextViewId();
        this.appIcon.setId(appIconId);
        this.appIcon.setClickable(true);
        this.appIcon.setOnClickListener(clicker);
        panel.addView(this.appIcon);
        this.progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Places the spinner 60 dp from the panel top, inside the image area it stands in for.
        progressParams.setMargins(0, toDp(60), 0, 0);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.progressBar.setLayoutParams(progressParams);
        this.progressBar.setIndeterminate(true);
        panel.addView(this.progressBar);
        ImageButton playButtonBelow = new ImageButton(context);
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        playParams.setMargins(0, toDp(6), 0, 0);
        playParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        playParams.addRule(RelativeLayout.BELOW, appIconId);
        playButtonBelow.setLayoutParams(playParams);
        playButtonBelow.setBackgroundColor(Color.TRANSPARENT);
        int resId = getResourceId("drawable", "dash_similar_app_button");
        playButtonBelow.setImageResource(resId);
        panel.addView(playButtonBelow);
        playButtonBelow.setOnClickListener(clicker);
        // The id is taken before the row exists so that the divider's ABOVE rule can name it.
        // RelativeLayout resolves the rule at layout time, after row.setId has run.
        final int rowLayoutId = nextViewId();
        View divider = new View(context);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(MATCH_PARENT, toDp(1));
        dividerParams.setMargins(toDp(12), 0, toDp(24), 0);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerParams.addRule(RelativeLayout.ABOVE, rowLayoutId);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.rgb(180, 180, 180));
        panel.addView(divider);
        LinearLayout row = new LinearLayout(context);
        row.setId(rowLayoutId);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(MATCH_PARENT, toDp(54));
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pins the row to the panel bottom with a 5 dp gap, and the divider sits directly above
        // it.
        rowParams.setMargins(0, 0, 0, toDp(5));
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.LEFT);
        row.setPadding(toDp(22), 0, toDp(12), toDp(6));
        panel.addView(row);
        TextView playText = new TextView(context);
        // Width 0 with weight 1 makes the text take whatever width the icons leave. Each of the
        // five icons takes 36 + 2 + 2 = 40 dp, so 200 dp in all.
        playText.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
        // The size is given in pixels, so the user's font scale is not applied to it.
        playText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dpToPx(context, 8.0f));
        playText.setTextColor(Color.rgb(107, 105, 105));
        playText.setText(new StringBuilder("Because you play:").toString());
        row.addView(playText);
        for (int i = 0; i < 5; i++) {
            ImageView iconView = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(toDp(36), toDp(36));
            iconParams.setMargins(toDp(2), toDp(4), toDp(2), toDp(4));
            iconView.setLayoutParams(iconParams);
            row.addView(iconView);
            fillRandomAppIcon(iconView);
        }
        ImageButton closeButton = new ImageButton(context);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Negative margins shift the close button 8 dp up and 8 dp right past the root's corner.
        // It is added after the panel, so it draws on top of it.
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.rightMargin = -toDp(8);
        closeParams.topMargin = -toDp(8);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        int closeResId = getResourceId("drawable", "dash_similar_app_close");
        closeButton.setImageResource(closeResId);
        this.rootLayout.addView(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageSlot.this.host.onBannerClosed();
            }
        });
        // The banner's image is used as the fetch key.
        url = banner.image;
        // Hides the image area and shows the spinner while the placement fetches the image. The
        // ImageLoadHandler is bound to this slot.
        this.appIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.host.getPlacement().load(url, new ImageLoadHandler(this));
        rootParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER;
        // Index 0 places the banner behind any views the container already holds, centred by the
        // CENTER gravity.
        this.host.getContainer().addView(this.rootLayout, 0, rootParams);
    }

    /**
     * Returns true for system apps, updated system apps, debuggable apps, and apps without a
     * launcher entry. Only the remaining apps can appear in the icon row.
     */
    protected final boolean isExcludedApp(ApplicationInfo app) {
        return (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                || (app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || this.host.getContext().getPackageManager().getLaunchIntentForPackage(app.packageName) == null;
    }

    /**
     * Converts a dp count to pixels through DeviceUtils and truncates the fraction.
     */
    protected final int toDp(int value) {
        return (int) DeviceUtils.dpToPx(this.host.getContext(), value);
    }

    /**
     * Builds the same view tree as bindBanner, with a 310 dp panel equal to 316 - 6, but starts no
     * load and does not add the root to the container.
     */
    protected final void buildLayout() {
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageSlot.this.host.onAttached();
            }
        };
        Context context = this.host.getContext();
        this.rootLayout = new FrameLayout(context);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(toDp(320), toDp(320)));
        RelativeLayout panel = new RelativeLayout(context);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(toDp(310), toDp(310));
        panelParams.setMargins(toDp(5), toDp(5), toDp(5), toDp(5));
        panel.setLayoutParams(panelParams);
        panel.setBackgroundResource(getResourceId("drawable", "dash_similar_app_background"));
        this.rootLayout.addView(panel);
        this.appIcon = new ImageView(context);
        RelativeLayout.LayoutParams appIconParams = new RelativeLayout.LayoutParams(toDp(292), toDp(174));
        appIconParams.setMargins(0, toDp(5), 0, 0);
        appIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        appIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.appIcon.setLayoutParams(appIconParams);
        // Uses the same shared counter as bindBanner, so every build consumes two fresh ids.
        int appIconId = nextViewId();
        this.appIcon.setId(appIconId);
        this.appIcon.setClickable(true);
        this.appIcon.setOnClickListener(clicker);
        panel.addView(this.appIcon);
        this.progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        progressParams.setMargins(0, toDp(60), 0, 0);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.progressBar.setLayoutParams(progressParams);
        this.progressBar.setIndeterminate(true);
        panel.addView(this.progressBar);
        ImageButton playButtonBelow = new ImageButton(context);
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        playParams.setMargins(0, toDp(6), 0, 0);
        playParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        playParams.addRule(RelativeLayout.BELOW, appIconId);
        playButtonBelow.setLayoutParams(playParams);
        playButtonBelow.setBackgroundColor(Color.TRANSPARENT);
        playButtonBelow.setImageResource(getResourceId("drawable", "dash_similar_app_button"));
        panel.addView(playButtonBelow);
        playButtonBelow.setOnClickListener(clicker);
        int rowLayoutId = nextViewId();
        View divider = new View(context);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(MATCH_PARENT, toDp(1));
        dividerParams.setMargins(toDp(12), 0, toDp(24), 0);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerParams.addRule(RelativeLayout.ABOVE, rowLayoutId);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.rgb(180, 180, 180));
        panel.addView(divider);
        LinearLayout row = new LinearLayout(context);
        row.setId(rowLayoutId);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(MATCH_PARENT, toDp(54));
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rowParams.setMargins(0, 0, 0, toDp(5));
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.LEFT);
        row.setPadding(toDp(22), 0, toDp(12), toDp(6));
        panel.addView(row);
        TextView playText = new TextView(context);
        playText.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
        playText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dpToPx(context, 8.0f));
        playText.setTextColor(Color.rgb(107, 105, 105));
        playText.setText("Because you play:");
        row.addView(playText);
        for (int i = 0; i < 5; i++) {
            ImageView iconView = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(toDp(36), toDp(36));
            iconParams.setMargins(toDp(2), toDp(4), toDp(2), toDp(4));
            iconView.setLayoutParams(iconParams);
            row.addView(iconView);
            fillRandomAppIcon(iconView);
        }
        ImageButton closeButton = new ImageButton(context);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.rightMargin = -toDp(8);
        closeParams.topMargin = -toDp(8);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setImageResource(getResourceId("drawable", "dash_similar_app_close"));
        this.rootLayout.addView(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageSlot.this.host.onBannerClosed();
            }
        });
    }

}
