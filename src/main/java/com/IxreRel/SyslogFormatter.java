package com.ixrerel;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Builds syslog lines as "<PRI>Mmm dd hh:mm:ss host tag: message", with the timestamp part
 * optional.
 */
public final class SyslogFormatter {	
	/**
	 * Electronic mail system
	 */
	private static byte facilityMail = 2;
	/**
	 * User-level messages
	 */
	private static byte facilityUser = 1;
	private static byte facilityDaemon = 3;
	private static byte facilityKernel = 0;
	private static byte facilityLocal0 = 16;
	
	private static byte facilityLocal2 = 18;
	private static byte facilityLocal1 = 17; 
	private static byte facilityLocal3 = 19; 
	private static byte facilityLpr = 6;
	/**
	 * Log audit
	 */
	private static byte facilityAudit = 13; 
	/**
	 * Log alert
	 */
	private static byte facilityAlert = 14; 
	private static byte facilityNews = 7;
	/**
	 * Security/authorization messages
	 */
	private static byte facilityAuth = 4;
	/**
	 * Security/authorization (private) messages
	 */
	private static int facilityAuthPriv = 10;	
	private static byte facilityLocal4 = 20;
	private static byte facilityLocal5 = 21;
	private static byte facilityLocal6 = 22;
	private static byte facilityLocal7 = 23;
	/**
	 * Syslog Severities
	 */
	// System is unusable
	private static byte emergencySeverity = 0;
	// Action must be taken immediately
	private static byte alertSeverity = 1;
	// Critical conditions
	private static byte criticalSeverity = 2;
	// Error conditions
	private static byte errorSeverity = 3;
	// Warning conditions
	private static byte warningSeverity = 4;
	// Normal but significant condition
	private static byte noticeSeverity = 5;
	
	/**
	 * The standard syslog UDP port.
	 */
	private static int syslogPort = 514;
	private static String defaultTag = "microlog";
	private static int defaultBufferSize = 128;
	public static final String[] MONTH_NAMES =
			{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	// The message tag.
	String tag = defaultTag;
	// True if the messages include a timestamp
	boolean timestamped;
	// The facility for the messages.
	byte facility = 1;
	// The severity for the messages
	byte severity = 7;
	// The hostname to be included in the timestamp
	// portion of the header
	String hostname;
	// Reusable Calendar with a GMT timezone
	final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	// A reusable buffer for building the message
	final StringBuffer buffer = new StringBuffer(128);

	/**
	 * Get the facility for the syslog event messages.
	 * @return  The event facility.
	 */
	public final byte getFacility() {
		return facility;
	}

	/**
	 * Set the facility for the syslog event messages.
	 * @param adFacility     The event facility.
	 */
	
	public final void setFacility(byte adFacility) {
		// Facility codes run 0..23, the kern through local7 range.
		if (adFacility < 0 || adFacility > 23) {
			throw new IllegalArgumentException("Not a valid facility.");
		} else {
			this.facility = adFacility;
		}
	}

	/**
	 * Set the severity for the syslog event messages.
	 * @throws IllegalArgumentException If the severity doesn't range between 0...7.
	 * @param adSeverity         The event severity.
	 */
	public final void setSeverity(byte adSeverity) throws IllegalArgumentException {
		// Severity runs 0..7, emergency through debug; the default of 7 is debug.
		if (adSeverity < 0 || adSeverity > 7) {
			throw new IllegalArgumentException("Not a valid severity.");
		} else {
			this.severity = adSeverity;
		}
	}

	/**
	 * Set the tag value of the syslog event messages.
	 * @throws IllegalArgumentException If the tag is null or its length is not between 1..32.
	 * @param adTag The message tag.
	 */
	public final void setTag(String adTag)  throws IllegalArgumentException {
		// Tag length is limited to 1..32 characters.
		if (adTag == null || adTag != null && (adTag.length() <= 0 || adTag.length() > 32)) {
			throw new IllegalArgumentException("The tag must not be null, the length between 1..32");
		}
		this.tag = adTag;
	}

	/**
	 * Get the hostname included in the timestamp of the header.
	 * @return The timestamp hostname.
	 */
	public final String getHostname() {
		return hostname;
	}

	/**
	 * Set the hostname to be included in the timestamp portion of the header.
	 * @throws IllegalArgumentException If the hostname is null.
	 * @param adHostname         the timestamp hostname.
	 */
	public final void setHostname(String adHostname) throws IllegalArgumentException {
		if (adHostname == null) {
			throw new IllegalArgumentException("The hostname must not be null.");
		} else {
			this.hostname = adHostname;
		}
	}

	/**
	 * Set whether the messages should include the timestamp portion of
	 * the header; false indicates that the messages should only include
	 * the header and message.
	 * @param adTimestamped True if the timestamp should be included.
	 */
	public final void setTimestamped(boolean adTimestamped) {
		this.timestamped = adTimestamped;
	}

	/**
	 * Format the syslog event message.
	 * @param adMessage The message to log.
	 *
	 * @return A message string.
	 */
	public final String formatMessage(String adMessage) {
		// Clears the shared buffer so earlier messages don't leak into this one.
		buffer.delete(0, buffer.length());

		// append the header
		buffer.append('<');
		// PRI is facility*8+severity; for example user (1) at debug (7) gives <15>.
		int priority = (facility * 8) + severity;
		buffer.append(priority);
		buffer.append('>');

		if (timestamped) {
			long now = System.currentTimeMillis();
			// Time is taken in GMT, not local time.
			calendar.setTime(new Date(now));

			// Month
			buffer.append(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
			buffer.append(' ');
			// Day date
			int date = calendar.get(Calendar.DATE);
			// Day, hour, minute and second are zero-padded to two digits, e.g. 5 gives "05".
			if (date < 10) {
				buffer.append('0');
			}
			buffer.append(date);
			buffer.append(' ');
			// hour
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour < 10) {
				buffer.append('0');
			}
			buffer.append(hour);
			buffer.append(':');
			// minutes
			int minutes = calendar.get(Calendar.MINUTE);
			if (minutes < 10) {
				buffer.append('0');
			}
			buffer.append(minutes);
			buffer.append(':');
			// seconds
			int seconds = calendar.get(Calendar.SECOND);
			if (seconds < 10) {
				buffer.append('0');
			}
			buffer.append(seconds);
			buffer.append(' ');

			// hostname
			buffer.append(hostname);
		}

		// tag
		buffer.append(' ');
		buffer.append(tag);
		buffer.append(": ");

		// message
		buffer.append(adMessage);

		return buffer.toString();
	}
}
