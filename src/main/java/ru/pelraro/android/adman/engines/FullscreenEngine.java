/*
 * Shows a full-screen image ad that has landscape and portrait variants. init preloads every
 * fullscreen banner image through ImageLoader and reports onInit or onInitError to the listener.
 * start takes the first banner of a FullscreenSection and fills the view from the memory cache or
 * a background task; without the app layout it also expands the ad into an AdDialog. A single
 * FSView moves between the parent layout and the dialog: expand detaches it into a dialog, and the
 * dialog's destroy listener returns it and reports collapse and completion.
 */
package ru.pelraro.android.adman.engines;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.dialogs.AdDialog;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.ImageData;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.FullscreenBanner;
import ru.pelraro.android.adman.models.sections.FullscreenSection;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.net.ImageLoader;
import ru.pelraro.android.adman.utils.DiskImageCache;
import ru.pelraro.android.adman.utils.ImageCache;
import ru.pelraro.android.adman.views.FSView;
import ru.pelraro.android.adman.views.controls.AdInfoButton;

public class FullscreenEngine extends AbstractAdEngine {
    /**
     * Created once in the constructor and reparented between parentView and the dialog; it is
     * never recreated until destroy drops it.
     */
    private FSView view;
    private AdDialog dialog;
    /**
     * Created by init only when there are images to preload; destroy detaches its listener and
     * cancels it.
     */
    private ImageLoader loader;
    private AdInfoButton infoButton;
    /**
     * Set by start and read for allowClose and click reports; stop, the dialog destroy listener
     * and destroy clear it, and stop reports onComplete only while it is set.
     */
    private FullscreenBanner currentBanner;

    public FullscreenEngine(RelativeLayout parent) {
        super("fullscreenEngine", parent);
        initView();
    }

    /**
     * One click listener serves both the view and its close button and tells them apart by
     * identity; the view stays invisible until start.
     */
    private void initView() {
        view = new FSView(getContext());
        view.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        parentView.addView(view);
        view.setOnClickListener(clickListener);
        view.getCloseButton().setOnClickListener(clickListener);
    }

    /**
     * A load is needed when any given URL misses the memory cache: with both URLs, a cached
     * landscape image and an uncached portrait one still start the task, while a single cached
     * landscape URL is set directly.
     */
    private void prepareView(String hImageUrl, String vImageUrl) {
        Bitmap hBitmap = null;
        Bitmap vBitmap = null;

        if (hImageUrl != null) {
            ImageCache cache = ImageCache.getCache();
            hBitmap = (Bitmap) cache.get(hImageUrl);
        }

        if (vImageUrl != null) {
            ImageCache cache = ImageCache.getCache();
            vBitmap = (Bitmap) cache.get(vImageUrl);
        }

        boolean isLoadNeeded = false;
        if (hImageUrl != null && vImageUrl != null) {
            if (hBitmap == null || vBitmap == null) {
                isLoadNeeded = true;
            }
        } else if (hImageUrl != null && hBitmap == null) {
             isLoadNeeded = true;
        } else if (vImageUrl != null && vBitmap == null) {
            isLoadNeeded = true;
        }

        if (isLoadNeeded) {
            // Clears the images first so the previous banner does not stay visible while the task
            // runs.
            view.setImages(null, null, false);
            new BitmapWorkerTask(view, currentBanner.isAllowClose()).execute(hImageUrl, vImageUrl);
        } else {
            view.setImages(hBitmap, vBitmap, currentBanner.isAllowClose());
        }
    }

