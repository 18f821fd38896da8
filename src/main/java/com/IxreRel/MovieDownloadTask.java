/*
 * Downloads one URL off the main thread and decodes the bytes as a Movie. Back on the main thread
 * it stores the result in the AdDecorHost map and notifies the listener. AdDecorHost creates and
 * executes it with the URL as the single parameter.
 */
package com.ixrerel;

import android.graphics.Movie;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class MovieDownloadTask extends AsyncTask {
    private String url;
    private AdDecorHost cache;
    private AdDecorHost.MovieListener listener;

    MovieDownloadTask(AdDecorHost cache, String url, AdDecorHost.MovieListener listener) {
        this.cache = cache;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Reads the whole response into memory in 16 KB chunks before decoding, since
     * Movie.decodeByteArray needs the complete data. A bad URL or an I/O error is logged and gives
     * null, as does data that cannot be decoded.
     */
    protected static Movie downloadMovie(String... params) {
        // Only the first parameter is used.
        String url = params[0];
        new StringBuilder("String load image from ").append(url);
        Movie movie = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                while (true) {
                    // read returns -1 at end of stream; any other count, including a partial read,
                    // is appended as given.
                    int read = is.read(buf, 0, 16384);
                    if (read == -1) {
                        break;
                    }
                    baos.write(buf, 0, read);
                }
                baos.flush();
                byte[] movieData = baos.toByteArray();
                movie = Movie.decodeByteArray(movieData, 0, movieData.length);
                baos.close();
            }
        } catch (MalformedURLException ex) {
            ErrorLogger.log(ex);
        } catch (IOException ex) {
            ErrorLogger.log(ex);
        }
        new StringBuilder("Complete load image from ").append(url);
        return movie;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast requires execute to receive a String[], which AdDecorHost passes.
        return downloadMovie((String[]) params);
    }

    /**
     * Same handling as onPostExecute, for a typed Movie.
     */
    protected final void deliverResult(Movie result) {
        if (result != null && !cache.movies.containsKey(url)) {
            cache.movies.put(url, result);
        }
        if (listener != null) {
            listener.onLoaded(result);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        Movie movie = (Movie) result;
        if (movie != null && !cache.movies.containsKey(url)) {
            cache.movies.put(url, movie);
        }
        if (listener != null) {
            listener.onLoaded(movie);
        }
    }
}
