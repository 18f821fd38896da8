package ru.pelraro.android.adman.net;

import android.content.Context;

/**
 * Posts one error report, signed in its auth header, to the log server.
 */
public class LogRequest extends HttpRequest {
	private final String authHeader;
	private final String message;

	public LogRequest(String url, String authHeader, String message) {
		super(url);
		this.authHeader = authHeader;
		this.message = message;
	}

	@Override
	protected boolean run(Context context) throws Exception {
		// Succeeds whenever load returns without throwing; the message is the body exactly as
		// given.
		load(url, "POST", authHeader, message);
		return true;
	}
}
