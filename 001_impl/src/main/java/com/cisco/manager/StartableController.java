package com.cisco.manager;

/**
 * The handle given to a startable, to report its status.
 */
public interface StartableController {

    public void update(String status);
}
