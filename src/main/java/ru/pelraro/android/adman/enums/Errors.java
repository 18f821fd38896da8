/*
 * Error name constants for internal failures and JavaScript errors.
 */
package ru.pelraro.android.adman.enums;

public interface Errors {

    public static final String INTERNAL_ERROR = "InternalError";
    public static final String JS_ERROR = "JSError";
}
