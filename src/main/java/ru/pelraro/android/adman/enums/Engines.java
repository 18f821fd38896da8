/*
 * Maps ad section names to engine type names and lists the engine groups; getAdTypesForSections
 * derives the set of display engines from the configured formats, and the showcase section goes to
 * the native or web view engine depending on params.
 */
package ru.pelraro.android.adman.enums;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.android.adman.AdmanParams;

public abstract class Engines {

    public static final String ADMAN_ENGINE = "admanEngine";
    public static final String DATA_ENGINE = "dataEngine";
    public static final String WEBVIEW_ENGINE = "webviewEngine";
    public static final String SHOWCASE_ENGINE = "showcaseEngine";
    public static final String FULLSCREEN_ENGINE = "fullscreenEngine";
    
    private Engines() {}

    public static String getAdTypeForSection(String section, AdmanParams params) {

        if (section.equals(Sections.FULLSCREEN))
            return Engines.FULLSCREEN_ENGINE;
        else if (section.equals(Sections.STANDARD))
            return Engines.WEBVIEW_ENGINE;
        else if (section.equals(Sections.SHOWCASE)) {
            
            // Showcase is the only section whose engine depends on params; an unknown section
            // yields null.
            if (params.isUseNativeShowcase())
                return Engines.SHOWCASE_ENGINE;
            else
                return Engines.WEBVIEW_ENGINE;
        } else
            return null;
    }
    
    public static String[] getAdTypes() {

        // A new array is built on each call, and the showcase engine is not part of it.
        return new String[] {WEBVIEW_ENGINE, FULLSCREEN_ENGINE};
    }

    public static Set<String> getAdTypesForSections(AdmanParams params) {
        
        List<String> sections = Sections.getSectionTypes(params.getFormats());
        Set<String> adTypes = new HashSet<String>();
        
        // Formats that match no section make getSectionTypes return all three sections, so the
        // result is never empty; standard and non-native showcase both add the web view engine,
        // and the set keeps it once.
        if (sections.contains(Sections.FULLSCREEN))
            adTypes.add(Engines.FULLSCREEN_ENGINE);
        if (sections.contains(Sections.STANDARD))
            adTypes.add(Engines.WEBVIEW_ENGINE);
        if (sections.contains(Sections.SHOWCASE))
            if (params.isUseNativeShowcase())
                adTypes.add(Engines.SHOWCASE_ENGINE);
            else
                adTypes.add(Engines.WEBVIEW_ENGINE);
        return adTypes;
    }
    
    public static String[] getCoreTypes() {
        
        return new String[] {ADMAN_ENGINE, DATA_ENGINE};
    }
    
}
