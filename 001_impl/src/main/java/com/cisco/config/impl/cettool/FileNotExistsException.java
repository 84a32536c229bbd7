package com.cisco.config.impl.cettool;

/**
 * A remote or local path does not exist.
 */
public class FileNotExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param path the path that does not exist
     */
    public FileNotExistsException(String path) {
        super("No such file: " + path);
    }
}
