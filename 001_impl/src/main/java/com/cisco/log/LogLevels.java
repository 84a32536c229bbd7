package com.cisco.log;

/**
 * The log levels. A logger prints a message when its level is at most the level set with
 * <code>com.cisco.log.level</code>.
 */
public interface LogLevels {

    public static final int ERROR = 1;

    public static final int WARNING = 2;

    public static final int DEBUG = 3;

    public static final int XDEBUG = 4;

    public static final int XDEBUG2 = 5;

    public static final int XDEBUG5 = 8;
}
