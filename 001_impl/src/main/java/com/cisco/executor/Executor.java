package com.cisco.executor;

/**
 * Runs named commands on threads of its own.
 */
public interface Executor {

    /**
     * Hands a command to the executor; the name tells the command apart in the traces.
     *
     * @exception InterruptedException if the calling thread is interrupted while the command is
     *            being handed over
     */
    public void execute(String name, Runnable command) throws InterruptedException;
}
