package com.ixrerel;

/**
 * An installed app package; two tokens are equal when their package names are.
 */
public final class InstalledApp {
    public final String packageName;

    public InstalledApp(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InstalledApp && packageName.equals(((InstalledApp) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
