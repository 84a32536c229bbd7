package com.cisco.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A connected socket handed out by an allocator. Closing it gives it back: a pooled socket stays
 * open for the next user unless it was marked dirty, any other socket is closed. After close the
 * handle is spent; the socket it wrapped may already serve someone else.
 */
public class AllocatorSocket extends Socket {

    private final Socket socket;

    /** The pool that takes the socket back, or null when it is not pooled. */
    private final PooledAllocator allocator;

    // access guarded by this
    private boolean dirty = false;

    // access guarded by this
    private boolean released = false;

    AllocatorSocket(Socket socket, PooledAllocator allocator) {
        this.socket = socket;
        this.allocator = allocator;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    public int getPort() {
        return socket.getPort();
    }

    public synchronized boolean isClosed() {
        return released || socket.isClosed();
    }

    /**
     * Marks the socket as unfit for reuse: close will really close it.
     */
    public synchronized void setDirty() {
        dirty = true;
    }

    /**
     * Breaks a read or write blocked on the socket, from another thread: the socket is closed
     * and marked dirty. Does nothing once the handle was closed.
     */
    public void interrupt() {
        synchronized (this) {
            if (released) {
                return;
            }
            dirty = true;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // the blocked operation fails either way
        }
    }

    /**
     * Gives the socket back to its allocator.
     */
    public void close() throws IOException {
        boolean reuse;
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            reuse = !dirty;
        }
        if (allocator == null) {
            socket.close();
        } else {
            allocator.release(socket, reuse);
        }
    }

    public synchronized String toString() {
        return "AllocatorSocket[" + socket + (dirty ? ", dirty" : "") + (released ? ", released" : "") + "]";
    }
}
