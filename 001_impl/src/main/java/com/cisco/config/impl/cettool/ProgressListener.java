package com.cisco.config.impl.cettool;

/**
 * An interface to progress.
 * It's called on file xfers between the remote server and the client.
 */
public interface ProgressListener {

    /**
     * Called when a transfer starts.
     * @param op operation type
     * @param src src file path
     * @param dest dest file path
     * @param max size of amount.
     */
    void init(int op, String src, String dest, long max);

    /**
     * Called to update on progress.
     * @param percent percentage of the amount compared to max.
     */
    void progress(int percent);

    /**
     * Called to end the progress.
     */
    void end();
}
