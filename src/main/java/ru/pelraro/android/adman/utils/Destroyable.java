package ru.pelraro.android.adman.utils;

/**
 * Something that can be torn down once; destroy throws no checked exception.
 */
public interface Destroyable {
	void destroy();

	/**
	 * True once destroy has run.
	 */
	boolean isDestroyed();
}
