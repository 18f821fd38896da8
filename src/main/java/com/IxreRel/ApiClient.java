package com.ixrerel;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The SDK's HTTP client for one server address. The blocking calls (post, send(url, data), fetch)
 * must run off the UI thread; the others hand their work to the package's tasks.
 */
public final class ApiClient {
    private static final int timeout = 15000;

    private final String baseUrl;
    // Told by the connectivity probe when its page answered.
    public ConnectionListener listener;
    public boolean running;

    public interface ConnectionListener {
        void onConnected();
    }

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Posts the form fields; returns the answer's body, or null when the request fails.
     */
    public String post(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(clean(url));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            return execute(post);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public void send(String url, List<NameValuePair> data) {
        post(url, data);
    }

    /**
     * Gets the page; returns its body, or null when it can't be had.
     */
    public String fetch(String url) {
        try {
            return execute(new HttpGet(clean(url)));
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Paths are appended to the base address as "/v2/...", which doubles the slash between them;
     * the path is sent with single slashes, and the query as it is.
     */
    private static String clean(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        return path.replaceAll("(?<!:)/{2,}", "/") + (query < 0 ? "" : url.substring(query));
    }

    private static String execute(HttpUriRequest request) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
        return status >= 200 && status < 300 ? body : null;
    }

    /**
     * A null error stands for an answer that could not be read.
     */
    public void reportError(Throwable error) {
        ErrorLogger.log(error != null ? error : new IOException("unreadable answer from " + baseUrl));
    }

    /**
     * The request fields every event shares: who asks (server name and visitor id) and the
     * description of the device, its network and the app.
     */
    public static void fillTextItem(ConfigData item, String serverName, Context ctx) {
        item.adGroupId = serverName;
        item.viewId = BitmapLoadCallback.getOrCreateVisitorId(ctx);
        item.deviceProfile = AdRequestFactory.createDeviceInfo(ctx);
        item.networkInfo = AdRequestFactory.createRequestParams(ctx);
        item.appConfig = AppConfig.create(ctx);
    }

    /**
     * A banner request for this device, without the slot's size, type and count.
     */
    public static AdSlotConfig createRequest(String serverName, Context ctx) {
        AdSlotConfig request = new AdSlotConfig();
        request.userId = serverName;
        request.sessionId = BitmapLoadCallback.getOrCreateVisitorId(ctx);
        request.info = AdRequestFactory.createDeviceInfo(ctx);
        request.dynamicInfo = AdRequestFactory.createRequestParams(ctx);
        request.client = AppConfig.create(ctx);
        request.blackListIds = BannerStateManager.getInstance().refreshBlockedIds(ctx);
        return request;
    }

    /**
     * A "shown" event for the given banner ids.
     */
    public static StringListHolder createRequest(String serverName, Context ctx, List<String> events) {
        StringListHolder request = new StringListHolder();
        fillTextItem(request, serverName, ctx);
        request.items.addAll(events);
        return request;
    }

    public void request(Context ctx, AdSlotConfig config, ResponseCallback callback) {
        new AdFetchTask(this, ctx, callback).execute(new AdSlotConfig[]{config});
    }

    /**
     * Reports a reason event (POST /v2/b/close) in the background.
     */
    public void send(TextItem event) {
        new BannerCloseTask(this, event).execute(new Object[0]);
    }

    /**
     * Reports a "shown" event as GET /v2/b/show with the banner ids as bgid, in the background.
     */
    public void send(StringListHolder event) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendEncodedPath("/v2/b/show");
        builder.appendQueryParameter("agid", event.adGroupId);
        builder.appendQueryParameter("vid", event.viewId);
        for (String id : event.items) {
            builder.appendQueryParameter("bgid", id);
        }
        new LoadTask(this, builder.build().toString()).execute(new Object[0]);
    }

    public void sendLaunchUrl(String url) {
        new LoadTask(this, url).execute(new Object[0]);
    }

    /**
     * The settings sync: POST /v2/settings with the visitor id and the app list; the answer goes
     * to the callback on the UI thread.
     */
    public void send(String visitorId, List<InstalledApp> list, final SaveCallback callback) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendEncodedPath("/v2/settings");
        builder.appendQueryParameter("vid", visitorId);
        final String url = builder.build().toString();
        final List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("apps", ChainedLoadListener.appPackagesToJson(list)));
        new AsyncTask<Object, Void, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return post(url, data);
            }

            @Override
            protected void onPostExecute(String body) {
                callback.onResult(body);
            }
        }.execute(new Object[0]);
    }
}
