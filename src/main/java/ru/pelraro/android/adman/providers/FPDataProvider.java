/*
 * Contract for sources that collect string parameters from a Context and expose them.
 */
package ru.pelraro.android.adman.providers;

import android.content.Context;

import java.util.Map;

public interface FPDataProvider {
	
	void collectData(Context ctx);

	void putDataTo(Map<String, String> destination);

	Map<String, String> getData();
	
}
