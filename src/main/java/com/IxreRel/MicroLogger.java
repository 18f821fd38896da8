/*
 * Formats each message with the inherited formatter and wraps it in a syslog-style line before
 * writing it. The line is built in the SyslogFormatter's buffer: a priority from facility and
 * severity, an optional timestamp and hostname, then the tag and message. The setters pass tag,
 * facility, severity, timestamp and hostname settings on to that formatter.
 */
package com.ixrerel;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("unused")
public final class MicroLogger extends LoggerBase
{
	private SyslogFormatter		syslog;
	
	public MicroLogger()
	{
		syslog		= new SyslogFormatter();
		level		= 514;
		syslog.setTag("microlog");
		// With the default facility 1 and severity 7, every line starts with priority 15.
		syslog.setFacility((byte) 1);
		syslog.setSeverity((byte) 7);
	}
	
	public final void setTag(String val)
		throws IllegalArgumentException
	{
		syslog.setTag(val);
	}
	
	public final void setFacility(byte value)
	{
		syslog.setFacility(value);
	}

	@Override
	public final void log
	(
		String		file,
		String		method,
		long		line,
		LogLevel	logLevel,
		Object		message,
		Throwable	thr
	)
	{
		// Nothing is written while disabled or when no formatter is set.
		if (this.enabled && this.formatter != null)
		{
			String formatted = formatter.format(file, method, line, logLevel, message, thr);

			// syslog line: <priority>[Mon dd HH:mm:ss hostname] tag: message
			syslog.buffer.delete(0, syslog.buffer.length());
			syslog.buffer.append('<');
			// Facility fills the upper bits and severity the lower three, for example facility 1
			// and severity 7 give 1*8+7 = 15, written as "<15>".
			int priority = (syslog.facility << 3) + syslog.severity;
			syslog.buffer.append(priority);
			syslog.buffer.append('>');
			if (syslog.timestamped)
			{
				syslog.calendar.setTime(new Date(System.currentTimeMillis()));
				syslog.buffer.append(SyslogFormatter.MONTH_NAMES[syslog.calendar.get(Calendar.MONTH)]);
				syslog.buffer.append(' ');
				int day = syslog.calendar.get(Calendar.DAY_OF_MONTH);
				// The date and time fields are zero-padded to two digits, so day 5 prints as "05"
				// and 9:03:07 as "09:03:07".
				if (day < 10) {
					syslog.buffer.append('0');
				}
				syslog.buffer.append(day);
				syslog.buffer.append(' ');
				int hour = syslog.calendar.get(Calendar.HOUR_OF_DAY);
				if (hour < 10) {
					syslog.buffer.append('0');
				}
				syslog.buffer.append(hour);
				syslog.buffer.append(':');
				int minute = syslog.calendar.get(Calendar.MINUTE);
				if (minute < 10) {
					syslog.buffer.append('0');
				}
				syslog.buffer.append(minute);
				syslog.buffer.append(':');
				int second = syslog.calendar.get(Calendar.SECOND);
				if (second < 10) {
					syslog.buffer.append('0');
				}
				syslog.buffer.append(second);
				syslog.buffer.append(' ');
				syslog.buffer.append(syslog.hostname);
			}
			syslog.buffer.append(' ');
			syslog.buffer.append(syslog.tag);
			syslog.buffer.append(": ");
			syslog.buffer.append(formatted);
			this.write(syslog.buffer.toString());
		}
	}

	public final void setIncludeTimestamp(boolean value)
	{
		syslog.timestamped = value;
	}

	public final void setSeverity(byte value)
		throws IllegalArgumentException
	{
		syslog.setSeverity(value);
	}

	public final void setHostname(String value)
		throws IllegalArgumentException
	{
		// A null hostname is rejected here, because it would otherwise be appended as the text
		// "null" in timestamped lines.
		if (value == null) {
			throw new IllegalArgumentException("The hostname must not be null.");
		}
		syslog.hostname = value;
	}
}
