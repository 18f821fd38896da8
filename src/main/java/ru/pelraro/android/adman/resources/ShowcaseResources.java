package ru.pelraro.android.adman.resources;

/**
 * Texts of the ad dialog.
 */
public final class ShowcaseResources {

	private ShowcaseResources() {
	}

	/**
	 * The dialog's title bar; null would leave it out.
	 */
	public static String getTitle() {
		// Never null here.
		return "Реклама";
	}
}
