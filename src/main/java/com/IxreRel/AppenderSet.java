package com.ixrerel;

/**
 * A named logger, with the level set for it.
 */
public final class AppenderSet {
    public final String name;
    public LogLevel level = LogLevel.DEBUG;

    AppenderSet(String name) {
        this.name = name;
    }
}
