package com.cisco.manager;

/**
 * A component started by the manager container.
 */
public interface Startable {

    public void start(StartableController controller, String[] args) throws ManagerException;

    public void keepAlive() throws ManagerException;

    public void stop() throws ManagerException;
}
