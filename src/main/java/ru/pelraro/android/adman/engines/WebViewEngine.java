/*
 * Shows ads rendered by an HTML and JavaScript page inside a WebView, with messages flowing both
 * ways. Calls reach the page as javascript URLs carrying a JSCall's JSON; events come back as
 * console messages that JSEventDeserializer turns into JSEvents, which jsEventProcessor routes to
 * the handlers registered in the constructor. init loads the database HTML; when the page first
 * finishes loading, JSInitCall sends the raw data, and the page's onReady event reports init to
 * the listener. start, stop, pause, resume and updateData become JS calls, while expand and size
 * events resize the AdView or move it between parentView and a dialog.
 */
package ru.pelraro.android.adman.engines;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.communication.js.JSEventDeserializer;
import ru.pelraro.android.adman.communication.js.JSEventHandler;
import ru.pelraro.android.adman.communication.js.JSEventProcessor;
import ru.pelraro.android.adman.communication.js.calls.DefaultJSCall;
import ru.pelraro.android.adman.communication.js.calls.JSCall;
import ru.pelraro.android.adman.communication.js.calls.JSInitCall;
import ru.pelraro.android.adman.communication.js.calls.JSStartCall;
import ru.pelraro.android.adman.communication.js.calls.JSUpdateBannersCall;
import ru.pelraro.android.adman.communication.js.events.JSAdClickEvent;
import ru.pelraro.android.adman.communication.js.events.JSAdStartEvent;
import ru.pelraro.android.adman.communication.js.events.JSErrorEvent;
import ru.pelraro.android.adman.communication.js.events.JSEvent;
import ru.pelraro.android.adman.communication.js.events.JSExpandEvent;
import ru.pelraro.android.adman.communication.js.events.JSSizeChangeEvent;
import ru.pelraro.android.adman.communication.js.events.JSStatEvent;
import ru.pelraro.android.adman.dialogs.AdDialog;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.net.Sender;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.views.AdView;
import ru.pelraro.android.adman.views.controls.AdInfoButton;

/**
 * Показывает баннеры с помощью JS
 */
public class WebViewEngine extends AbstractAdEngine {
	/**
	 * A call is sent as this prefix followed by the call's JSON in parentheses, so the page's
	 * AdmanJS.execute receives that JSON as its argument.
	 */
	private static final String JS_PREFIX = "javascript:AdmanJS.execute";
	
	private WebView webView;
	private AdDialog dialog;
	private AdInfoButton infoButton;
	private AdView adView;
	private String currentSectionName;
	/**
	 * Maps event type names to handlers; destroy clears and nulls it.
	 */
	private JSEventProcessor jsEventProcessor = new JSEventProcessor();
	
	/**
	 * Lets onPageFinished send JSInitCall only once per init.
	 */
	private boolean isLoaded;
	/**
	 * Set by the page's onReady; until then onError and onNoAd are reported as init errors.
	 */
	private boolean isReady;
		
	public WebViewEngine(RelativeLayout parent) {
		super("webviewEngine", parent);
		
		initView();
		
		// обработчики событий
		jsEventProcessor.addEventHandler("onReady", onReadyHandler);
		jsEventProcessor.addEventHandler("onError", onErrorHandler);
		// onError and onAdError share one handler, but only onError reaches the listener.
		jsEventProcessor.addEventHandler("onAdError", onErrorHandler);
		// One handler serves both display events and branches on the event type.
		jsEventProcessor.addEventHandler("onExpand", onDisplayStateHandler);
		jsEventProcessor.addEventHandler("onCollapse", onDisplayStateHandler);
		jsEventProcessor.addEventHandler("onCloseClick", onCloseClickHandler);
		jsEventProcessor.addEventHandler("onComplete", onCompleteHandler);
		jsEventProcessor.addEventHandler("onNoAd", onNoAdHandler);
		jsEventProcessor.addEventHandler("onAdStart", onAdStartHandler);
		jsEventProcessor.addEventHandler("onSizeChange", onSizeChangeHandler);
		jsEventProcessor.addEventHandler("onStat", onStatHandler);
		jsEventProcessor.addEventHandler("onAdClick", onAdClickHandler);
		jsEventProcessor.addEventHandler("onRequestNewAds", onRequestNewAdsHandler);
	}
	
