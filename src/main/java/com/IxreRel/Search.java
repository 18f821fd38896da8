package com.ixrerel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Search extends Activity {

    private WebView webView;
    private ArrayList<String> urlHistory = new ArrayList<>();
    boolean hideProgressOnFinish = true;
    FrameLayout progressContainer;
    private DownloadListener downloadListener;

    public Search() {
        downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only MIME types starting with "application" are fetched; page loading stops
                // first. Other downloads are ignored.
                if (mimetype.startsWith("application")) {
                    webView.stopLoading();
                    startDownload(url, mimetype);
                }
            }
        };
    }

    /**
     * Starts in a new, cleared task kept out of history and recents. NEW_TASK also allows
     * launching from a non-activity context.
     */
    public static Intent createIntent(Context context, String url) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(context.getPackageName(), Search.class.getName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(KEY_URL, url);
        return i;
    }

    public static void launch(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    protected final void startDownload(String url, String mimetype) {
        new FileDownloadTask(this, url, mimetype).execute();
        progressContainer.setVisibility(View.VISIBLE);
        // Keeps the overlay up after onPageFinished; the download task finishes the activity when
        // it ends.
        hideProgressOnFinish = false;
    }

    // Tries the URL, then earlier history entries from newest to oldest, until an app opens one.
    protected final void loadWithFallback(String url, List<String> backStack) {
        boolean success = false;
        while (!success) {
            success = openInExternalApp(url);
            if (success) {
                continue;
            }
            if (backStack.size() == 0) {
                break;
            }
            // Takes the newest remaining entry and removes it, so each URL is tried at most once.
            // If none opens, nothing happens.
            String previousUrl = backStack.get(backStack.size() - 1);
            backStack.remove(backStack.size() - 1);
            url = previousUrl;
        }
    }

    protected final boolean openInExternalApp(String url) {
        String uri = url;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            startActivity(i);
            return true;
        } catch (ActivityNotFoundException ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        private Search search;
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            new StringBuilder("onPageStarted ").append(url);
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            new StringBuilder("onPageFinished ").append(url);
            if (hideProgressOnFinish) {
                progressContainer.setVisibility(View.GONE);
                return;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String prefix = "shouldOverrideUrlLoading ";
            new StringBuilder(prefix).append(url);
            String lowercaseUrl = url.toLowerCase();
            // Matches both http and https. These load in the WebView and are recorded so a later
            // fallback can retry them.
            if (lowercaseUrl.startsWith("http")) {
                urlHistory.add(url);
                return false;
            }
            // Any other scheme goes to an external app. A copy is passed because loadWithFallback
            // pops entries. Returning true keeps the WebView from loading it, and the page then
            // closes.
            loadWithFallback(url, new ArrayList<>(urlHistory));
            finish();
            return true;
        }
    };

    private static String KEY_URL = "url";
    private static final String KEY_WEB_VIEW_STATE = "web_view_state";
    private static final String KEY_URL_HISTORY = "web_view_url_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        webView.setLayoutParams(fillParams);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setInitialScale(100);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        setContentView(webView);

        progressContainer = new FrameLayout(this);
        progressContainer.setBackgroundColor(Color.argb(255, 128, 128, 128));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wrapParams.gravity = Gravity.CENTER;
        progressContainer.addView(progressBar, wrapParams);
        addContentView(progressContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra(KEY_URL);

        // Restored WebView state wins, and url is nulled so the page is not reloaded and the saved
        // history is kept. Without it, the saved URL replaces the one from the intent.
        if (savedInstanceState != null) {
            Bundle state = savedInstanceState.getBundle(KEY_WEB_VIEW_STATE);
            if (state != null) {
                webView.restoreState(state);
                url = null;
            } else {
                String savedUrl = savedInstanceState.getString(KEY_URL);
                if (savedUrl != null) {
                    url = savedUrl;
                }
            }
            ArrayList<String> history = savedInstanceState.getStringArrayList(KEY_URL_HISTORY);
            urlHistory = history;
        }

        // A fresh load resets the history to just this URL.
        if (!TextUtils.isEmpty(url)) {
            urlHistory.clear();
            urlHistory.add(url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_URL, webView.getUrl());
        Bundle state = new Bundle();
        webView.saveState(state);
        outState.putBundle(KEY_WEB_VIEW_STATE, state);
        outState.putStringArrayList(KEY_URL_HISTORY, urlHistory);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Holds the activity only weakly so a running download does not keep it alive. The application
     * context is used to open the file.
     */
    public static final class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Search> activityRef;
        private String url;
        private String mimetype;
        private Context appContext;
        private String filePath;

        public FileDownloadTask(Search activity, String url, String mimetype) {
            this.activityRef = new WeakReference<>(activity);
            this.appContext = activity.getApplicationContext();
            this.url = url;
            this.mimetype = mimetype;

            // Saved under "temp" on external storage and named from the last path segment, so
            // ".../docs/report.pdf" becomes "report.pdf". A file with the same name is
            // overwritten.
            File file1 = Environment.getExternalStorageDirectory();
            File myDir = new File(file1, "temp");
            myDir.mkdirs();
            String fileName = fileNameFromUrl(url);
            File file = new File(myDir, fileName);
            filePath = file.getAbsolutePath();
        }

        private static String fileNameFromUrl(String url) {
            String path = Uri.parse(url).getPath();
            if (!TextUtils.isEmpty(path)) {
                File pathFile = new File(path);
                return pathFile.getName();
            }
            // Used when the URL has no path.
            return URLUtil.guessFileName(url, null, null);
        }

        /**
         * Both streams are closed even if the copy fails, output before input.
         */
        private static void copyStreamToFile(InputStream inputStream, String filePath) throws IOException {
            try {
                File file = new File(filePath);
                OutputStream outputStream = new FileOutputStream(file);
                try {
                    int read = 0;
                    byte[] bytes = new byte[1024];

                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        }

        @Override
        protected final Boolean doInBackground(Void[] params) {
            return downloadFile();
        }

        protected final Boolean downloadFile() {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            try {
                HttpResponse response = client.execute(get);
                // Any 2xx counts as success: 204/100 is 2 and passes, 404/100 is 4 and fails.
                if (response.getStatusLine().getStatusCode() / 100 != 2) {
                    return false;
                }
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                copyStreamToFile(inputStream, filePath);
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        protected final void openDownloadedFile(Boolean result) {
            // Checks for null before unboxing.
            if (result != null && result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), mimetype);
                // NEW_TASK is needed because the start comes from the application context, not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ErrorLogger.log(e);
                }
            }
            // A failed download finishes the page too, so its progress overlay is not left up.
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            openDownloadedFile(result);
        }
    }
}
