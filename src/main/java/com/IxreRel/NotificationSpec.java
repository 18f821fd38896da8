/*
 * Holds the icon resource id, text and PendingIntent for one notification. The fields are public,
 * and the empty constructor leaves them at their defaults.
 */
package com.ixrerel;

import android.app.PendingIntent;

public class NotificationSpec {

	private static String releaseDate = "2015-04-16";
	private static int requestCode = 41;
	private static boolean enabled;

	public int icon;
	public CharSequence text;
	public PendingIntent intent;

	public NotificationSpec() {
	}

	public NotificationSpec(int icon, CharSequence text, PendingIntent intent) {
		this.icon = icon;
		this.text = text;
		this.intent=intent;
	}
}
