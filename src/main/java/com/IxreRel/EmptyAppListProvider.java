/*
 * Always reports no apps, and getApps returns null, not an empty list.
 */
package com.ixrerel;

import java.util.List;

public class EmptyAppListProvider implements AppListSource {

	@Override
	public final boolean hasApps() {
		return false;
	}

	@Override
	public final List<InstalledApp> getApps() {
		return null;
	}
}
