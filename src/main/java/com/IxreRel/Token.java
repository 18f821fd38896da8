package com.ixrerel;

/**
 * An installed app package; two tokens are equal when their package names are.
 */
public final class Token {
    public final String packageName;

    public Token(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Token && packageName.equals(((Token) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
