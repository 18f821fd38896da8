/*
 * Builds the network requests: the ad request from AdmanParams, image and stat requests from a
 * URL, and a signed log request sent to the logger config's Sentry URL.
 */
package ru.pelraro.android.adman.factories;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.net.AdRequest;
import ru.pelraro.android.adman.net.Hosts;
import ru.pelraro.android.adman.net.ImageRequest;
import ru.pelraro.android.adman.net.LogRequest;
import ru.pelraro.android.adman.net.StatRequest;
import ru.pelraro.android.adman.utils.LoggerUtils;

/**
 * Factory for different http requests
 * 
 */
public class RequestsFactory {

    public static AdRequest getAdRequest(AdmanParams params) {
        
        HashMap<String, String> customParams = new HashMap<String, String>();
        
        if (params.getCustomParams() != null)
            params.getCustomParams().putDataTo(customParams);

        // Fixed keys are put after the custom params are copied, so a custom "adman_ver", "pad_id"
        // or "formats" entry is overwritten.
        customParams.put("adman_ver", "2.1.23");

        if (params.getPadId() != null)
            customParams.put("pad_id", params.getPadId());

        if (params.getFormats().size() > 0) {
            String formatsValue = null;
            // Joins formats with commas, so ["standard1", "fullscreen2"] becomes
            // "standard1,fullscreen2"; an empty list leaves "formats" unset.
            for (String format : params.getFormats()) {
                if (formatsValue == null)
                    formatsValue = format;
                else
                    formatsValue += "," + format;
            }
            
            customParams.put("formats", formatsValue);
        }
        
        // The slot id forms the last path segment, so slot "42" gives the ad host followed by
        // "42/".
        String url = Hosts.getAdHost() + params.getSlotId() + "/";
        
        return new AdRequest(url, params, customParams);
    }
    
    public static ImageRequest getImageRequest(String imgUrl) {
        return new ImageRequest(imgUrl);
    }
    
    public static LogRequest getLogRequest(String tag, String file, int line, String methodName, Throwable t, String msg) {

        String finalTag = tag;

        // An explicit tag wins; otherwise the throwable's class name is used, or "" when there is
        // no throwable.
        if (finalTag == null) {
            if (t != null)
                finalTag = t.getClass().getName();
            else
                finalTag = "";
        }

        // One timestamp feeds the message, the signature and the auth header, so all three agree.
        long timestamp = System.currentTimeMillis();
        String message = LoggerUtils.buildMessage(finalTag, LoggerUtils.getTimestampString(timestamp), file, line, methodName, t, msg, Hosts.getLoggerConfig());
        String sig = LoggerUtils.getSignature(message, timestamp, Hosts.getLoggerConfig().getSecretKey());
        String authHeader = LoggerUtils.buildAuthHeader(sig, timestamp, Hosts.getLoggerConfig().getPublicKey());

        return new LogRequest(Hosts.getLoggerConfig().getSentryURL(), authHeader, message);
    }

	public static StatRequest getStatRequest(String url) {

		return new StatRequest(url);
	}
}
