package com.cisco.executor;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs commands after a delay, one at a time, on a daemon thread of its own. The thread ends
 * after it has been idle for the keep-alive time; restart or the next command makes it again.
 */
public class ClockDaemon {

    private static final long DEFAULT_KEEP_ALIVE_TIME = 60000;

    private final String name;

    private final Log log;

    /** The level of the daemon's traces. */
    private volatile int debugLevel = LogLevels.XDEBUG;

    private long keepAliveTime = DEFAULT_KEEP_ALIVE_TIME;

    // access guarded by this
    private ScheduledThreadPoolExecutor clock = null;

    public ClockDaemon(String name, Log log) {
        this.name = name;
        this.log = log;
    }

    /**
     * Sets the log level at which the daemon traces the commands it runs.
     */
    public void setDebugLevel(int level) {
        debugLevel = level;
    }

    /**
     * Sets how long, in milliseconds, the idle thread waits for a command before it ends.
     */
    public synchronized void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
        if (clock != null) {
            clock.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Starts the daemon's thread, if it is not running.
     */
    public synchronized void restart() {
        if (clock == null) {
            clock = new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory(name));
            clock.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
            clock.allowCoreThreadTimeOut(true);
        }
        if (clock.prestartCoreThread() && log.isEnabled(debugLevel)) {
            log.debug(debugLevel, name + ": started");
        }
    }

    /**
     * Runs the command once, on the daemon's thread, after the delay in milliseconds.
     */
    public synchronized void executeAfterDelay(final String commandName, long delay, final Runnable command) {
        if (command == null) {
            throw new NullPointerException("illegal null command");
        }
        if (clock == null) {
            restart();
        }
        if (log.isEnabled(debugLevel)) {
            log.debug(debugLevel, name + ": " + commandName + " runs in " + delay + " ms");
        }
        clock.schedule(new Runnable() {
            public void run() {
                if (log.isEnabled(debugLevel)) {
                    log.debug(debugLevel, name + ": run " + commandName);
                }
                try {
                    command.run();
                } catch (RuntimeException e) {
                    log.debug(name + ": " + commandName + " failed", e);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
