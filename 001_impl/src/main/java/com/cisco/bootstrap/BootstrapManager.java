package com.cisco.bootstrap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manager of the bootstrap service: tells its listeners when the repository starts and
 * completes a synchronization, and when the repository service shuts down.
 */
public class BootstrapManager {

    private final List<BootstrapListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(BootstrapListener listener) {
        listeners.add(listener);
    }

    public void synchronizeStart() {
        for (BootstrapListener l : listeners) {
            l.synchronizeStart();
        }
    }

    public void synchronizeComplete(int status) {
        for (BootstrapListener l : listeners) {
            l.synchronizeComplete(status);
        }
    }

    public void repositoryShutdown(String svcHost) {
        for (BootstrapListener l : listeners) {
            l.repositoryShutdown(svcHost);
        }
    }
}
