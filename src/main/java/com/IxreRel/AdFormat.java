package com.ixrerel;

/**
 * 广告类型定义
 *
 */
public enum AdFormat {
    /**
     * Kinds of ad placement, plus None and Any.
     */
    None,
    Any,
    Standard,
    Square,
    Notification,
    Fullscreen,
    Alert,
    Recommendation,
    SimilarApp,
    Link,
    Sdk,
    Widget,
}
