/*
 * Empty interface with no constants or methods.
 */
package ru.pelraro.android.adman.enums;

public interface RBCounters {
}
