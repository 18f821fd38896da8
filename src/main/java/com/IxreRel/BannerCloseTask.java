/*
 * Reports a banner close to the server off the main thread: doInBackground calls sendClose, which
 * builds a URL from the client's base URL with the banner's ad group and view ids, packs device,
 * network and app configuration JSON plus a small banner object into form pairs, and passes them
 * to ApiClient.send. Any exception is logged, and the task returns null either way.
 */
package com.ixrerel;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONStringer;

final class BannerCloseTask extends AsyncTask {
    private ApiClient client;
    private TextItem banner;

    BannerCloseTask(final ApiClient client, final TextItem banner) {
        super();
        this.client = client;
        this.banner = banner;
    }

    protected static void reset() {
    }

    @Override
    protected final Object doInBackground(final Object... ids) {
        // The execute arguments are ignored; everything sent comes from the banner given to the
        // constructor.
        return sendClose();
    }

    protected final Void sendClose() {
        try {
            // The fixed path is appended as already encoded, while the two query values are
            // percent-encoded by the builder.
            Uri.Builder builder = Uri.parse(client.getBaseUrl()).buildUpon();
            String path = "/v2/b/close";
            builder.appendEncodedPath(path);
            builder.appendQueryParameter("agid", banner.adGroupId);
            builder.appendQueryParameter("vid", banner.viewId);
            String url = builder.build().toString();

            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String info = null;
            String dynamicInfo = null;
            String client = null;

            info = ChainedLoadListener.deviceProfileToJson(banner.deviceProfile);
            data.add(new BasicNameValuePair("info", info));

            dynamicInfo = ChainedLoadListener.networkInfoToJson(banner.networkInfo);
            data.add(new BasicNameValuePair("dynamic_info", dynamicInfo));

            client = AppConfig.toJsonString(banner.appConfig);
            data.add(new BasicNameValuePair("client", client));

            // Produces an object of the form {"bgid": title2, "reason": subtitle}, sent as the
            // banner form field.
            JSONStringer jstr = new JSONStringer();
            jstr.object();
            jstr.key("bgid").value(banner.title2);
            jstr.key("reason").value(banner.subtitle);
            jstr.endObject();
            String bannerInfo = jstr.toString();
            data.add(new BasicNameValuePair("banner", bannerInfo));

            // this.client is required because the local String named client above shadows the
            // ApiClient field.
            this.client.send(url, data);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return null;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(final Object result) {
    }
}
