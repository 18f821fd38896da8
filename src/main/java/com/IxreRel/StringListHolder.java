/*
 * Holds a list of strings, starting empty and mutable, alongside whatever ConfigData provides.
 */
package com.ixrerel;

import java.util.ArrayList;
import java.util.List;

public final class StringListHolder extends ConfigData {
    public List<String> items;

    public StringListHolder() {
        this.items = new ArrayList<>();
    }
}
