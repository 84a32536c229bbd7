package com.cisco.executor;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the commands one at a time, in the order they were handed over, on one thread of its own.
 * The thread ends when it has been idle for a minute and is made again for the next command.
 */
public class QueuedExecutor implements Executor {

    private static final long IDLE_TIME = 60000;

    private final String name;

    private final Log log;

    private final ThreadPoolExecutor queue;

    public QueuedExecutor(String name, Log log) {
        this.name = name;
        this.log = log;
        queue = new ThreadPoolExecutor(1, 1, IDLE_TIME, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new DaemonThreadFactory(name));
        queue.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the command behind those handed over before it; never blocks.
     */
    public void execute(String commandName, Runnable command) throws InterruptedException {
        if (command == null) {
            throw new NullPointerException("illegal null command");
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": queue " + commandName);
        }
        queue.execute(command);
    }
}
