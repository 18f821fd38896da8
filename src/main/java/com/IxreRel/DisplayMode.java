/*
 * Enumerates three display modes: standard, fullscreen and square.
 */
package com.ixrerel;

public enum DisplayMode {
    Standard,
    Fullscreen,
    Square
}