    /**
     * The button is created once and reused with a new URL; a section without an info URL removes
     * it, so the next section needing one creates a fresh button.
     */
    private void setInfoButton(Section section) {
        if (section != null && section.getInfoUrl() != null) {
            if (infoButton == null) {
                infoButton = new AdInfoButton(getContext());
                view.addView(infoButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            infoButton.setUrl(section.getInfoUrl());
        } else if (infoButton != null) {
            ViewGroup parent = (ViewGroup) infoButton.getParent();
            if (parent != null)  parent.removeView(infoButton);
            infoButton = null;
        }
    }

    @Override
    public void collapse() {
        if (dialog != null) {
            Tracer.d("collapse ad");
            dialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Collapse runs while the dialog reference is still set, so an open dialog is dismissed
        // before the field is dropped.
        if (!isDestroyed()) {
            super.destroy();
            collapse();
            dialog = null;
            if (view != null) {
                view.setOnClickListener(null);
                if (view.getCloseButton() != null) view.getCloseButton().setOnClickListener(null);
                if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
                view = null;
            }
            currentBanner = null;
            if (loader != null) {
                // The loader listener is detached before cancelling, so no init callback reaches
                // this destroyed engine.
                loader.setListener(null);
                loader.cancel();
                loader = null;
            }
        }
    }

    @Override
    public void expand(int x, int y) {
        // An open dialog is dismissed first, so only one dialog holds the view at a time.
        if (dialog != null) {
            collapse();
        }

        Tracer.d("expand ad");
        // The view must be detached from the layout before the dialog takes it, because an Android
        // view can have only one parent.
        if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
        dialog = new AdDialog(view);
        dialog.setOnDestroyListener(onDestroyListener);
        dialog.show();
        if (listener != null) {
            // The coordinates are passed only to the listener; the dialog placement does not use
            // them.
            listener.onExpand(x, y, this);
        }
    }

    @Override
    public void init(AdmanParams params, AdmanDB db) {
        super.init(params, db);
        ArrayList<String> images = new ArrayList<String>();
        // Only sections of type fullscreen that are FullscreenSection instances count; for
        // example, two banners with both images each give four URLs.
        for (Section section : db.getSections()) {
            if (section.getType().equals("fullscreen") && section instanceof FullscreenSection) {
                for (FullscreenBanner banner : ((FullscreenSection)section).getBanners()) {
                    ImageData hImageData = banner.getLandscapeImage();
                    if (hImageData != null && hImageData.getUrl() != null) {
                        images.add(hImageData.getUrl());
                    }
                    ImageData vImageData = banner.getPortraitImage();
                    if (vImageData != null && vImageData.getUrl() != null) {
                        images.add(vImageData.getUrl());
                    }
                }
            }
        }

        // Without URLs, init succeeds at once; otherwise the result arrives later through
        // loaderListener.
        if (images.size() > 0) {
            loader = new ImageLoader();
            loader.setListener(loaderListener);
            loader.loadImages(images, getContext());
        } else {
            if (listener != null) {
                listener.onInit(this);
            }
        }
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void start(Section section, Banner[] banners) {
        if (section instanceof FullscreenSection) {
           ArrayList<FullscreenBanner> banners1 = ((FullscreenSection)section).getBanners();
           if (banners1.size() > 0) {
               FullscreenBanner banner = banners1.get(0);

               String hImageUrl = null;
               if (banner.getLandscapeImage() != null) {
                   hImageUrl = banner.getLandscapeImage().getUrl();
               }

               String vImageUrl = null;
               if (banner.getPortraitImage() != null) {
                   vImageUrl = banner.getPortraitImage().getUrl();
               }

               if (hImageUrl != null || vImageUrl != null) {
                   // currentBanner has to be set before prepareView, which reads its allowClose
                   // flag.
                   currentBanner = banner;
                   prepareView(hImageUrl, vImageUrl);
                   setInfoButton(section);
                   view.setVisibility(View.VISIBLE);
                   if (listener != null) {
                       listener.onAdStart(banner, section, this);
                   }
                   // Without the app layout the ad is expanded into a dialog right away.
                   if (!params.isUseAppLayout()) {
                       expand(0, 0);
                   }
               } else if (listener != null) {
                   listener.onNoAd(this);
               }
           } else if (listener != null) {
               listener.onNoAd(this);
           }
        } else if (listener != null) {
            listener.onNoAd(this);
        }
    }

    @Override
    public void stop() {
        view.setVisibility(View.INVISIBLE);
        view.setImages(null, null, false);
        collapse();
        dialog = null;

        if (currentBanner != null) {
            currentBanner = null;
            if (listener != null) {
                listener.onComplete(this);
            }
        }
    }

    @Override
    public void updateData(AdmanDB db) {

    }

    /**
     * A click on the view reports an ad click for currentBanner; a click on any other view using
     * this listener, namely the close button, reports a close click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v == view) {
                    listener.onAdClick(currentBanner, FullscreenEngine.this);
                } else {
                    listener.onCloseClick(FullscreenEngine.this);
                }
            }
        }
    };

    /**
     * A non-empty URL list counts as a successful init; an empty one is reported as an init error.
     */
    private ImageLoader.LoaderListener loaderListener = new ImageLoader.LoaderListener() {
        @Override
        public void onComplete(List<String> urls) {
            if (listener != null) {
                if (urls.size() > 0) {
                    listener.onInit(FullscreenEngine.this);
                } else {
                    listener.onInitError(FullscreenEngine.this);
                }
            }
        }
    };

    /**
     * Runs with params[0] as the landscape URL and params[1] as the portrait URL, matching the
     * order prepareView uses; the weak reference keeps a finished task from holding the view.
     */
    private class BitmapWorkerTask extends AsyncTask<String, Void, Void> {
        private Bitmap vertical, horizontal;
        private boolean allowClose;
        private WeakReference<FSView> reference;

        public BitmapWorkerTask(FSView view, boolean allowClose) {
            reference = new WeakReference<FSView>(view);
            this.allowClose = allowClose;
        }
        // Decode image in background.
        @Override
        protected Void doInBackground(String... params) {
            // Each URL is looked up in the memory cache, then on disk, and a disk hit is copied
            // into memory so a later prepareView finds it without a task.
            try {
                String url1 = params[0];
                if (url1 != null) {
                    ImageCache cache = ImageCache.getCache();
                    horizontal = (Bitmap) cache.get(url1);
                    if (horizontal == null) {
                        horizontal = DiskImageCache.getCache().get(url1);
                        if (horizontal != null) {
                            cache.put(url1, horizontal);
                        }
                    }
                }

                String url2 = params[1];
                if (url2 != null) {
                    ImageCache cache = ImageCache.getCache();
                    vertical = (Bitmap) cache.get(url2);
                    if (vertical == null) {
                        vertical = DiskImageCache.getCache().get(url2);
                        if (vertical != null) {
                            cache.put(url2, vertical);
                        }
                    }
                }
            } catch (Throwable e) {
                Tracer.d(e.getMessage());
            }

            return null;
        }
        // Once complete, see if the view is still around and set the images.
        @Override
        protected void onPostExecute(Void v) {
            FSView imageView = reference.get();
            if (imageView != null) {
                // View alpha and animate() exist from Honeycomb on, so older devices get the
                // images without the 300 ms fade-in.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    imageView.setAlpha(0.0f);
                    imageView.animate().alpha(1.0f).setDuration(300);
                }
                imageView.setImages(horizontal, vertical, allowClose);
            }
            // Clears the bitmap fields so the finished task holds no images.
            horizontal = vertical = null;
        }
   }

    private AdDialog.OnDestroyListener onDestroyListener = new AdDialog.OnDestroyListener() {
        @Override
        public void onDestroy(AdDialog dialog) {
            Tracer.d("onDestroy AdDialog");
            if (FullscreenEngine.this.dialog == dialog) {
                FullscreenEngine.this.dialog = null;
                // Returns the view to the parent layout so the next start can show it there or
                // expand it again.
                if (view.getParent() != null)
                 ((ViewGroup)view.getParent()).removeView(view);
                if (parentView != null) {
                    parentView.addView(view);
                }
                currentBanner = null;
                if (listener != null) {
                    // The listener is told of the collapse before the completion, and the view is
                    // hidden and emptied in between.
                    listener.onCollapse(FullscreenEngine.this);
                    view.setVisibility(View.INVISIBLE);
                    view.setImages(null, null, false);
                    listener.onComplete(FullscreenEngine.this);
                }
            }
        }
    };
}
