package com.cisco.config.impl.cettool;

import com.jcraft.jsch.SftpProgressMonitor;

/**
 * This class reports the progress of the SFTP file transfers.
 */
public final class SFTPClientProgressMonitor implements SftpProgressMonitor {

    /**** Maximum size of size of file to be transfered. */
    private long max;
    /**** amount already transfered. */
    private long count;
    /**** percentage already transfered. */
    private long percent;
    /**** indication to stop. */
    private boolean end;
    /**** progress listener. */
    private ProgressListener pl;

    /**
     * Constructor for a SFTPClientProgressMonitor.
     * @param max he maximum amount of files to be transfered.
     */
    public SFTPClientProgressMonitor(long max) {
        this.count = 0;
        this.max = 0;
        this.percent = -1;
        this.end = false;
        this.pl = null;

        this.max = max;
    }

    /**
     * Constructor for a SFTPClientProgressMonitor.
     * @param max he maximum amount of files to be transfered.
     * @param pl progress listener.
     */
    public SFTPClientProgressMonitor(long max, ProgressListener pl) {
        this.count = 0;
        this.max = 0;
        this.percent = -1;
        this.end = false;
        this.pl = null;

        this.max = max;
        this.pl = pl;
    }

    /**
     * Sets a progress listener to this.
     * @param pl instance of progress listener.
     */
    public void addProgressListener(ProgressListener pl) {
        this.pl = pl;
    }

    public void init(int op, String src, String dest, long max) {
        if (this.pl != null) {
            this.pl.init(op, src, dest, max);
        }
    }

    public boolean count(long count) {
        this.count += count;

        if (percent >= this.count * 100 / max) {
            return true;
        }
        percent = this.count * 100 / max;

        if (this.pl != null) {
            this.pl.progress((int) this.percent);
        }

        // returning false stops the transfer
        return !end;
    }

    public void end() {
        // nothing to do here, see close method
    }

    /**
     * Closes this object and notifies the listener of the end.
     * Shall be called by the code calling this object.
     */
    public void close() {
        this.end = true;

        if (this.pl != null) {
            this.pl.end();
        }
    }
}
