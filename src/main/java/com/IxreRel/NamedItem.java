package com.ixrerel;

/**
 * A provider of two strings and a switch that answers a requested state.
 */
public interface NamedItem {
    String getTitle();

    String getSubtitle();

    boolean toggle(boolean newState);
}
