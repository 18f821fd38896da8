package ru.pelraro.android.adman.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request Sender runs off the UI thread; its listener hears the result on the UI thread. A
 * failed execution is counted, so the owner can retry by adding the request again.
 */
public abstract class HttpRequest {
	/**
	 * In ms, 15 s. It applies to connecting and to each read separately.
	 */
	private static final int TIMEOUT = 15000;

	public interface ExecuteListener {
		void onExecute(HttpRequest request);
	}

	protected final String url;
	private ExecuteListener executeListener;
	private boolean success;
	private int failExecutions;

	protected HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setExecuteListener(ExecuteListener listener) {
		this.executeListener = listener;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getFailExecutions() {
		return failExecutions;
	}

	/**
	 * Does the request's work; false or an exception counts as a failed execution.
	 */
	protected abstract boolean run(Context context) throws Exception;

	final void execute(Context context) {
		try {
			// run may also return false to fail without an exception.
			success = run(context);
		} catch (Exception e) {
			// onFailure sees the exception before the failure is counted.
			onFailure(e);
			success = false;
		}
		if (!success) {
			// The counter only grows. Nothing here resets it, so it totals the failures over all
			// executions.
			failExecutions++;
		}
	}

	protected void onFailure(Exception e) {
	}

	final void notifyListener() {
		if (executeListener != null) {
			executeListener.onExecute(this);
		}
	}

	/**
	 * Sends the request, with a body when one is given, and returns the answer's bytes; an
	 * answer that is not 2xx throws.
	 */
	protected static byte[] load(String url, String method, String header, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			if (header != null) {
				// A non-null header is sent only as X-Sentry-Auth.
				connection.setRequestProperty("X-Sentry-Auth", header);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// The body is always UTF-8, matching the charset in Content-Type.
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// Any status outside 200..299 throws, so callers only get the bodies of successful
			// answers.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				data.write(buffer, 0, read);
			}
			in.close();
			return data.toByteArray();
		} finally {
			// Disconnect runs on every path, including a throw after the status check.
			connection.disconnect();
		}
	}
}
