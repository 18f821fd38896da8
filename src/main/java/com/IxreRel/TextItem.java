package com.ixrerel;

/**
 * Both strings default to empty, never null.
 */
public final class TextItem extends ConfigData {
    public String title2 = "";
    public String subtitle = "";
}
