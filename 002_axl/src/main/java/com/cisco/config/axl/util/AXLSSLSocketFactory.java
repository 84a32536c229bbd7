package com.cisco.config.axl.util;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.socket.KeepAliveSSLSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/*
 * Keeps AXL connections alive by sending an HTTP HEAD request,
 * every 30 seconds by default.
 */
public class AXLSSLSocketFactory extends KeepAliveSSLSocketFactory {
    private static Log log = Log.getLog("LIB_AXL");
    /**
     * Milliseconds; this 30000 default applies only when the one-argument constructor is used.
     */
    private int keepAliveTime = 30000;


    public AXLSSLSocketFactory(SSLSocketFactory factory, int KeepAliveTime) {
        super(factory);
        keepAliveTime = KeepAliveTime;
    }

    public AXLSSLSocketFactory(SSLSocketFactory factory) {
        super(factory);
    }

    /**
     * The pool's sockets: the handshake checks that the certificate names the host connected to.
     */
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) super.createSocket(host, port);
        SSLParameters params = socket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(params);
        return socket;
    }

    public int getKeepAliveTime()
    {
        return keepAliveTime;
    }

    public void processKeepAlive(Socket socket) throws IOException  {
        OutputStream out = null;
        BufferedReader in = null;
        String address = socket.getInetAddress().getHostAddress();
        int port = socket.getPort();
        // HEAD asks for headers only, so no body has to be drained. The response ends at the first
        // blank line.
        String header = new String("HEAD / HTTP/1.1\r\nHost: "+
                                   address+':'+port+"\r\n\r\n");
        out = socket.getOutputStream();
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String resp;

        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("Sending keep-alive request " + socket);
        
        // A broken socket shows up as an IOException from this write or from readLine below.
        out.write(header.getBytes());

        // this should cause an exception if the socket is broken
        do {
            // Reads header lines until a blank line or end of stream.
            resp = in.readLine();
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug("Got response: " + resp);
        } while(resp != null && resp.trim().length() != 0);

        // A null means the server closed the socket: the keep-alive fails.
        if (resp == null)
            throw new IOException("Keep-alive got end of stream " + socket);

        if (log.isEnabled(LogLevels.DEBUG))
            log.debug("Keep-alive successful " + socket);
    }

    
}
