/*
 * Shows a banner's HTML body in one WebView that is created on the first bind, added to the host's
 * container and reused after that. Each bind stores the banner's URL filters, sets the zoom from
 * the banner height, reloads the encoded HTML and chooses a touch listener. Link navigations
 * always go to the host instead of loading. Sub-resource requests that match a filter are also
 * reported to the host and still load. The host's onBannerHidden is called whenever a page
 * finishes loading.
 */
package com.ixrerel;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Uses a WebView to display a HTML page.
 */
public final class HtmlPageView extends BannerView
{
	private WebView webView;
	private WebSettings settings;
	/**
	 * Null means no filters, so matchesFilter returns false for every URL.
	 */
	private List<String> urlFilters = null;
	
	public HtmlPageView(BannerHost host) {
		super(host);
	}
	
	@Override
	public final View createView() {
		return webView;
	}
	
	@Override
	public final void setBannerHeight(int height) {
		// The initial scale is a percentage, so a height of 2 gives 200 percent zoom.
		webView.setInitialScale(100 * height);
	}
	
	@Override
	public final void bindBanner(BannerItem config, int bannerHeight) {
	    // Later binds skip this block and reuse the same WebView, so only the per-banner state
	    // below changes.
	    if (webView == null)
	    {
	        // initialize one-time stuff
		    webView = new WebView(host.getContext());
		    settings = webView.getSettings();
		    settings.setJavaScriptEnabled(true);
		    webView.setVerticalScrollBarEnabled(false);
		    webView.setHorizontalScrollBarEnabled(false);
		    webView.setOnTouchListener(host.getTouchListener());
		    webView.setWebViewClient(new WebViewClient() {
		        @Override
		        public void onPageFinished(WebView view, String url)
		        {
		            super.onPageFinished(view, url);
		            host.onBannerHidden();
		        }
		        
		        @Override
		        public WebResourceResponse shouldInterceptRequest(WebView view,
		                                                          String url)
		        {
		            // Reporting a match does not block the request, because the default response
		            // is still returned.
		            if (matchesFilter(url)) {
					    host.handleUrl(url);
				    }
		            return super.shouldInterceptRequest(view, url);
		        }
		        
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url)
		        {
		            host.handleUrl(url);
		            // Returning true cancels the WebView's own navigation, so the banner page
		            // stays loaded while the host deals with the URL.
		            return true;
		        }
		    });
	
		    RelativeLayout.LayoutParams params =
			    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    params.addRule(RelativeLayout.CENTER_IN_PARENT);
		    // Index 0 puts the WebView beneath any views already in the container.
		    host.getContainer().addView(webView, 0, params);
	    }
	
	    // Filters are replaced on every bind, so requests from the new page are checked against
	    // the current banner's list.
	    urlFilters = config.urlFilters;
	    
        webView.setInitialScale(100 * bannerHeight);

		// The host is told the size only when both content sizes are zero.
		if (config.contentWidth == 0 && config.contentHeight == 0) {
			host.onSizeChanged(config.width, config.height);
		}

		String prepend = "<?xml version='1.0' encoding='UTF-8' ?>\n";
		// Uri.encode percent-escapes the HTML, because loadData without base64 treats the data as
		// URL-encoded and would misread characters such as # or %.
		String codedData = Uri.encode(config.htmlBody);
		String data = prepend + codedData;
		webView.loadData(data, "text/html; charset=UTF-8", "UTF-8");
		
	    if (config.openUrlsFromHtml) {
	        // With openUrlsFromHtml, move events are consumed so the page cannot be dragged, while
	        // taps and other events still pass through.
	        webView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View view, MotionEvent event) {
	                int action = event.getAction();
	                switch (action) {
	                    case MotionEvent.ACTION_MOVE:
	                        return true;
	                    default:
	                        return false;
	                }
	            }
	        });
	    }
	    else {
	        // Without openUrlsFromHtml, the host's listener is restored, which undoes any
	        // move-blocking listener left from an earlier bind.
	        webView.setOnTouchListener(host.getTouchListener());
	    }
	}
	
	protected final boolean matchesFilter(String url) {
		if (urlFilters != null)	{
			for (String thatUrl : urlFilters) {
				if (url.contains(thatUrl) || url.matches(thatUrl)) {
					return true;
				}
			}
			return false;
		}
		else return false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected final void initWebView() {
		webView = new WebView(host.getContext());
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOnTouchListener(host.getTouchListener());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url)	{
				super.onPageFinished(view, url);
				host.onBannerHidden();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
															  String url)
			{
				if (matchesFilter(url)) {
					host.handleUrl(url);
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)	{
				host.handleUrl(url);
				return true;
			}
		});

		RelativeLayout.LayoutParams params =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		host.getContainer().addView(webView, 0, params);
	}
}
