package com.ixrerel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BannerItem {
	public int	maxShowTimes;
	public boolean openUrlsFromHtml;
	public String	url,
					buttonCancelText,
					baseUrl,
					buttonOkText, image, guid, sdk, description, htmlBody, title;
	public int		visits,
					contentWidth,
					bannerType,
					openType;
	public int		id,
					yOffset,
					width,
					height,
					contentHeight;
	public boolean	blockIfClicked;
 	public long		resetClickedSeconds, resetShowedSeconds;
	public JSONObject	sdkOptions;
	/**
	 * Initialised to an empty list so readers never see null; HtmlPageView keeps this same list
	 * instance by reference.
	 */
	public List<String> urlFilters = new ArrayList<String>();
	
	/**
	 * Fields not set here keep Java defaults: 0, false or null.
	 */
	public BannerItem() {
		bannerType = 0;
		visits = 0;
		openUrlsFromHtml = false;
	}
}
