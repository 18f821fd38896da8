/*
 * Holds the library version string that Adman and AdmanAdapter log when created.
 */
package ru.pelraro.android.adman;

public final class AdmanVersion {
	public static final String VERSION = "2.1.23";
	
	@SuppressWarnings("unused")
    private AdmanVersion() {}
}
