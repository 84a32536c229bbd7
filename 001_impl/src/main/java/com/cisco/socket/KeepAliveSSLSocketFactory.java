package com.cisco.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * An SSL socket factory whose sockets a PooledAllocator keeps alive: every
 * getKeepAliveTime() milliseconds it calls processKeepAlive on each socket that was idle that
 * long, and drops the socket when the call fails. The sockets themselves come from the wrapped
 * factory.
 */
public abstract class KeepAliveSSLSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory factory;

    protected KeepAliveSSLSocketFactory(SSLSocketFactory factory) {
        if (factory == null) {
            throw new NullPointerException("illegal null factory");
        }
        this.factory = factory;
    }

    /**
     * Returns how long, in milliseconds, a socket may stay idle before it is probed; 0 or less
     * means never.
     */
    public abstract int getKeepAliveTime();

    /**
     * Probes an idle socket with one exchange; throws when the socket no longer works.
     */
    public abstract void processKeepAlive(Socket socket) throws IOException;

    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(s, host, port, autoClose);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
