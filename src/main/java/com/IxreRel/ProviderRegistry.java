/*
 * Lazily creates three providers from hard-coded class names through the context's class loader
 * and caches each in a static field. When loading fails, null is returned and nothing is cached,
 * so the next call tries again.
 */
package com.ixrerel;

import android.content.Context;

public final class ProviderRegistry {

	private static AppListSource configProvider = null;
	private static NamedItem namedProvider = null;
	private static AdProvider adProvider = null;

	public static final AdProvider getAdProvider(Context context) {
		if (adProvider == null) {
			adProvider = (AdProvider) loadService(context, "com.ixrerel.EmptyAdProvider");
		}
		return adProvider;
	}

	public static final AppListSource getConfigProvider(Context context) {
		if (configProvider == null) {
			configProvider = (AppListSource) loadService(context, "com.ixrerel.EmptyAppListProvider");
		}
		return configProvider;
	}

	/**
	 * Returns null on a missing class, an abstract class or an inaccessible no-argument
	 * constructor; a loaded object of the wrong type fails later at the caller's cast.
	 */
	private static final Object loadService(Context context, String targetClassName) {
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class<?> foundClass = classLoader.loadClass(targetClassName);
			return foundClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static final NamedItem getNamedProvider(Context context) {
		if (namedProvider == null) {
			namedProvider = (NamedItem) loadService(context, "com.ixrerel.NoOpAdSettings");
		}
		return namedProvider;
	}

}
