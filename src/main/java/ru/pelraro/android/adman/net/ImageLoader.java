package ru.pelraro.android.adman.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.factories.RequestsFactory;

/**
 * Downloads the URLs into the image caches and tells the listener, on the UI thread, which of
 * them loaded; null URLs are skipped.
 */
public class ImageLoader {
	private LoaderListener listener;
	private boolean cancelled;

	public interface LoaderListener {
		void onComplete(List<String> urls);
	}

	public void setListener(LoaderListener listener) {
		this.listener = listener;
	}

	/**
	 * After this no result is reported.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void loadImages(ArrayList<String> urls, Context context) {
		final List<String> pending = new ArrayList<String>();
		for (String url : urls) {
			// Duplicates are dropped, so each URL is requested and reported once.
			if (url != null && !pending.contains(url)) {
				pending.add(url);
			}
		}
		final List<String> loaded = new ArrayList<String>();
		// An array so the listeners can count it down. They run on the UI thread.
		final int[] left = {pending.size()};
		if (left[0] == 0) {
			// Nothing to load: the listener hears an empty list at once.
			complete(loaded);
		}
		for (final String url : pending) {
			HttpRequest request = RequestsFactory.getImageRequest(url);
			request.setExecuteListener(new HttpRequest.ExecuteListener() {
				@Override
				public void onExecute(HttpRequest request) {
					if (request.isSuccess()) {
						loaded.add(url);
					}
					// The last request to finish reports, whether or not any image loaded. Failed
					// URLs are left out.
					if (--left[0] == 0) {
						complete(loaded);
					}
				}
			});
			Sender.addRequest(request, context);
		}
	}

	private void complete(List<String> loaded) {
		// Cancelling only silences the report. The requests still run.
		if (!cancelled && listener != null) {
			listener.onComplete(loaded);
		}
	}
}
