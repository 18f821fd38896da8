package com.ixrerel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The display service. It shows the next queued banner once one is there, in its own window
 * positioned by PopupPositioner and resized on every tick, with an open and a close button. It
 * counts shows and clicks, opens clicked links, reports closes, and turns a notification banner
 * into a notification that opens NotificationActivity.
 */
public class ThicknessPhysicallyService extends Service implements BannerView.BannerHost {
    static final String windowTag = "ixrerel.banner";
    static final int notificationBannerType = 12;
    private static final int similarAppBannerType = 9;
    private static final int notificationId = 0x1b;
    private static final long tickMillis = 1000;
    private static final long waitMillis = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OverlayManager overlay;
    private PopupHost window;
    private PopupPositioner positioner;
    private FrameLayout frame;
    private FrameLayout content;
    private Button openButton;
    private BannerItem banner;
    private boolean counted;
    private Runnable tick;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlay = new OverlayManager((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Point size = DeviceUtils.getRealScreenSize(this);
        window = new PopupHost(windowTag, overlay, size.x, size.y, BitFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE);
        positioner = new PopupPositioner(window).setAnchorCenter(0.5f, 0.5f);
        tick = new ServiceTickRunnable(this);

        frame = new FrameLayout(this);
        content = new FrameLayout(this);
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        openButton = new Button(this);
        openButton.setOnClickListener(new ServiceButtonClickListener(this));
        frame.addView(openButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        Button closeButton = new Button(this);
        closeButton.setText("Закрыть");
        closeButton.setOnClickListener(new ServiceSecondButtonClickListener(this));
        frame.addView(closeButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        frame.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (banner == null) {
            showNext();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        positioner.dismiss();
        super.onDestroy();
    }

    /**
     * Takes the oldest banner not blocked by its limits from the first queue that has one, or
     * looks again later. Each queue is popped, so that an empty one refills.
     */
    void showNext() {
        handler.removeCallbacks(next);
        BannerItem config = null;
        DeviceInfo info = AdsSdk.getDeviceInfo();
        if (info != null) {
            List<Integer> blocked = BannerStateManager.getInstance().getBlockedIds();
            for (DisplayMode mode : DisplayMode.values()) {
                for (BannerQueue queue : info.presetsFor(mode)) {
                    if (config == null) {
                        config = queue.popBanner(this);
                        while (config != null && blocked.contains(config.id)) {
                            config = queue.banners.isEmpty() ? null : queue.popBanner(this);
                        }
                    }
                }
            }
        }
        if (config == null) {
            handler.postDelayed(next, waitMillis);
        } else if (config.bannerType == notificationBannerType) {
            getPlacement().load(config.image, new BitmapLoadCallback(this, config));
            handler.postDelayed(next, waitMillis);
        } else {
            display(config);
        }
    }

    private void display(BannerItem config) {
        banner = config;
        counted = false;
        content.removeAllViews();
        openButton.setText(!TextUtils.isEmpty(config.buttonOkText) ? config.buttonOkText : "Открыть");
        BannerView view;
        boolean page = !TextUtils.isEmpty(config.htmlBody);
        if (page) {
            view = new HtmlPageView(this);
        } else if (config.bannerType == similarAppBannerType) {
            view = new ImageSlot(this);
        } else if (BannerLoadCallback.isMovie(config.image)) {
            view = new MovieBannerView(this);
        } else {
            view = new ImageLayer(this);
        }
        view.bindBanner(config, 1);
        // A page shows while it loads; images and movies show once they have loaded.
        if (page) {
            show();
        }
    }

    @Override
    public void show() {
        if (banner == null) {
            return;
        }
        if (!counted) {
            counted = true;
            BannerStateManager.getInstance().recordShow(this, banner.id);
        }
        positioner.setPositionFraction(0.5f, 0.5f);
        overlay.showView(windowTag, frame, window.getParams());
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, tickMillis);
    }

    @Override
    public void hide() {
        close();
    }

    @Override
    public void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            positioner.setSize(width, height);
            if (overlay.isShown(windowTag)) {
                overlay.showView(windowTag, frame, window.getParams());
            }
        }
    }

    /**
     * On every tick the window follows the screen's size, staying inside it.
     */
    void resizeBanner() {
        if (!overlay.isShown(windowTag)) {
            return;
        }
        Point size = DeviceUtils.getRealScreenSize(this);
        window.hostWidth = size.x;
        window.hostHeight = size.y;
        window.params.maxWidth = size.x;
        window.params.maxHeight = size.y;
        positioner.setSize(window.params.width, window.params.height);
        overlay.showView(windowTag, frame, window.getParams());
        handler.postDelayed(tick, tickMillis);
    }

    /**
     * The first button opens the banner's link.
     */
    void handleButtonClick() {
        if (banner != null) {
            handleUrl(banner.url);
        }
    }

    /**
     * The second button closes the banner and reports it.
     */
    void hideBanner() {
        if (banner == null) {
            return;
        }
        TextItem event = new TextItem();
        ApiClient.fillTextItem(event, AdsSdk.getServerName(), this);
        event.title2 = String.valueOf(banner.id);
        event.subtitle = "closed";
        new ApiClient(AdsSdk.getBaseUrl()).send(event);
        close();
    }

    private void close() {
        handler.removeCallbacks(tick);
        positioner.dismiss();
        window.params.width = window.hostWidth;
        window.params.height = window.hostHeight;
        positioner.params = window.params;
        banner = null;
        content.removeAllViews();
        handler.postDelayed(next, waitMillis);
    }

    /**
     * A click: counted, then internal links open in the SDK's browser, external ones in the app
     * that takes them.
     */
    @Override
    public void handleUrl(String url) {
        if (url == null || banner == null) {
            return;
        }
        BannerStateManager.getInstance().recordClick(this, banner.id);
        if (banner.openType == 2) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Search.launch(this, url);
        }
        close();
    }

    void showNotification(BannerItem config, Bitmap bitmap) {
        Intent intent = new Intent(this, NotificationActivity.class)
                .putExtra("pbi", String.valueOf(config.id))
                .putExtra("puc", config.url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationBuilderCompat.Builder builder = new NotificationBuilderCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon, 0)
                .setContentTitle(config.title)
                .setContentText(config.description)
                .setContentIntent(PendingIntent.getActivity(this, config.id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                    .setStyle(new NotificationBuilderCompat.BigPictureStyle().setBigPicture(bitmap)
                            .setBigContentTitle(config.title));
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId + config.id, builder.build());
        BannerStateManager.getInstance().recordShow(this, config.id);
    }

    @Override
    public boolean canShow() {
        return banner != null;
    }

    @Override
    public void trackEvent(String event) {
        CountlyTracker.trackEvent(this, event);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new ServiceButtonClickListener(this);
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ImageLoader getPlacement() {
        return AdsSdk.getDeviceInfo().getConfig();
    }

    @Override
    public AdDecorHost getInfoEncoder() {
        return AdsSdk.getDeviceInfo().getMovieCache();
    }

    /**
     * HtmlPageView calls this once its page has loaded.
     */
    @Override
    public void onBannerHidden() {
        show();
    }

    @Override
    public void onBannerClosed() {
        hideBanner();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        setSize(width, height);
    }

    /**
     * ImageSlot calls this when its image or play button is tapped.
     */
    @Override
    public void onAttached() {
        handleButtonClick();
    }

    @Override
    public void onDetached() {
        close();
    }

    @Override
    public void releaseResources() {
        content.removeAllViews();
    }

    @Override
    public ViewGroup getContainer() {
        return content;
    }
}
