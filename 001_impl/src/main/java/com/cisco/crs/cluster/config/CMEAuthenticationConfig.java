/*
 * Holds the router's AXL user, password and host as one configuration object. Its schema, version
 * 1 with an empty key list, is registered with the configuration manager when the class loads. The
 * object is read through the getter and watched through a registered listener.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;

import java.io.IOException;

/**
 * The AXL login of the router: user, password and host. One object.
 */
public class CMEAuthenticationConfig extends Config {

    static {
        // The static block registers the schema before any stored object of this class is read.
        ConfigManagerImpl.addSchema(new ConfigSchema(CMEAuthenticationConfig.class, 1, new String[0]));
    }

    private String axlUid;

    private String axlPwd;

    private String cmeHost;

    /**
     * Returns the stored object.
     */
    public static CMEAuthenticationConfig getCMEAuthenticationConfig()
        throws ConfigException, IOException, ClassNotFoundException {
        // Takes the first object getAll returns. When none is stored, indexing the empty array
        // throws ArrayIndexOutOfBoundsException.
        return (CMEAuthenticationConfig) Config.getAll(CMEAuthenticationConfig.class)[0];
    }

    public static void addConfigListener(ConfigAdapter listener) throws ConfigException {
        // The listener is told of changes to objects of this class only.
        ConfigManagerImpl.instance().addConfigListener(CMEAuthenticationConfig.class, listener);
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

    public String getCmeHost() {
        return cmeHost;
    }

    public void setCmeHost(String cmeHost) {
        this.cmeHost = cmeHost;
    }
}
