package com.ixrerel;

/**
 * Maps an access type less one (the ordinal of: none, WIFI, 2G, 3G, 4G) to the case label of its
 * name; 0 matches no case.
 */
final class AccessTypeSwitchMap {
    static final int[] ACCESS_TYPES = {0, 1, 2, 3, 4};
}
