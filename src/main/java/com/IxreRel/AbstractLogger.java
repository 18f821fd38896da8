/*
 * Supplies a LogSink base that holds a formatter and an opened flag, leaving open, close, flush
 * and log to subclasses. The instance initializer gives each instance a BufferedLogFormatter, so
 * getFormat returns non-null until setFormat replaces it.
 */
package com.ixrerel;

import java.io.IOException;

/**
 * A base log
 */
public abstract class AbstractLogger implements LogSink {
    protected LogFormatter formatter;
    /**
     * Nothing in this class writes this flag, so it stays false until a subclass sets it.
     */
    protected boolean         opened;


    @Override
    public abstract void open() throws IOException;


    @Override
    public abstract void close();


    @Override
    public abstract void flush() throws IOException;

    /**
     * <p>Returns the format being used.</p>
     *
     * @return the formatter being used
     */
    @Override
    public final LogFormatter getFormat() {
        return formatter;
    }

    @Override
    public final void setFormat(LogFormatter f) throws IllegalArgumentException {
        // Null is stored without a check, after which getFormat returns null.
        formatter = f;
    }

    @Override
    public final boolean isOpened() {
        return opened;
    }

    @Override
    public abstract void log(String logger, String message, long nativeTid, LogLevel level,
                             Object threadInstance, Throwable throwable);

    {
        formatter = new BufferedLogFormatter();
    }

}
