package com.ixrerel;

final class FlagUtils {

    /**
     * True when every bit of the mask is set in the flags.
     */
    static boolean hasFlags(int flags, int mask) {
        return (flags & mask) == mask;
    }
}
