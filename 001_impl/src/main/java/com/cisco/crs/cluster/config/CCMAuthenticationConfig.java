package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;

import java.io.IOException;

/**
 * The AXL login of the call-control server: user, password and host list, for the whole cluster
 * or per node. One object.
 */
public class CCMAuthenticationConfig extends Config {

    static {
        ConfigManagerImpl.addSchema(new ConfigSchema(CCMAuthenticationConfig.class, 1, new String[0]));
    }

    private String axlUid;

    private String axlPwd;

    private String ccmHost;

    private String nodeCcmHosts;

    /**
     * Returns the stored object.
     */
    public static CCMAuthenticationConfig getCCMAuthenticationConfig()
        throws ConfigException, IOException, ClassNotFoundException {
        return (CCMAuthenticationConfig) Config.getAll(CCMAuthenticationConfig.class)[0];
    }

    public static void addConfigListener(ConfigAdapter listener) throws ConfigException {
        ConfigManagerImpl.instance().addConfigListener(CCMAuthenticationConfig.class, listener);
    }

    public String getAxlUid() {
        return axlUid;
    }

    public void setAxlUid(String axlUid) {
        this.axlUid = axlUid;
    }

    public String getAxlPwd() {
        return axlPwd;
    }

    public void setAxlPwd(String axlPwd) {
        this.axlPwd = axlPwd;
    }

    /**
     * Returns the host list of the cluster, separated by commas.
     */
    public String getCcmHost() {
        return ccmHost;
    }

    public void setCcmHost(String ccmHost) {
        this.ccmHost = ccmHost;
    }

    /**
     * Returns the host lists per node, as <code>nodeId=host,host;nodeId=host</code>.
     */
    public String getNodeCcmHosts() {
        return nodeCcmHosts;
    }

    public void setNodeCcmHosts(String nodeCcmHosts) {
        this.nodeCcmHosts = nodeCcmHosts;
    }

    /**
     * Returns the host list of a node, or the cluster's when the node has none.
     */
    public String getCcmHost(int nodeId) {
        if (nodeCcmHosts != null) {
            for (String entry : nodeCcmHosts.split(";")) {
                String[] node = entry.split("=", 2);
                if (node.length == 2 && node[0].trim().equals(Integer.toString(nodeId))) {
                    return node[1].trim();
                }
            }
        }
        return ccmHost;
    }
}
