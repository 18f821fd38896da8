package com.ixrerel;

/**
 * Log levels, most severe first.
 */
public enum LogLevel {
    FATAL, ERROR, WARN, INFO, DEBUG, TRACE
}
