package com.ixrerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, borderless activity that reports shown, dismissed and reason events for one
 * notification, identified by the source id and launch URL taken from its intent extras.
 */
public class NotificationActivity extends Activity {
	private static String launchUrlExtraKey = "puc";
	private static String bannerExtraKey = "pbli";
	private static String sourceIdExtraKey = "pbi";
	
	private ApiClient eventSender;
	
	private String sourceId;
	private String launchUrl;
	private boolean dismissed = false;
	private Handler handler = new Handler();

	/**
	 * Finishes after 500 ms, so the event sent just before is queued before the activity goes
	 * away.
	 */
	protected final void scheduleFinish() {
		Runnable action = new Runnable() {
			public final void run() {
				finishActivity();
			}
		};
		handler.postDelayed(action, 500);
	}

	/**
	 * Marks the activity as dismissed, so onStop does not also report "unknown stop". The launch
	 * URL is sent only when it is non-empty.
	 */
	protected final void sendDismissed() {
		if (!TextUtils.isEmpty(launchUrl)) {
			eventSender.sendLaunchUrl(launchUrl);
		}
		dismissed = true;
	}

	/**
	 * Passing 0, 0 turns off the close animation, so the activity vanishes without a transition.
	 */
	protected final void finishActivity() {
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * FLAG_NOT_TOUCHABLE, set in onCreate, is cleared after 1000 ms, so touches in the
	 * first second are ignored. The event list holds only the source id, which may be null if the
	 * extra was absent.
	 */
	protected final void sendShownEvent() {
		Runnable action = new Runnable() {
			public final void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		};
		handler.postDelayed(action, 1000);
		List<String> events = new ArrayList<String>();
		events.add(sourceId);
		eventSender.send(ApiClient.createRequest(AdsSdk.getServerName(), getApplicationContext(), events));
	}

	/**
	 * Sets dismissed, so a later onStop does not send a second reason event.
	 */
	protected final void sendReasonEvent(String reason) {
		TextItem event = new TextItem();
		ApiClient.fillTextItem(event, AdsSdk.getServerName(), getApplicationContext());
		event.title2 = sourceId;
		event.subtitle = reason;
		eventSender.send(event);
		dismissed = true;
	}

	@Override
	public void onBackPressed() {
		sendReasonEvent("back pressed");
		scheduleFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both must be set before any content view is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window starts untouchable; sendShownEvent lifts this after a delay.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		if (!AdsSdk.isReady()) {
			RemoteConfig.scheduleReload(this);
			finish();
		}
		eventSender = new ApiClient(AdsSdk.getBaseUrl());
		sourceId = getIntent().getStringExtra(sourceIdExtraKey);
		launchUrl = getIntent().getStringExtra(launchUrlExtraKey);
	}

	/**
	 * Each time the activity shows, it reports the notification as shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sendShownEvent();
	}

	/**
	 * A tap reports the launch link, then the activity closes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			sendDismissed();
			scheduleFinish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports a stop only when no other path has already sent a reason or dismissal.
		if (!dismissed) {
			sendReasonEvent("unknown stop");
		}
	}

	protected final void sendLoadedEvent() {
		List<String> events = new ArrayList<String>();
		events.add(sourceId);
		eventSender.send(ApiClient.createRequest(AdsSdk.getServerName(), getApplicationContext(), events));
	}

}
