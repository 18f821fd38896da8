/*
 * Empty abstract base that model classes such as IconStatus extend, giving them a common type.
 */
package ru.pelraro.android.adman.models;

public abstract class AbstractModel {
}
