/*
 * Fetches banners off the UI thread and delivers the parsed result back on it. doInBackground
 * passes the slot configs to fetchBanner, which builds a GET-style URL from the first slot, posts
 * device, network and client JSON as form fields, and parses the reply with BannerQueue.
 * onPostExecute then hands that result, possibly null, to deliverResponse, which updates banner
 * stats, calls the callback and applies remote config.
 */
package com.ixrerel;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class AdFetchTask extends AsyncTask {
  private Context context;
  private ResponseCallback callback;
  private ApiClient apiClient;
  
  AdFetchTask(ApiClient apiClient, Context context, ResponseCallback callback) {
    this.apiClient = apiClient;
    this.context = context;
    this.callback = callback;
  }
  
  @Override
  protected final void onPreExecute() {
    
  }
  
  /**
   * Only the first slot is read; an empty array throws here, is caught below and yields null, so
   * the callback still runs with null.
   */
  protected final ResponseData fetchBanner(AdSlotConfig... adSlots) {
    try {
      AdSlotConfig adSlot = adSlots[0];
      Uri.Builder uriBuilder = Uri.parse(apiClient.getBaseUrl()).buildUpon();
      uriBuilder.appendEncodedPath("/v2/b/get");
      uriBuilder.appendQueryParameter("w", Integer.toString(adSlot.width));
      uriBuilder.appendQueryParameter("h", Integer.toString(adSlot.height));
      // Paired enum constants share one server value, for example BANNER and STANDARD both send
      // ANDROID_STANDARD; NONE leaves type null, so the bt parameter is left out.
      String type = null;
      switch (adSlot.type) {
        case BANNER:
        case STANDARD: type = "ANDROID_STANDARD"; break;
        case INTERSTITIAL:
        case FULLSCREEN: type = "ANDROID_FULLSCREEN"; break;
        case SQUARE: type = "ANDROID_SQUARE"; break;        
        case PANEL: type = "ANDROID_PANEL"; break;
        case IN_APP: type = "ANDROID_IN_APP"; break;        
        case RECOMMEND: type = "ANDROID_RECOMMENDATION"; break;   
        case RECOMMEND_APP: type = "ANDROID_SIMILAR_APP"; break;
        case LINK: type = "ANDROID_LINK"; break; 
        case SDK: type = "ANDROID_SDK"; break;
        case NOTIFICATION: type = "ANDROID_NOTIFICATION"; break;
        case WIDGET: type = "ANDROID_WIDGET"; break;
        case NONE: break; 
      }
      if (!TextUtils.isEmpty(type)) {
        uriBuilder.appendQueryParameter("bt", type);
      }
      uriBuilder.appendQueryParameter("c", Integer.toString(adSlot.count));
      uriBuilder.appendQueryParameter("uid", adSlot.userId);
      uriBuilder.appendQueryParameter("s", adSlot.sessionId);
      // The pp parameter is sent with an empty value, so only its presence carries meaning.
      if (adSlot.pp) {
        uriBuilder.appendQueryParameter("pp", "");
      }
      // Runs before any network call; if it throws, the catch below turns the whole fetch into a
      // null result.
      RequestGuard.check();
      String url = uriBuilder.build().toString();
      List params = new ArrayList();
      String info = ChainedLoadListener.deviceProfileToJson(adSlot.info);
      params.add(new BasicNameValuePair("info", info));
      String dynamicInfo = ChainedLoadListener.networkInfoToJson(adSlot.dynamicInfo);
      params.add(new BasicNameValuePair("dynamic_info", dynamicInfo));
      String client = AppConfig.toJsonString(adSlot.client);
      params.add(new BasicNameValuePair("client", client));
      // The blacklist field is sent only when ids were given.
      if (adSlot.blackListIds != null) {
        String blackList = ChainedLoadListener.integersToJson(adSlot.blackListIds);
        params.add(new BasicNameValuePair("idBlackListBanners", blackList));
      }
      String response = apiClient.post(url, params);
      // A null reply returns null without reporting, while a reply that fails to parse is reported
      // with a null throwable and still returns null.
      if (response != null) {
        ResponseData responseData = BannerQueue.parseBanners(response);
        if (responseData == null) {
          apiClient.reportError((Throwable) null);
        }
        return responseData;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    return null;
  }
  
  /**
   * Runs on the UI thread: merges the banners' limits into the stored stats, hands the response to
   * the callback, then applies any remote config it carries.
   */
  protected final void deliverResponse(ResponseData response) {
    if (response != null && response.items != null) {
      // Items with id 0 are skipped; others update the matching stat or add
      // a new one.
      BannerStateManager.getInstance().updateBanners(context, response.items);
    }
    callback.onResponse(response);
    // Remote config is applied only with a nonzero config version and at least one JSON payload.
    if (response != null && response.timestamp != 0 && (response.jsonObject != null || response.jsonItems != null)) {
      RemoteConfig.applyUpdate(context, response.jsonObject, response.jsonItems, response.timestamp);
    }
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return fetchBanner((AdSlotConfig[]) params);    
  }
  
  @Override
  protected final void onPostExecute(Object value) {
    deliverResponse((ResponseData) value);
  }
}
