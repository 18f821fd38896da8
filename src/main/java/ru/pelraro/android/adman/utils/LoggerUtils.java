package ru.pelraro.android.adman.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.android.adman.AdmanVersion;
import ru.pelraro.android.adman.net.Hosts;

/**
 * Builds the error reports sent to the log server: the message as JSON, its HMAC-SHA1 signature
 * over "timestamp message" with the secret key, and the auth header that carries both.
 */
public final class LoggerUtils {
	private static Map<String, String> environment = new HashMap<String, String>();

	private LoggerUtils() {
	}

	/**
	 * The device params every later report carries as its tags.
	 */
	public static void setEnvironment(Map<String, String> params) {
		// Copied, so later changes to the caller's map do not reach the reports.
		environment = new HashMap<String, String>(params);
	}

	public static String getTimestampString(long timestamp) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. The output is
		// in UTC with no zone suffix.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(timestamp));
	}

	public static String buildMessage(String tag, String timestamp, String file, int line, String methodName,
									  Throwable t, String msg, Hosts.LoggerConfig config) {
		JSONObject message = new JSONObject();
		try {
			message.put("message", msg);
			message.put("timestamp", timestamp);
			message.put("logger", tag);
			message.put("culprit", file + ":" + line + " " + methodName);
			message.put("platform", "android");
			if (t != null) {
				message.put("exception", Log.getStackTraceString(t));
			}
			// Every report carries a snapshot of the environment set last.
			message.put("tags", new JSONObject(environment));
		} catch (JSONException e) {
			// The message built so far is still returned.
			Log.e("adman", "fail to build a log message", e);
		}
		return message.toString();
	}

	public static String getSignature(String message, long timestamp, String secretKey) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
			// The signed text is the timestamp, a space, then the message: 1000 and "{}" give
			// "1000 {}". The header must carry the same timestamp.
			byte[] digest = mac.doFinal((timestamp + " " + message).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each of the 20 digest bytes becomes two lowercase hex digits, 40 in all;
				// negative bytes print as their unsigned value, for example "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including an unknown encoding, is rethrown unchecked.
			throw new IllegalStateException("HmacSHA1 is not available", e);
		}
	}

	public static String buildAuthHeader(String signature, long timestamp, String publicKey) {
		// The timestamp here must be the one passed to getSignature.
		return "Sentry sentry_version=2.0, sentry_signature=" + signature + ", sentry_timestamp=" + timestamp
				+ ", sentry_key=" + publicKey + ", sentry_client=adman/" + AdmanVersion.VERSION;
	}
}
