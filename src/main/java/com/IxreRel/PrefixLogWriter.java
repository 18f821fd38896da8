package com.ixrerel;

public final class PrefixLogWriter implements LogWriter {
	public String tag;

	public PrefixLogWriter(){
		this.tag = "";
	}
	
	@Override
	public final String format(String tag, String message, long time, LogLevel level, Object args, Throwable error){
		// Ignores every argument and returns only the stored prefix.
		return this.tag;
	}

	@Override
	public final void setPrefix(String tag) {
		this.tag = tag;
		
	}

}
