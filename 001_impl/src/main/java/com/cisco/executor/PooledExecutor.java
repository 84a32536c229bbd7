package com.cisco.executor;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs commands on a pool of at most <code>maximumPoolSize</code> threads. Idle threads end after
 * a minute, and all of them are daemon threads.
 */
public class PooledExecutor {

    private static final long IDLE_TIME = 60000;

    private final String name;

    private final Log log;

    /** One permit per thread that may run a command. */
    private final Semaphore free;

    private final ThreadPoolExecutor pool;

    /** Whether attempt waits for a busy pool; set by waitWhenBlocked. */
    private volatile boolean waitWhenBlocked = false;

    public PooledExecutor(String name, Log log, int maximumPoolSize) {
        this.name = name;
        this.log = log;
        free = new Semaphore(maximumPoolSize, true);
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, IDLE_TIME, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>(), new DaemonThreadFactory(name));
    }

    /**
     * When every thread is busy, attempt waits for one up to its timeout instead of refusing the
     * command at once.
     */
    public void waitWhenBlocked() {
        waitWhenBlocked = true;
    }

    /**
     * Hands the command to a pool thread.
     *
     * @param commandName names the command in the traces
     * @param timeout how long to wait for a free thread in milliseconds, -1 to wait as long as
     *        needed (only after waitWhenBlocked; otherwise a busy pool refuses at once)
     * @return whether a thread took the command
     * @exception InterruptedException if the caller is interrupted while waiting
     */
    public boolean attempt(String commandName, final Runnable command, long timeout)
        throws InterruptedException {
        if (command == null) {
            throw new NullPointerException("illegal null command");
        }
        boolean taken;
        if (!waitWhenBlocked) {
            taken = free.tryAcquire();
        } else if (timeout == -1) {
            free.acquire();
            taken = true;
        } else {
            taken = free.tryAcquire(timeout, TimeUnit.MILLISECONDS);
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": attempt " + commandName + (taken ? " taken" : " refused, every thread busy"));
        }
        if (!taken) {
            return false;
        }
        try {
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        free.release();
                    }
                }
            });
        } catch (RuntimeException e) {
            free.release();
            throw e;
        }
        return true;
    }
}
