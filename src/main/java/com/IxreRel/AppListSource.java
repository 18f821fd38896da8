/*
 * Supplies installed apps; hasApps lets callers check before asking for the list.
 */
package com.ixrerel;

import java.util.List;

public interface AppListSource {
    List<InstalledApp> getApps();

    boolean hasApps();
}
