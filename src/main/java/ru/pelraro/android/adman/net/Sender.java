package ru.pelraro.android.adman.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.android.adman.factories.RequestsFactory;

/**
 * Runs requests one at a time off the UI thread and tells each request's listener on the UI
 * thread; turns messages and exceptions into signed log reports and stat URLs into stat requests.
 */
public final class Sender {
	/**
	 * A single thread, so requests run one after another in the order they were added.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Sender() {
	}

	public static void addRequest(final HttpRequest request, final Context context) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				request.execute(context);
				// The listener is posted only after execute has returned, so it always sees a
				// finished request.
				handler.post(new Runnable() {
					@Override
					public void run() {
						request.notifyListener();
					}
				});
			}
		});
	}

	/**
	 * The report's tag is the error type, its file the source class; the level stands where a
	 * line number would and the url where a method name would.
	 */
	public static void addMessage(String message, String sourceClass, int level, String errorType, String url, Context context) {
		addRequest(RequestsFactory.getLogRequest(errorType, sourceClass, level, url, null, message), context);
	}

	public static void addException(String message, String sourceClass, int level, Throwable t, String url, Context context) {
		// Exceptions carry no tag; the throwable goes into the report instead.
		addRequest(RequestsFactory.getLogRequest(null, sourceClass, level, url, t, message), context);
	}

	/**
	 * Null entries are skipped, but a null list throws.
	 */
	public static void addStat(List<String> urls, Context context) {
		for (String url : urls) {
			if (url != null) {
				addRequest(RequestsFactory.getStatRequest(url), context);
			}
		}
	}
}
