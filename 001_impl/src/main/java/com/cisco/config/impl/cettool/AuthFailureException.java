package com.cisco.config.impl.cettool;

/**
 * The server refused the user name and password of an SFTP session.
 */
public class AuthFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthFailureException() {
        super("Authentication failed");
    }
}
