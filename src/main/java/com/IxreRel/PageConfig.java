package com.ixrerel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PageConfig {
	public int	retryCount;
	public boolean moveOnlyTouch;
	public String	action,
					category,
					baseUrl,
					label, language, name, tag, message, htmlBody, title;
	public int		visits,
					state,
					loadCount,
					openType;
	public int		xOffset,
					yOffset,
					width,
					height,
					flags;
	public boolean	enabled;
 	public long		startTime, lastModified;
	public JSONObject	json;
	/**
	 * Initialised to an empty list so readers never see null; HtmlPageView keeps this same list
	 * instance by reference.
	 */
	public List<String> urlFilters = new ArrayList<String>();
	
	/**
	 * Fields not set here keep Java defaults: 0, false or null.
	 */
	public PageConfig() {
		loadCount = 0;
		visits = 0;
		moveOnlyTouch = false;
	}
}
