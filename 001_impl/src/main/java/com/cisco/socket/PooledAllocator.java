package com.cisco.socket;

import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.net.SocketFactory;

/**
 * A pool of sockets connected to one address, made by the given factory. A socket handed out
 * comes back when its AllocatorSocket is closed and is handed out again, unless it was marked
 * dirty. The pool holds at most MAXIMUM_POOL_SIZE sockets; when all are busy a request waits for
 * one. When the factory is a KeepAliveSSLSocketFactory, sockets idle for its keep-alive time are
 * probed with it (failing ones are dropped), and idle ones beyond the minimum pool size are closed.
 */
public class PooledAllocator {

    /** The most sockets the pool holds, idle and handed out together. */
    public static final int MAXIMUM_POOL_SIZE = 10;

    private final String name;

    private final Log log;

    private final InetSocketAddress address;

    private final SocketFactory factory;

    /** Probes idle sockets; null when the factory does not keep sockets alive. */
    private final ClockDaemon keepAliveClock;

    private final long keepAliveTime;

    // the fields below are guarded by this

    /** Idle sockets, the longest idle first. */
    private final LinkedList<Idle> idle = new LinkedList<Idle>();

    /** Sockets made and not closed yet: idle, handed out or being probed. */
    private int size = 0;

    private int minimumPoolSize = 1;

    /** Requests waiting for a socket. */
    private int waiting = 0;

    private boolean closed = false;

    private boolean shuttingDown = false;

    /**
     * @exception UnknownHostException if the address is not resolved
     */
    public PooledAllocator(String name, Log log, SocketAddress address, SocketFactory factory)
        throws UnknownHostException {
        this.name = name;
        this.log = log;
        this.address = resolved(address);
        this.factory = factory;
        if (factory instanceof KeepAliveSSLSocketFactory
            && ((KeepAliveSSLSocketFactory) factory).getKeepAliveTime() > 0) {
            keepAliveTime = ((KeepAliveSSLSocketFactory) factory).getKeepAliveTime();
            keepAliveClock = new ClockDaemon(name + "_KEEP_ALIVE", log);
            keepAliveClock.setKeepAliveTime(2 * keepAliveTime);
            scheduleKeepAlive();
        } else {
            keepAliveTime = 0;
            keepAliveClock = null;
        }
    }

    static InetSocketAddress resolved(SocketAddress address) throws UnknownHostException {
        InetSocketAddress a = (InetSocketAddress) address;
        if (a.isUnresolved()) {
            throw new UnknownHostException(a.getHostString());
        }
        return a;
    }

    /**
     * Sets how many sockets the keep-alive probing leaves open when they are idle.
     */
    public synchronized void setMinimumPoolSize(int minimumPoolSize) {
        this.minimumPoolSize = minimumPoolSize;
    }

