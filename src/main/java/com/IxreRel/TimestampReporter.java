package com.ixrerel;

public final class TimestampReporter implements LogWriter {

	/**
	 * Ignores the prefix. Output does not depend on it.
	 */
	@Override
	public final void setPrefix(String prefix) {
	}

	@Override
	public final String format(String tag, String message, long time,
			LogLevel level, Object args, Throwable error) {
		// Output is just the time value as decimal text. Every other argument is ignored.
		return String.valueOf(time);
	}

}
