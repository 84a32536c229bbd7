package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;

import java.util.Date;

/**
 * The configuration of the whole cluster: its install id and whether the host lists are kept per
 * node. One object.
 */
public class ClusterSpecificConfig extends Config {

    static {
        ConfigManagerImpl.addSchema(new ConfigSchema(ClusterSpecificConfig.class, 1, new String[0]));
    }

    private boolean nodeSpecific;

    private Date installId;

    /**
     * Returns the stored object.
     */
    public static ClusterSpecificConfig getClusterSpecificConfig() throws ConfigException {
        return (ClusterSpecificConfig) Config.getAll(ClusterSpecificConfig.class)[0];
    }

    public boolean isNodeSpecific() {
        return nodeSpecific;
    }

    public void setNodeSpecific(boolean nodeSpecific) {
        this.nodeSpecific = nodeSpecific;
    }

    public Date getInstallId() {
        return installId;
    }

    public void setInstallId(Date installId) {
        this.installId = installId;
    }
}