	@Override
	public void collapse(){
		if(dialog != null){
			Tracer.d("collapse ad");
			dialog.dismiss();
		}
	}
	
	@Override
	public void destroy(){
		// Repeated destroy does nothing, which matters because adView and webView are nulled
		// below.
		if(!isDestroyed()){
			super.destroy();
			collapse();
			dialog = null;
			
			// чистим ссылки в jsEventProcessor
			jsEventProcessor.clear();
			jsEventProcessor = null;
			
			if (((ViewGroup)adView.getParent()) != null) {
				((ViewGroup)adView.getParent()).removeView(adView);
			}
			adView.removeAllViews();
			adView = null;
			
			// Both clients are removed before the WebView is destroyed, so the WebView no longer
			// holds these handlers, which reference this engine.
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}
	
	@Override
	public void expand(int width, int height) {
		if (dialog != null) {
			collapse();
		}
		
		Tracer.d("expand ad");
		// Помещаем в диалог
		if (adView.getParent() != null) {
			((ViewGroup)adView.getParent()).removeView(adView);
		}
		// The requested size is set before wrapping; onDestroyListener resets it to 0, 0.
		adView.setDesiredSize(width, height);
		// Unlike collapse, expand itself does not notify the listener; onDisplayStateHandler
		// reports onExpand after calling it.
		dialog = new AdDialog(adView);
		dialog.setOnDestroyListener(onDestroyListener);
		dialog.show();
	}

	@Override
	public void init(AdmanParams params, AdmanDB db) {
		super.init(params, db);
		
		// Stopping any current load and resetting both flags makes a re-init send JSInitCall again
		// once the new page finishes.
		webView.stopLoading();
		isLoaded = false;
		isReady = false;

		Tracer.d("load page");
		webView.loadData(db.getHtml(), "text/html", "utf-8");
	}
	
	@Override
	public void pause() {
		executeJSCall(new DefaultJSCall("pause"));
	}

	@Override
	public void resume() {
		executeJSCall(new DefaultJSCall("resume"));
	}
	
	@Override
	public void start(Section section, Banner[] banners){
		// The name is kept so updateData can look up the section's info URL again.
		currentSectionName = section.getName();
		setInfoButton(section);
		
		// Each start resets the requested size; the page can later ask for one through onExpand or
		// onSizeChange.
		adView.setDesiredSize(0,0);
		adView.setVisibility(View.VISIBLE);
		
		// The Android Configuration orientation constant is passed to the page with the section
		// and banners.
		int orientation = adView.getContext().getResources().getConfiguration().orientation;
		executeJSCall(new JSStartCall(section.getName(), banners, orientation));
	}
	
	@Override
	public void stop(){
		// The view is hidden before the page is told to stop, and any dialog is dismissed and
		// forgotten.
		adView.setVisibility(View.INVISIBLE);
		executeJSCall(new DefaultJSCall("stop"));
		collapse();
		dialog = null;
	}

	@Override
	public void updateData(AdmanDB db) {		
		// Before any start there is no section, so the info button is removed.
		if (currentSectionName != null) {
			Section section = db.getSection(currentSectionName);
			setInfoButton(section);
		} else {
			setInfoButton(null);
		}
		
		executeJSCall(new JSUpdateBannersCall(db.getRawData()));
	}		
	
	private void changeSize(int width, int height){
		Tracer.d("resize ad");
		adView.setDesiredSize(width, height);
		adView.requestLayout();
	}
	
	private void executeJSCall(JSCall call){

		// After destroy webView is null and every call is dropped silently.
		if (webView != null) {
			try {
				// Any failure building the JSON or loading the URL is logged and sent through
				// Sender with the call type; it is not rethrown.
				String str = JS_PREFIX + "(" + call.getJSON().toString() + ")";
	
				Tracer.d(str);
	
				webView.loadUrl(str);
			} catch (Throwable e) {
				Tracer.d("fail to execute js call: " + e.getMessage());
				Sender.addException("Internal error: fail to execute JSCall " + call.getType(), 
						this.getClass().getName(), 
						50, 
						e, 
						"", 
						getContext());
			}
		}
	}

	private void initView(){
		webView = new WebView(getContext());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		// The page needs JavaScript; zoom is disabled so the ad keeps its scale.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// The AdView, filled entirely by the WebView, stays invisible until start.
		adView = new AdView(parentView.getContext());
		adView.addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adView.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adView.setLayoutParams(viewLayoutParams);
		
		parentView.addView(adView);
	}
	
	private JSEventHandler onReadyHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			// Once ready, later errors and no-ad events are reported as runtime rather than init
			// failures.
			isReady = true;
			if(listener != null){
				listener.onInit(WebViewEngine.this);
			}
		}
	};
	
	private JSEventHandler onErrorHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			JSErrorEvent jsErrorEvent = (JSErrorEvent)event;
			String jsErrorMessage;
			if (jsErrorEvent != null && jsErrorEvent.getError() != null) {
				jsErrorMessage = "JS error: " + jsErrorEvent.getError();
			} else {
				jsErrorMessage = "JS error";
			}			
			
			String url = "";
			if (db != null) {
				url = db.getUrl();
			} 
			
			// onError is sent with level 40 and notifies the listener, as onInitError when it
			// comes before onReady; onAdError is only sent, with level 30.
			if (event.getType().equals("onError")) {					
				Sender.addMessage(jsErrorMessage, this.getClass().getName(), 40, "JSError", url, getContext());
				if(listener != null){
					if(isReady) {
						listener.onError(WebViewEngine.this);
					} else {
						listener.onInitError(WebViewEngine.this);
					}
				}
			} else {
				Sender.addMessage(jsErrorMessage, this.getClass().getName(), 30, "JSError", url, getContext());
			}
		}
	};
	
	private JSEventHandler onDisplayStateHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			if (event.getType().equals("onExpand")) {
				JSExpandEvent expandEvent = (JSExpandEvent)event;
				
				int desiredWidth = 0;
				int desiredHeight = 0;
				
				// Page sizes are scaled by density and rounded: 320 by 50 at density 2.0 gives 640
				// by 100, since 320 times 2 plus 0.5 truncates to 640; if either side is zero or
				// negative both stay 0.
				if (expandEvent.getWidth() > 0 && expandEvent.getHeight() > 0) {
					float density = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();	
					
					desiredWidth = (int)(expandEvent.getWidth() * density + 0.5f);
					desiredHeight = (int)(expandEvent.getHeight() * density + 0.5f);
				}
				
				// With the app layout the view is resized in place and the listener asked for that
				// size; otherwise it goes into a dialog and onExpand is reported.
				if (params.isUseAppLayout()) {
					changeSize(desiredWidth, desiredHeight);
					if (listener != null) {
						listener.onRequestSize(desiredWidth, desiredHeight, WebViewEngine.this);
					}
				} else {
					expand(desiredWidth, desiredHeight);
					if(listener != null){
						listener.onExpand(desiredWidth, desiredHeight, WebViewEngine.this);
					}
				}
			} else if (event.getType().equals("onCollapse")) {
				// With a dialog, collapse only dismisses it and onDestroyListener then tells the
				// page; without one, the listener is told directly.
				if (dialog != null) {
					collapse();
				} else {
					if (listener != null) {
						listener.onCollapse(WebViewEngine.this);
					}
				}
			}
			
		}
	};
	
	private JSEventHandler onCloseClickHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			if(listener != null){
				listener.onCloseClick(WebViewEngine.this);
			}
		}
	};
	
	private JSEventHandler onCompleteHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			adView.setVisibility(View.INVISIBLE);	
			
			if (listener != null) {
				listener.onComplete(WebViewEngine.this);
			}
		}
	};
	
	private JSEventHandler onNoAdHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			if(listener != null){
				// A no-ad result before onReady counts as a failed init.
				if(isReady){
					listener.onNoAd(WebViewEngine.this);
				} else {
					listener.onInitError(WebViewEngine.this);
				}
			}
		}
	};
	
	private JSEventHandler onAdStartHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			JSAdStartEvent startEvent = (JSAdStartEvent)event;
			if(listener != null){
				listener.onAdStart(startEvent.getBanners(), startEvent.getFormat(), WebViewEngine.this);
			}
		}
	};
	
	private JSEventHandler onAdClickHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			// Clicks are ignored while db is null.
			if (db != null) {
				JSAdClickEvent adClickEvent = (JSAdClickEvent) event;
				if(listener != null){
					listener.onAdClick(adClickEvent.getBannerId(), adClickEvent.getFormat(), WebViewEngine.this);
				}				
			}
		}
	};
	
	private JSEventHandler onStatHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			JSStatEvent jsStatEvent = (JSStatEvent)event;		
			if(listener != null){
				listener.onStat(jsStatEvent.getStats(), WebViewEngine.this);
			}
		}
	};
	
	private JSEventHandler onSizeChangeHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			JSSizeChangeEvent sizeChangeEvent = (JSSizeChangeEvent)event;
			
			int desiredWidth = 0;
			int desiredHeight = 0;
			
			if (sizeChangeEvent.getWidth() > 0 && sizeChangeEvent.getHeight() > 0) {
				float density = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();	
				
				desiredWidth = (int)(sizeChangeEvent.getWidth() * density + 0.5f);
				desiredHeight = (int)(sizeChangeEvent.getHeight() * density + 0.5f);
			}
			
			// Unlike onExpand, a size change always resizes in place, even to 0, 0, whatever the
			// layout mode.
			changeSize(desiredWidth, desiredHeight);
			if (listener != null) {
				listener.onRequestSize(desiredWidth, desiredHeight, WebViewEngine.this);
			}
		}
	};
	
	private JSEventHandler onRequestNewAdsHandler = new JSEventHandler() {
		
		@Override
		public void handle(JSEvent event) {
			if(listener != null){
				listener.onRequestNewAds(WebViewEngine.this);
			}
		}
	};
	
	private void setInfoButton(Section section) {
		// A missing section or info URL removes any existing info button.
		if (section == null || section.getInfoUrl() == null) {
			if (infoButton != null) {
				ViewGroup infoButtonParent = (ViewGroup) infoButton.getParent();
				if (infoButtonParent != null) {
					infoButtonParent.removeView(infoButton);
				}
				infoButton = null;
			}
			return;
		}
		
		// The button is created once and reused; added after the WebView, it is drawn above it in
		// the RelativeLayout.
		if (infoButton == null) {
			infoButton = new AdInfoButton(getContext());
			adView.addView(infoButton, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		
		infoButton.setUrl(section.getInfoUrl());		
	}
	
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			
			Tracer.d("js console message: " + consoleMessage.message() + " at line: " + consoleMessage.lineNumber());
			
			// Returning true marks a console message as handled only when it decoded to a JSEvent;
			// other messages keep default handling.
			boolean result = false;
			JSEvent event = JSEventDeserializer.deserialize(consoleMessage);
			
			if (event != null) {
				result = true;
				jsEventProcessor.handleEvent(event);
			}				
			
			return result;
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished can fire more than once for one load, and the flag limits JSInitCall
			// to the first time.
			if(!isLoaded){
				isLoaded = true;
				Tracer.d("page finished");
				super.onPageFinished(view, url);
				
				// Without db no init call is made and the engine waits for another init.
				if(db != null){
					executeJSCall(new JSInitCall(db.getRawData()));
				}
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Tracer.d("page started");
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Tracer.d("load failed. error: " + errorCode + " description: " + description + " url: " + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			// Any load error is reported as onError, even before the page is ready.
			if(listener != null){
				listener.onError(WebViewEngine.this);
			}
		}
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
			Tracer.d("scale new: " + newScale + " old: " + oldScale);
		}
	};
	
	private AdDialog.OnDestroyListener onDestroyListener = new AdDialog.OnDestroyListener() {
		
		@Override
		public void onDestroy(AdDialog dialog) {
			Tracer.d("onDestroy AdDialog");
			// Only the current dialog is handled, so a late destroy from a dialog replaced by
			// expand is ignored.
			if (WebViewEngine.this.dialog == dialog) {
				WebViewEngine.this.dialog = null;
				
				ViewGroup parent = ((ViewGroup)adView.getParent());
				if (parent != null) {
					parent.removeView(adView);
				}
				// The size is reset and the view returned to parentView, so the next start shows
				// it in place.
				adView.setDesiredSize(0, 0);
				if(parentView != null){
					parentView.addView(adView);
				}
				// The page learns of the collapse; an onCollapse event it sends afterwards finds
				// dialog null and reaches the listener.
				executeJSCall(new DefaultJSCall("collapse"));
			}
		}
	};
}
