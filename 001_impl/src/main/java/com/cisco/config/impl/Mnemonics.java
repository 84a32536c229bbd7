/*
 * Holds the string keys that config-manager code uses as log mnemonics, as interface constants
 * that are implicitly public, static and final. Because it extends the manager package's
 * Mnemonics, a single implements clause, as in BootstrapAccessor, brings both sets into scope
 * without qualification. Most values are the same as their constant's name.
 */
package com.cisco.config.impl;

/**
 * This interface contains global variable constants for this package.
 *
 */
public interface Mnemonics extends com.cisco.manager.impl.Mnemonics {

    /**
     * Each value here is the key text itself, so renaming a constant leaves its string, and any
     * lookup by that string, unchanged.
     */
    public static final String  CLUSTER_COMM_FAILED="CLUSTER_COMM_FAILED";
 
    public static final String  REMOTE_STANDALONE_MODE="REMOTE_STANDALONE_MODE";

    public static final String REMOTE_COLLOCATED_MODE="REMOTE_COLLOCATED_MODE";

    public static final String  INVALID_REPOSITORY_ACCESSOR="INVALID_REPOSITORY_ACCESSOR";

    public static final String  REMOTE_ACCESS_FAILED="REMOTE_ACCESS_FAILED";
 
    public static final String NOTIFICATION_ERROR = "NOTIFICATION_ERROR";

    public static final String  PARSE_ERROR="PARSE_ERROR";
 
    public static final String  CFG_MGR_INSTANCE_NULL="CFG_MGR_INSTANCE_NULL";

    public static final String  REPOSITORY_ACCESSOR_INIT_ERROR=

				"REPOSITORY_ACCESSOR_INIT_ERROR";
 
    public static final String  CONFIG_SCHEMAS_LOAD_ERROR=
				"CONFIG_SCHEMAS_LOAD_ERROR";
    
    public static final String READ_REAPOSIOTRY_ACCCESSORS = 
			                         "READ_REAPOSIOTRY_ACCCESSORS";

    public static final String  GET_ACCESSOR_ERR="GET_ACCESSOR_ERR";
 
    /**
     * This holds the same string as REPOSITORY_ACCESSOR_INIT_ERROR, so both names give the same
     * key.
     */
    public static final String  REPOSITORY_ACCESSOR_INIT_ERR=
				"REPOSITORY_ACCESSOR_INIT_ERROR";
 
    public static final String  CLUSTER_INFO_PORT_SAVE_ERR=
				"CLUSTER_INFO_PORT_SAVE_ERR";

    public static final String  CLUSTER_INFO_HOST_SAVE_ERR=
				"CLUSTER_INFO_HOST_SAVE_ERR";

    public static final String  PROFILE_INFO_ACCESS_ERR=
				"PROFILE_INFO_ACCESS_ERR";
 
    public static final String  UNEXPECTED_EXCEPTION="UNEXPECTED_EXCEPTION";

    public static final String  BULK_UPDATE_ERROR="BULK_UPDATE_ERROR";

    public static final String  CONFIG_OBJECT_CORRUPTED="CONFIG_OBJECT_CORRUPTED";

    public static final String  CLOUD_CONNECT_PROXY_UPDATE_ERROR = 
                                                    "CLOUD_CONNECT_PROXY_UPDATE_ERROR";
}
