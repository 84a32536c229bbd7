/*
 * Checks that ManagerContainer.main takes a Startable's class name first and hands the remaining
 * arguments to its start method.
 */
package com.cisco.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ManagerContainerTest {

    /**
     * Static because main builds its own Recorder, so the test can only see the arguments through
     * this field.
     */
    static String[] started;

    public static class Recorder implements Startable {
        public void start(StartableController controller, String[] args) {
            started = args;
        }

        public void keepAlive() {
        }

        public void stop() {
        }
    }

    @Test
    void launcherStartsTheNamedStartableWithItsArguments() throws Exception {
        ManagerContainer.main(new String[] {Recorder.class.getName(), "archive.gz", "export"});
        assertArrayEquals(new String[] {"archive.gz", "export"}, started);
    }
}
