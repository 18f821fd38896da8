/*
 * Holds one mutable int, starting at 1, with plain accessors.
 */
package com.ixrerel;

public final class ValueHolder {
    public int value = 1;

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int i) {
        this.value = i;
    }
}
