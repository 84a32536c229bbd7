/*
 * Holds the user, password and address for one AXL host in final fields. The protected no-argument
 * constructor always throws, so every instance comes from the three-argument constructor.
 */
package com.cisco.config.axl.util;

import java.net.InetAddress;

public class AXLInfo {
    @SuppressWarnings("unused")
    protected AXLInfo() { // prevent the default constructor from being used
        throw new IllegalStateException("invalid constructor");
    }

    public AXLInfo(String user, String password, InetAddress ip) {
        this.user = user;
        this.password = password;
        this.ip = ip;
    }

    /**
     * The password is left out, and a null address prints as "null".
     */
    public String toString() {
        return "AXLInfo: user=" + user + ", ip=" + (ip != null ? ip.getHostAddress() : "null");
    }

    final String user;
    final String password;
    final InetAddress ip;
}
