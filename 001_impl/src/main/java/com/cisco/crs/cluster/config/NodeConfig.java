/*
 * Describes one cluster node by its node id, the schema key, and host name. The static lookup
 * scans all stored nodes for a host name.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;

/**
 * The configuration of one node of the cluster, keyed by its node id.
 */
public class NodeConfig extends Config {

    static {
        // The node id is the key field that tells stored nodes apart.
        ConfigManagerImpl.addSchema(new ConfigSchema(NodeConfig.class, 1, new String[] {"nodeId"}));
    }

    private int nodeId;

    private String hostName;

    /**
     * Returns the node with a (short) host name.
     */
    public static NodeConfig getNodeConfig(String hostName) throws ConfigException {
        // Reads every stored node on each call and scans them in order; the first case-insensitive
        // match wins, so "UCCX1" finds a node stored as "uccx1".
        Config[] nodes = Config.getAll(NodeConfig.class);
        for (int i = 0; i < nodes.length; i++) {
            // A null argument throws NullPointerException here, while a node with no host name
            // never matches.
            if (hostName.equalsIgnoreCase(((NodeConfig) nodes[i]).getHostName())) {
                return (NodeConfig) nodes[i];
            }
        }
        // Thrown when no node matches, including when none is stored.
        throw new ConfigNotFoundException("no node " + hostName);
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
