package com.ixrerel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Banner that shows an HTML page in a WebView created on the first bind.
 */
public final class WebViewAdView extends BannerView {
    private WebView webView;
    private WebSettings webSettings;
    private BannerListener listener;
    public WebViewAdView(BannerHost host, BannerListener listener) {
        super(host);
        this.listener = listener;
    }

    @Override
    public final View createView() {
        return webView;
    }
    @Override
    public final void setBannerHeight (int height) {
        if (webView != null) {
            webView.setInitialScale (height * 100);
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    protected final void initWebView() {
        webView = new WebView(host.getContext());
        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Returning false lets the WebView load clicked links itself.
        webView.setWebViewClient (new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Starts hidden, with a left margin of the full screen width that places it just past the
        // right edge; added at index 0 so it sits beneath the container's other children.
        webView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = DeviceUtils.getScreenWidth(host.getContext());
        host.getContainer().addView(webView, 0, layoutParams);
    }
    @Override
    public final void bindBanner (BannerItem config, int visibleHeight) {
        if (webView == null) {
            initWebView();
        }
        webView.setInitialScale (visibleHeight * 100);
        host.onSizeChanged (config.width, config.height);
        final String page = "<?xml version='1.0' encoding='UTF-8' ?>\n"  +
                Uri.encode (config.htmlBody);
        new StringBuilder ("html: ").append (page);
        webView.loadData (page, "text/html; charset=UTF-8", "UTF-8");
        // A null listener removes the host's touch handling from the WebView.
        if (config.openUrlsFromHtml) {
            webView.setOnTouchListener (null);
        } else {
            webView.setOnTouchListener (host.getTouchListener());
        }
    }


}
