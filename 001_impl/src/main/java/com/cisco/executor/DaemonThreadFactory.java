package com.cisco.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon threads of an executor, named after it, so that an idle executor never keeps
 * the process alive.
 */
class DaemonThreadFactory implements ThreadFactory {

    private final String name;

    private final AtomicInteger count = new AtomicInteger();

    DaemonThreadFactory(String name) {
        this.name = name;
    }

    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
