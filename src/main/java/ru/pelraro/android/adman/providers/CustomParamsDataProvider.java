package ru.pelraro.android.adman.providers;

import android.content.Context;

/**
 * The app's parameters, which the caller sets and every ad request carries.
 */
public class CustomParamsDataProvider extends AbstractFPDataProvider {

	/**
	 * False when the name is empty or the value null.
	 */
	public boolean setCustomParam(String name, String value) {
		// Nothing in this class clears these params, because collectData leaves them as set.
		return addParam(name, value);
	}

	/**
	 * The params are the caller's, so there is nothing to collect.
	 */
	@Override
	public void collectData(Context ctx) {
	}
}
