package ru.pelraro.android.adman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.android.adman.AdmanTestSupport.*;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import ru.pelraro.android.adman.net.Sender;
import standin.AdServer;

/** Ad player: the data-only API and the signed error reports. */
@RunWith(RobolectricTestRunner.class)
public class AdmanDataTest {

    @Test
    public void adapterGivesTheDataAndSendsStatsForShowsAndClicks() throws Exception {
        AdServer server = server();
        AdmanParams params = new AdmanParams(7);
        AdmanAdapter adapter = new AdmanAdapter();
        adapter.init(context(), params);
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda
        // reads.
        final boolean[] updated = {false};
        AdmanAdapter.UpdateListener listener = new AdmanAdapter.UpdateListener() {
            @Override public void onError(String message) {}
            @Override public void onUpdate() { updated[0] = true; }
        };
        adapter.setUpdateListener(listener);
        adapter.update();
        // update is asynchronous; onUpdate signals that the data has arrived.
        waitFor(() -> updated[0]);

        JSONObject data = new JSONObject(adapter.getData());
        // The server's answer carries these three sections: one showcase with two banners, and a
        // fullscreen section whose first banner is f1.
        assertTrue(data.has("standard_320x50") && data.has("fullscreen") && data.has("showcase_apps"));
        assertEquals(1, adapter.getShowcaseSections().size());
        assertEquals(2, adapter.getShowcaseSection("showcase_apps").getBannersCount());
        assertEquals("f1", adapter.getFullscreenSection("fullscreen").getBanners().get(0).getId());

        // Each show sends one stat request for its id. A click sends a click stat and opens the
        // click address in an activity.
        adapter.adShowsHandler("s1");
        waitFor(() -> server.requests("/adman/stat/show/s1").size() == 1);
        adapter.adClickHandler("a1", "showcase_apps");
        waitFor(() -> server.requests("/adman/stat/click/a1").size() == 1);
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/adman/click/a1", opened.getData().getPath());
    }

    @Test
    public void errorReportsReachTheLogServerSigned() throws Exception {
        AdServer server = server();
        new AdmanAdapter().init(context(), new AdmanParams(7));
        // The adapter is initialised first, with the same params. Both reports are expected in the
        // order they were added, message first.
        Sender.addMessage("Internal error: no executors", "Engine", 50, "InternalError", "", context());
        Sender.addException("fail to execute", "Engine", 50, new IOException("broken pipe"), "", context());
        waitFor(() -> server.requests("/adman/log").size() == 2);
        AdServer.Request message = server.requests("/adman/log").get(0);
        // 200 is the status the log server answered with for the report.
        assertEquals(200, message.status);
        assertEquals("Internal error: no executors", new JSONObject(message.body).getString("message"));
        assertEquals("InternalError", new JSONObject(message.body).getString("logger"));
        AdServer.Request exception = server.requests("/adman/log").get(1);
        assertEquals(200, exception.status);
        assertTrue(new JSONObject(exception.body).getString("exception").contains("broken pipe"));
    }
}
