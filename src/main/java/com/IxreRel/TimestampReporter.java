package com.ixrerel;

public final class TimestampReporter implements LogWriter {

	/**
	 * Ignores the prefix. Output does not depend on it.
	 */
	@Override
	public final void setPrefix(String prefix) {
	}

	@Override
	public final String format(String place, String levelCode, long tid,
			LogLevel severity, Object message, Throwable error) {
		// Output is just the tid value as decimal text. Every other argument is ignored.
		return String.valueOf(tid);
	}

}
