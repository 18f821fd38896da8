package ru.pelraro.android.adman.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ru.pelraro.android.adman.Tracer;

/**
 * The servers the player talks to, from meta-data in the app's manifest: the ad host (ending in
 * "/", the slot id follows) and the log server with its keys.
 */
public final class Hosts {
	static final String AD_HOST = "ru.pelraro.android.adman.AD_HOST";
	static final String LOGGER_URL = "ru.pelraro.android.adman.LOGGER_URL";
	static final String LOGGER_PUBLIC_KEY = "ru.pelraro.android.adman.LOGGER_PUBLIC_KEY";
	static final String LOGGER_SECRET_KEY = "ru.pelraro.android.adman.LOGGER_SECRET_KEY";

	/**
	 * Starts empty, so every getter returns null before init or when the manifest has no
	 * meta-data.
	 */
	private static Bundle settings = new Bundle();
	/**
	 * The config reads from the bundle it was built with, so init replaces it together with
	 * settings.
	 */
	private static LoggerConfig loggerConfig = new LoggerConfig(settings);

	private Hosts() {
	}

	/**
	 * The log server's address and the keys its reports are signed with.
	 */
	public static final class LoggerConfig {
		private final Bundle settings;

		LoggerConfig(Bundle settings) {
			this.settings = settings;
		}

		public String getSentryURL() {
			return settings.getString(LOGGER_URL);
		}

		public String getPublicKey() {
			return settings.getString(LOGGER_PUBLIC_KEY);
		}

		public String getSecretKey() {
			return settings.getString(LOGGER_SECRET_KEY);
		}
	}

	/**
	 * Reads the settings from the app's manifest.
	 */
	public static synchronized void init(Context context) {
		// Runs under the class lock, so settings and loggerConfig are replaced as a pair.
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Without meta-data the previous settings stay.
			if (info.metaData != null) {
				settings = info.metaData;
				loggerConfig = new LoggerConfig(settings);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Tracer.d("no settings: " + e.getMessage());
		}
	}

	/**
	 * Null until init finds the AD_HOST entry.
	 */
	public static String getAdHost() {
		return settings.getString(AD_HOST);
	}

	public static LoggerConfig getLoggerConfig() {
		return loggerConfig;
	}
}
