/*
 * Caches decoded animated images (Movie) by URL and fetches missing ones in the background.
 * loadMovie answers from the map at once when it can, otherwise starts a MovieDownloadTask, which
 * writes the result into the shared map and then calls the listener. preload walks a list of URLs
 * one at a time, each finished load starting the next through ChainedLoadListener.
 */
package com.ixrerel;

import android.graphics.Movie;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdDecorHost {

	/**
	 * Filled by MovieDownloadTask when a download completes; it inserts only non-null movies and
	 * keeps any existing entry.
	 */
	final Map<String, Movie> movies = new HashMap<>();

	private void fetchIfMissing(String url, MovieListener callback) {
		if (!movies.containsKey(url)) {
			new MovieDownloadTask(this, url, callback).execute(new String[]{url});
		}
	}

	public final Movie getMovie(String url) {
		// Returns null both for unknown URLs and for keys mapped to null.
		return movies.containsKey(url) ? movies.get(url) : null;
	}

	/**
	 * A cache hit calls back synchronously on the caller's thread; a miss calls back later from
	 * the task's onPostExecute, with null if the download or decode failed.
	 */
	public final void loadMovie(String url, MovieListener callback) {
		Movie cached = getMovie(url);
		if (cached != null) {
			callback.onLoaded(cached);
		} else if (!movies.containsKey(url)) {
			new MovieDownloadTask(this, url, callback).execute(new String[]{url});
		}
	}

	/**
	 * Loads the URLs strictly one after another, not in parallel. Each finished URL is removed
	 * from this same list, so the caller's list must be mutable and is emptied as the chain runs.
	 */
	public final void preload(List<String> urls) {
		if (urls != null && !urls.isEmpty()) {
			String first = urls.get(0);
			ChainedLoadListener chainListener = new ChainedLoadListener(this, urls, first);
			loadMovie(first, chainListener);
		}
	}

	public final boolean hasMovie(String url) {
		return getMovie(url) != null;
	}

	public interface MovieListener {
		void onLoaded(Movie result);
	}
}
