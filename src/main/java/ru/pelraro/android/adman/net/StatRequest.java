package ru.pelraro.android.adman.net;

import android.content.Context;

/**
 * Hits one statistics URL.
 */
public class StatRequest extends HttpRequest {

	public StatRequest(String url) {
		super(url);
	}

	@Override
	protected boolean run(Context context) throws Exception {
		// The response body is thrown away; reaching the server is the whole job.
		load(url, "GET", null, null);
		return true;
	}
}
