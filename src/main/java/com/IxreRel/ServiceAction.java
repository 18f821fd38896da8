package com.ixrerel;

/**
 * Banner types a request asks for. The order is the one AdFormatSwitchMap's indices stand for.
 */
public enum ServiceAction {
    FULLSCREEN,
    SQUARE,
    INTERSTITIAL,
    BANNER,
    STANDARD,
    NONE,
    PANEL,
    RECOMMEND_APP,
    SDK,
    IN_APP,
    LINK,
    RECOMMEND,
    NOTIFICATION,
    WIDGET
}
