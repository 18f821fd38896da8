package ru.pelraro.android.adman.net;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.parsers.FormatConverter;
import ru.pelraro.android.adman.parsers.RBParser;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;

/**
 * The ad request for a slot. Gets the slot's ads with the device fingerprint and the custom params,
 * turns an HTML answer into JSON, checks its version and parses it into an AdmanDB. No answer is
 * a failed execution; an answer that can't be read succeeds with no db and an error.
 */
public class AdRequest extends HttpRequest {
	private final AdmanParams params;
	private final HashMap<String, String> customParams;
	private AdmanDB db;
	private String error;

	public AdRequest(String url, AdmanParams params, HashMap<String, String> customParams) {
		super(url);
		this.params = params;
		this.customParams = customParams;
	}

	public AdmanDB getDb() {
		return db;
	}

	public String getError() {
		return error;
	}

	@Override
	protected boolean run(Context context) throws Exception {
		// Cleared first, so a rerun never reports the previous run's db or error.
		db = null;
		error = null;
		// The fingerprint is collected here, off the UI thread; the request's own params win.
		FingerprintDataProvider fingerprint = FingerprintDataProvider.getInstance();
		fingerprint.collectData(context);
		// The linked map keeps the parameters in insertion order in the URL.
		Map<String, String> query = new LinkedHashMap<String, String>();
		fingerprint.putDataTo(query);
		query.putAll(customParams);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : query.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}

		// load throws on a non-2xx status or a network error, which counts as a failed execution.
		String answer = new String(load(builder.build().toString(), "GET", null, null), "UTF-8");
		// The prefix must match exactly, case included. Any other answer is read as JSON directly.
		if (answer.startsWith("<!doctype html>")) {
			answer = FormatConverter.fromHTMLToJSON(answer);
		}
		try {
			JSONObject json = new JSONObject(answer);
			if (!RBParser.checkVersion(json)) {
				error = "unsupported version: " + json.opt("version");
				// Still true, so no failure is counted. db stays null.
				return true;
			}
			AdmanDB parsed = new AdmanDB(url);
			RBParser.parse(json, parsed, params.getFormats(), context);
			// db is set only after parsing finishes, so a parse error leaves it null.
			db = parsed;
		} catch (Exception e) {
			error = "unreadable answer: " + e.getMessage();
		}
		return true;
	}

	@Override
	protected void onFailure(Exception e) {
		// Only exceptions thrown outside the parse block land here, such as load errors. Parse
		// errors are caught above.
		error = e.toString();
	}
}
