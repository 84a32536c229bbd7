package com.cisco.bootstrap;

/**
 * Hears of the synchronization of the repository with the bootstrap service.
 */
public interface BootstrapListener {

    public void synchronizeStart();

    public void synchronizeComplete(int status);

    public void repositoryShutdown(String svcHost);
}
