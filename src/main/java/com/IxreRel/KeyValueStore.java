package com.ixrerel;

/**
 * Key value store.
 */
public interface KeyValueStore {
    boolean contains(String key);

    AppenderSet getSnapshot();

    AppenderSet get(String key);

    void clear();

    /**
     * Sets the level for the entries under the key.
     */
    void setLevel(String key, LogLevel level);

    void flush();

    int size();
}
