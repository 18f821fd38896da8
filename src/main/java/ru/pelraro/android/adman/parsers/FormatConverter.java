package ru.pelraro.android.adman.parsers;

public class FormatConverter {
    private static final String SCRIPT_TOKEN = "</script>";

    private static final String JSON_TOKEN = "bannersJSON:";

    private static final String JSON_START_TOKEN = "{";
    private static final String JSON_END_TOKEN = "};";

    private static final String HTML_SIGN = "<!doctype html>";
    private static final String WRAPPER_TOKEN = "\"html_wrapper\":";

    private FormatConverter() {
    }

    /**
     * Pulls the banners JSON out of an HTML response and puts the remaining HTML
     * (with the JSON replaced by an empty string) into the "html_wrapper" field.
     * Input that does not match the expected layout is returned unchanged.
     */
    public static String fromHTMLToJSON(String html) {
        // Only input that starts exactly with this doctype is converted; the match is case
        // sensitive, so an uppercase doctype or leading whitespace returns the input unchanged.
        if (html.indexOf(HTML_SIGN) == 0) {
            int jsonTokenPos = html.indexOf(JSON_TOKEN);
            if (jsonTokenPos >= 0) {
                jsonTokenPos += JSON_TOKEN.length();
                int jsonStartTokenPos = html.indexOf(JSON_START_TOKEN, jsonTokenPos);
                if (jsonStartTokenPos >= jsonTokenPos) {
                    // The end search starts after the opening brace, so "};" is never matched on
                    // the brace itself. The first "};" wins, so a nested "};" in the JSON would
                    // cut it short.
                    int jsonEndTokenPos = html.indexOf(JSON_END_TOKEN, (jsonStartTokenPos + JSON_START_TOKEN.length()));
                    if (jsonEndTokenPos >= (jsonStartTokenPos + JSON_START_TOKEN.length())) {
                        int scriptTokenPos = html.indexOf(SCRIPT_TOKEN, jsonEndTokenPos);
                        if (scriptTokenPos >= jsonEndTokenPos) {
                            // Output is "{" + "html_wrapper":"<page>", + the object body. The page
                            // keeps everything up to the token, gets '' in place of the JSON, and
                            // resumes at </script>; double quotes become single quotes so the page
                            // stays one JSON string.
                            html = JSON_START_TOKEN + WRAPPER_TOKEN + "\"" + (html.substring(0, jsonTokenPos) + "''};" + html.substring(scriptTokenPos)).replace("\"", "'") + "\"," + html.substring(jsonStartTokenPos + JSON_START_TOKEN.length(), jsonEndTokenPos);
                        }
                    }
                }
            }
        }
        return html;
    }
}
