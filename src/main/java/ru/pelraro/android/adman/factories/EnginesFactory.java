/*
 * Builds a new engine instance for an engine type name from Engines, passing each constructor what
 * it takes: the core engine gets adman and params, the data engine params and adman's context, and
 * the display engines only adman.
 */
package ru.pelraro.android.adman.factories;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.engines.AdmanEngine;
import ru.pelraro.android.adman.engines.DataEngine;
import ru.pelraro.android.adman.engines.Engine;
import ru.pelraro.android.adman.engines.FullscreenEngine;
import ru.pelraro.android.adman.engines.ShowcaseEngine;
import ru.pelraro.android.adman.engines.WebViewEngine;
import ru.pelraro.android.adman.enums.Engines;

/**
 * Factory for engines
 * 
 */
public class EnginesFactory {

    public static Engine getEngine(String type, Adman adman, AdmanParams params) {

        Engine engine = null;

        if (type.equals(Engines.ADMAN_ENGINE)) {
            engine = new AdmanEngine(adman, params);
        } else if (type.equals(Engines.DATA_ENGINE)) {
            engine = new DataEngine(params, adman.getContext());
        } else if (type.equals(Engines.WEBVIEW_ENGINE)) {
            engine = new WebViewEngine(adman);
        } else if (type.equals(Engines.FULLSCREEN_ENGINE)) {
            engine = new FullscreenEngine(adman);
        } else if (type.equals(Engines.SHOWCASE_ENGINE)) {
            engine = new ShowcaseEngine(adman);
        }

        // Unknown types return null, so callers must check; a null type throws
        // NullPointerException at the first equals.
        return engine;
    }
}
