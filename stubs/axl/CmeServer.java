/*
 * Stand-in for the router's AXL service (test use only, not part of the product).
 * PLACEHOLDER so that AxlServer compiles on the branch stub-ccm: the CME helper's CmeServer.java
 * replaces this file at merge (theirs wins). It serves nothing.
 */
package axl;

import java.io.IOException;
import java.util.Map;

/**
 * Placeholder with the agreed API; replaced at merge.
 */
public class CmeServer {
    public CmeServer(Map<String, String> users) {
    }

    public void start(int port) throws IOException {
    }

    public void stop() {
    }
}