    /**
     * Connects up to count new idle sockets (no more than the pool holds).
     *
     * @exception IOException if a socket cannot be made; those made before stay in the pool
     */
    public void createSockets(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            synchronized (this) {
                if (closed || size >= MAXIMUM_POOL_SIZE) {
                    return;
                }
                size++;
            }
            release(connect(), true);
        }
    }

    /**
     * Hands out an idle socket, or a new one while the pool is not full, or waits until one is
     * given back.
     *
     * @param requester names the caller in the traces
     * @param timeout the longest wait in milliseconds, less than 0 to wait as long as needed
     * @exception SocketException if the pool is closed or no socket became free in time
     * @exception IOException if a new socket cannot be connected
     */
    public Socket getSocket(String requester, long timeout)
        throws SocketException, InterruptedException, IOException {
        long deadline = System.currentTimeMillis() + timeout;
        Socket socket = null;
        synchronized (this) {
            if (closed || shuttingDown) {
                throw new SocketException(name + " is closed");
            }
            waiting++;
            try {
                while (socket == null) {
                    if (closed) {
                        throw new SocketException(name + " is closed");
                    }
                    if (!idle.isEmpty()) {
                        socket = idle.removeLast().socket;
                    } else if (size < MAXIMUM_POOL_SIZE) {
                        size++;
                        break;
                    } else if (timeout < 0) {
                        wait();
                    } else {
                        long left = deadline - System.currentTimeMillis();
                        if (left <= 0) {
                            throw new SocketException(name + ": no free socket within " + timeout + " ms");
                        }
                        wait(left);
                    }
                }
            } finally {
                waiting--;
                if (shuttingDown && waiting == 0) {
                    closed = true;
                    closeIdle();
                }
            }
        }
        if (socket == null) {
            socket = connect();
        }
        AllocatorSocket s = new AllocatorSocket(socket, this);
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": " + requester + " gets " + s);
        }
        return s;
    }

    /**
     * Connects a socket counted in size already; uncounts it when that fails.
     */
    private Socket connect() throws IOException {
        try {
            Socket socket = factory.createSocket(address.getAddress(), address.getPort());
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(name + ": connected " + socket);
            }
            return socket;
        } catch (IOException e) {
            synchronized (this) {
                size--;
                notifyAll();
            }
            throw e;
        }
    }

    /**
     * Takes a socket back as idle, or closes it when it is not to be reused or the pool is
     * closing.
     */
    void release(Socket socket, boolean reuse) {
        synchronized (this) {
            if (reuse && !closed && !socket.isClosed() && !(shuttingDown && waiting == 0)) {
                idle.addLast(new Idle(socket));
                notifyAll();
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug(name + ": took back " + socket);
                }
                return;
            }
            size--;
            notifyAll();
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": drops " + socket);
        }
        close(socket);
    }

    /**
     * Closes every idle socket now and every handed-out one when it comes back; requests fail
     * from now on.
     */
    public void closeAll() {
        synchronized (this) {
            closed = true;
            closeIdle();
            notifyAll();
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": closed");
        }
    }

    /**
     * Refuses new requests, still serves those already waiting, then closes like closeAll.
     */
    public void shutdownAfterAllocatingQueuedRequests() {
        synchronized (this) {
            shuttingDown = true;
            if (waiting == 0) {
                closed = true;
                closeIdle();
            }
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": shutting down");
        }
    }

    // call with the lock held
    private void closeIdle() {
        for (Idle i : idle) {
            size--;
            close(i.socket);
        }
        idle.clear();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // the socket is dropped either way
        }
    }

    private void scheduleKeepAlive() {
        keepAliveClock.executeAfterDelay(name + "_KEEP_ALIVE", keepAliveTime, new Runnable() {
            public void run() {
                keepAlive();
            }
        });
    }

    /**
     * Probes the sockets idle for the keep-alive time, or closes them beyond the minimum pool
     * size, then schedules the next round.
     */
    private void keepAlive() {
        List<Socket> probe = new ArrayList<Socket>();
        synchronized (this) {
            if (closed) {
                return;
            }
            long since = System.currentTimeMillis() - keepAliveTime;
            for (Iterator<Idle> it = idle.iterator(); it.hasNext();) {
                Idle i = it.next();
                if (i.since > since) {
                    break;
                }
                it.remove();
                if (size > minimumPoolSize) {
                    size--;
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug(name + ": drops idle " + i.socket);
                    }
                    close(i.socket);
                } else {
                    probe.add(i.socket);
                }
            }
        }
        for (Socket socket : probe) {
            boolean alive;
            try {
                socket.setSoTimeout((int) keepAliveTime);
                ((KeepAliveSSLSocketFactory) factory).processKeepAlive(socket);
                socket.setSoTimeout(0);
                alive = true;
            } catch (IOException e) {
                log.debug(name + ": keep-alive failed on " + socket, e);
                alive = false;
            }
            release(socket, alive);
        }
        scheduleKeepAlive();
    }

    /**
     * An idle socket and when it became idle.
     */
    private static class Idle {

        final Socket socket;

        final long since = System.currentTimeMillis();

        Idle(Socket socket) {
            this.socket = socket;
        }
    }
}
