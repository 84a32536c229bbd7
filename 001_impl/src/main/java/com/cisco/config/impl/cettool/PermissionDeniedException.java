package com.cisco.config.impl.cettool;

/**
 * The server denied access to a path.
 */
public class PermissionDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param path the path whose access was denied
     */
    public PermissionDeniedException(String path) {
        super("Permission denied: " + path);
    }
}
