package com.cisco.config.axl.util;

import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.CMEAuthenticationConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;
import com.cisco.util.security.CCMEncryptionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AXL configuration info.
 */
public final class AXLConfig {

    // access guarded by AXLConfig.class
    private static AXLConfig axlCCMConfig = null;
    
    // access guarded by AXLConfig.class
    private static AXLConfig axlCMEConfig = null;

    /**
     * Address currently in use. After parseProviderAddress or a failover it equals
     * axlProviderAddresses[axlProviderIndex]. After clearConfig or a failed parse, all three are
     * reset together to null, null and -1.
     */
    private InetAddress axlProviderAddress = null;

    private InetAddress[] axlProviderAddresses = null;

    private int axlProviderIndex = -1;

    /**
     * Address and index saved when transient failover mode starts; transientFailback restores
     * them.
     */
    private InetAddress fallbackAxlAddress = null;

    private int fallbackAxlIndex = -1;
    
    private String axlPwd = null;

    private String axlUid = null;

    private final int axlPort;

    private final String axlProtocol;
    
    private final int axlType;
    
    /**
     * Written only inside synchronized methods. While true, getSocketGenerator hands out
     * transientGenerator instead of generator.
     */
    private volatile boolean isTransientFailoverMode;
    
    //access guarded by this
    private SocketGenerator generator;
    
    private SocketGenerator transientGenerator;
    
    /** CCX Log instance. */
    private static final Log log = Log.getLog("LIB_AXL");

    private Exception error = null;

    private static final String REALM_PROP = "/opt/cisco/desktop/conf/CCXRealm.properties"; 	
    
    private int transientTimeout;
    
    /**
     * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes. The axl.transienttimeout system property
     * overrides it and is also read in milliseconds.
     */
    private static final int DEFAULT_TRANSIENT_SOCKET_POOL_TIMEOUT = 15 * 60 * 1000;
    
    private static final String AXL_TRANSIENT_TIMEOUT = "axl.transienttimeout";

    /**
     * Always throws; instances are created only through getInstance.
     */
    protected AXLConfig()
    {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates or returns the AXLConfig according to the AXL context
     * (type 1 is CME, type 0 is CCM).
     * @param context the AXL execution context
     * @return the shared AXLConfig for the context type
     * @throws AXLException if the type is unknown or the config cannot be created
     */
    public static synchronized AXLConfig getInstance(AXLExecutionContext context) throws AXLException {
        
        // CME and CCM each get one shared instance. Protocol and port come from the first
        // context of that type; later contexts of the same type get that instance whatever their
        // own protocol or port.
        if ( context.getType() == AXLExecutionContext.CME )  {
            //create only one object for CME
            if ( axlCMEConfig == null ) {
                axlCMEConfig = new AXLConfig(context.getType(), 
                        context.getProtocol(), 
                        context.getPort());
            }
            return axlCMEConfig;
        }
        else if ( context.getType() == AXLExecutionContext.CCM )  {
            //create only one object for CCM
            if ( axlCCMConfig == null ) {
                axlCCMConfig = new AXLConfig(context.getType(), 
                        context.getProtocol(), 
                        context.getPort());
            }
            return axlCCMConfig;
        }
        else  {
            throw new AXLException("Unknown AXL type=" + context.getType());
        }
    }

    /**
     * Creates an AXL configuration.
     * 
     * @exception AXLException
     */
    private AXLConfig(int type, String protocol, int port) throws AXLException {
        super();
        axlType = type;
        axlProtocol = protocol;
        axlPort = port;

        // A ConfigException does not abort creation. It is kept in error, and the next
        // getCurrentAXLInfo or roundRobinFailover rereads the config. ClassNotFoundException and
        // IOException abort creation.
        try {
            if ( axlType == AXLExecutionContext.CME ) {
                processConfigInfo(CMEAuthenticationConfig.getCMEAuthenticationConfig());
            }
            else {
                processConfigInfo(CCMAuthenticationConfig.getCCMAuthenticationConfig());
            }
        } catch (final ClassNotFoundException e) {
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
            throw new AXLException("Cannot find the configuration class", e);
        } catch (final ConfigException e) {
            log.debug("Problems reading the configuration object", e);
            error = e;
        } catch (final IOException e) {
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
            throw new AXLException("Problems during reading of configuration object", e);
        }
        
        // The listener is registered only after the first read, so updates apply on top of the
        // initial values.
        try {
                        
            // register config listener
            final AXLConfigListener listener = new AXLConfigListener();

            if ( axlType == AXLExecutionContext.CME ) {
                CMEAuthenticationConfig.addConfigListener(listener);
            }
            else {
                CCMAuthenticationConfig.addConfigListener(listener);
            }
        } catch (final ConfigException e) {
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
            throw new AXLException("Problems registering config listener", e);
        }

        // Created last, at whatever address parsing produced. That address is null if the config
        // could not be read or parsed.
        if ( axlType == AXLExecutionContext.CME ) {
            generator = new SocketDirect(axlProviderAddress, axlPort);
        }
        else {
            generator = new SSLSocketPool(axlProviderAddress, axlPort);
        }
    }

    /**
     * Resolves the new list. If the current address is still in it, only the index is updated and
     * no generator is reinitialized. Otherwise the first entry is used and the generator is
     * pointed at it. Any failure (null, empty, or an unresolvable name) clears address, list and
     * index, but leaves the generator where it was.
     */
    private void parseProviderAddress(String s) {
        try {
            // parse IP address list
            axlProviderAddresses = getIPAddresses(s);
            for (int i = 0; i < axlProviderAddresses.length; i++) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("AXLConfig.parseProviderAddress(): Caching host name for ip: "
                            + axlProviderAddresses[i].getHostAddress());
                }
                // Does the reverse lookup now, so the name is held in the InetAddress and later
                // getHostName calls on it do not look it up again.
                axlProviderAddresses[i].getHostName(); // cache host name
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("AXLConfig.parseProviderAddress(): Cached host name for ip: "
                            + axlProviderAddresses[i].getHostAddress());
                }
            }

            if (axlProviderAddress != null) {
                for (int i = 0; i < axlProviderAddresses.length; i++) {
                    if (axlProviderAddresses[i].equals(axlProviderAddress)) {
                        if (log.isEnabled(LogLevels.DEBUG)) {
                            log.debug("AXLConfig.parseProviderAddress(): do not need to reset: "
                                    + axlProviderAddress.getHostAddress() + " found in the updated list <" + s + '>');
                        }
                        axlProviderIndex = i;
                        return;
                    }
                }

            }
            axlProviderIndex = 0;
            axlProviderAddress = axlProviderAddresses[axlProviderIndex];

            // During the constructor generator is still null here, so nothing is reinitialized on
            // the first read. In transient failover mode this picks up the transient pool; the
            // generator field keeps the normal one.
            final SocketGenerator current = getSocketGenerator();
            if (current != null) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("AXLConfig.processProviderAddress(): try to reinitialize socket generator for "
                            + axlProviderAddress.getHostAddress());
                }
                current.reinitialize(axlProviderAddress, axlPort);
            }
        } catch (Exception ex) {
            log.debug("AXLConfig.parseProviderAddress(): problems parsing new IP addresses");
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { ex });

            axlProviderAddress = null;
            axlProviderAddresses = null;
            axlProviderIndex = -1;
        }
    }
    /**
     * Processes new CME configuration information.
     */
    synchronized void processConfigInfo(final CMEAuthenticationConfig cmeAuthConfig) {
        if (cmeAuthConfig == null) {
            throw new NullPointerException("illegal null cmeAuthConfig");
        }

        axlUid = cmeAuthConfig.getAxlUid();
        axlPwd = cmeAuthConfig.getAxlPwd();
        // parse IP address list
        parseProviderAddress(cmeAuthConfig.getCmeHost());

        // Cleared even when parsing failed, because parseProviderAddress handles its own
        // exceptions.
        error = null;
    }
    
    /**
     * Processes new CCM configuration information.
     */
    synchronized void processConfigInfo(final CCMAuthenticationConfig ccmAuthConfig) {
        String ccmHostList = null;
        int nodeIdForConfig = 1; // default value
        boolean isNodeSpecific = false;
        
        if (ccmAuthConfig == null) {
            throw new NullPointerException("illegal null ccmAuthConfig");
        }

        axlUid = ccmAuthConfig.getAxlUid();
        axlPwd = ccmAuthConfig.getAxlPwd();
        
        //retrieving if it is a multinode install 
        try{
	        ClusterSpecificConfig csconfig = ClusterSpecificConfig.getClusterSpecificConfig();
	        isNodeSpecific = csconfig.isNodeSpecific();        	
        }
        catch (Exception ex){
        	log.debug("AXLConfig.processConfigInfo() - retrieving of isNodeSpecific info failed  :" + ex.getMessage());
        }
        
        log.debug("AXLConfig.processConfigInfo() - isNodeSpecific is :" + isNodeSpecific);
        
        if(isNodeSpecific){        
	        try{
	        	// retriving node id of local node
		        String localHostName = InetAddress.getLocalHost().getHostName().split("\\.")[0];
		        nodeIdForConfig = NodeConfig.getNodeConfig(localHostName).getNodeId();
	        }
	        catch (Exception ex){
	        	log.debug("AXLConfig.processConfigInfo() - retrieving of localNodeId failed " + ex.getMessage());                   
	        }
	        log.debug("AXLConfig.processConfigInfo() - Node Id of Local Node " + nodeIdForConfig); 
	        // retrieving CCM host list of local node
	        ccmHostList = ccmAuthConfig.getCcmHost(nodeIdForConfig);
        }
        else{
        	// retrieving CCM host list
            ccmHostList = ccmAuthConfig.getCcmHost();
        }
        
        log.debug("AXLConfig.processConfigInfo() - updating CCX Realm Properties");
        // update the CCXRealm.propertites with CUCM AXL values
        updateCCXRealmProperties(ccmAuthConfig, ccmHostList);
        log.debug("AXLConfig.processConfigInfo() - done with updating CCX Realm Properties");
        
        log.debug("AXLConfig.processConfigInfo() - CCM Host List is  " + ccmHostList);
        // parse IP address 
        parseProviderAddress(ccmHostList);

        error = null;
    }

    /**
     * Clears the configuration settings.
     */
    synchronized void clearConfig() {
        axlUid = null;
        axlPwd = null;
        axlProviderAddress = null;
        axlProviderAddresses = null;
        axlProviderIndex = -1;
        error = null;
    }

    /**
     * get IP addresses from string original string will be like
     * "ip1 ip2 ip3 ip4". 
     */
    private InetAddress[] getIPAddresses(final String s) {
        if (log.isEnabled(Log.DEBUG)) {
            log.debug("AXLConfig: try to get addresses from " + s);
        }

        if (s == null) {
            throw new NullPointerException("illegal null s");
        } // if

        StringTokenizer st = new StringTokenizer(s, " ,\t");
        List addresses = new ArrayList(2);
        int total = 0;
        while (st.hasMoreTokens()) {
            String tmp = st.nextToken();
            total++;
            try {
                InetAddress ip = InetAddress.getByName(tmp);
                addresses.add(ip);
            } catch (UnknownHostException uhe) {
                log.log("UNKNOWN_HOST_AXL_EXCEPTION", new Object[] { uhe });
            }
        }
        // A blank string yields no tokens and lands here.
        if (addresses.size() == 0) {
            throw new IllegalArgumentException("Illegal empty IpAddresses: " + s);
        }

        // All or nothing: one unresolvable token rejects the whole list.
        if (addresses.size() != total) {
            throw new IllegalArgumentException("At least one address fail to parse: " + s);
        }

        return (InetAddress[]) addresses.toArray(new InetAddress[addresses.size()]);
    }

    /**
     * Final method for initialization AXL
     * 
     * @return the current AXL. This method will never return null. It will
     *         throw AXLException if the configuration information cannot be read.
     */
    synchronized AXLInfo getCurrentAXLInfo() throws AXLException {
        if (error != null) {
            error = null;
            
            try {
            	if ( axlType == AXLExecutionContext.CME ) {
                    processConfigInfo(CMEAuthenticationConfig.getCMEAuthenticationConfig());
                }
                else {
                    processConfigInfo(CCMAuthenticationConfig.getCCMAuthenticationConfig());
                }
            } catch (final ClassNotFoundException e) {
                log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
                throw new AXLException("Cannot find the configuration class", e);
            } catch (final ConfigException e) {
                log.debug("Problems reading the configuration object", e);
                error = e;
            } catch (final IOException e) {
                log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
                throw new AXLException("Problems during reading of configuration object", e);
            }

            if (error != null) {
                throw new AXLException("Problems reading the configuration object", error);
            }
        }
        return new AXLInfo(axlUid, axlPwd, axlProviderAddress);
    }

    /**
     * Same reread rule as getCurrentAXLInfo. Returns null when there is no address list, or when
     * the next address is already in failedAXL. If another command already moved away from
     * currentAXL.ip, the current address is returned without advancing, so concurrent failures
     * move the index only once.
     */
    synchronized AXLInfo roundRobinFailover(AXLInfo currentAXL, Collection failedAXL, boolean isTransientFailoverMode)
            throws AXLException {
        if (error != null) {
            error = null;
            
            try {
            	if ( axlType == AXLExecutionContext.CME ) {
                    processConfigInfo(CMEAuthenticationConfig.getCMEAuthenticationConfig());
                }
                else {
                    processConfigInfo(CCMAuthenticationConfig.getCCMAuthenticationConfig());
                }
            } catch (final ClassNotFoundException e) {
                log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
                throw new AXLException("Cannot find the configuration class", e);
            } catch (final ConfigException e) {
                log.debug("Problems reading the configuration object", e);
                error = e;
            } catch (final IOException e) {
                log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
                throw new AXLException("Problems during reading of configuration object", e);
            }

            if (error != null) {
                throw new AXLException("Problems reading the configuration object", error);
            }
        }

        if (currentAXL == null) {
            throw new NullPointerException("illegal null currentAXL");
        }

        if (failedAXL == null) {
            throw new NullPointerException("illegal null failedAXL");
        }

        if (axlProviderAddress == null || axlProviderAddresses == null) {
            if (log.isEnabled(Log.DEBUG)) {
                log.debug("AXLConfig->NO_FAILOVER: no available IPs");
            }
            return null;
        }

        if (!axlProviderAddress.equals(currentAXL.ip)) {
            if (log.isEnabled(Log.DEBUG)) {
                log.debug("AXLConfig->NO_FAILOVER: ip already changed to " + axlProviderAddress.getHostAddress());
            }
            return new AXLInfo(axlUid, axlPwd, axlProviderAddress);
        }

        // Example with [A,B,C] at index 0: failed {A} gives B, then {A,B} gives C, then {A,B,C}
        // gives null because A is already in the set. With a single address the next index is the
        // same one, which has already failed.
        int nextIndex = (axlProviderIndex + 1) % axlProviderAddresses.length;
        InetAddress nextIp = axlProviderAddresses[nextIndex];
        if (failedAXL.contains(nextIp)) {
            if (log.isEnabled(Log.DEBUG)) {
                log.debug("AXLConfig->NO_FAILOVER: circle is completed on " + nextIp.getHostAddress());
            }
            return null;
        }

        if (log.isEnabled(Log.DEBUG)) {
            log.debug("=====>>>AXLConfig->FAILOVER: from " + axlProviderAddress.getHostAddress() + " to "
                    + nextIp.getHostAddress());
        }
        axlProviderIndex = nextIndex;
        axlProviderAddress = nextIp;
        
        // In transient mode only the transient pool moves; generator stays at its address until
        // transientFailback.
        if(isTransientFailoverMode) {
        	initTransientGenerator();
        }
        else {
        	generator.reinitialize(axlProviderAddress, axlPort);
        }

        return new AXLInfo(axlUid, axlPwd, axlProviderAddress);
    }
    
    /**
     * The pool is created on first use and moved afterwards.
     */
    private void initTransientGenerator() {
    	log.debug("Initializing transient generator to " + axlProviderAddress);
    	if(transientGenerator == null) {
    		transientGenerator = new TransientSSLSocketPool(axlProviderAddress, axlPort);
    	} else {
    		transientGenerator.reinitialize(axlProviderAddress, axlPort);
    	}
    }
    
    /**
     * Returns to the address saved by initTransientFailoverMode and points generator back at it.
     * Throws if transient mode was never entered.
     */
    protected synchronized AXLInfo transientFailback() {
    	log.debug("Transient Failback..");
    	if(fallbackAxlAddress == null) {
    		throw new IllegalStateException("illegal null fallbackAXL");
    	}
    	log.debug("Failing back from " + axlProviderAddress + " to " + fallbackAxlAddress);
    	axlProviderIndex = fallbackAxlIndex;
    	axlProviderAddress = fallbackAxlAddress;
    	isTransientFailoverMode = false;
    	generator.reinitialize(axlProviderAddress, axlPort);
    	return new AXLInfo(axlUid, axlPwd, axlProviderAddress);
    }
    
    /**
     * Returns the port. getter for port
     * 
     * @return the port.
     */
    public int getPort() {
        return axlPort;
    }

    /**
     * Returns the AXL protocol.
     * 
     * @return the AXL protocol.
     */
    public String getProtocol() {
        return axlProtocol;
    }

    /**
     * Returns the SocketGenerator in use; the transient one while in
     * transient failover mode.
     * 
     * @return the SocketGenerator in use.
     */
    public synchronized SocketGenerator getSocketGenerator() {
    	if(isTransientFailoverMode) {
    		return transientGenerator;
    	} 
        return generator;
    }

    /**
     * A listener that will receive updates to the configuration data. It
     * processes the updates through a queued executor.
     */
    class AXLConfigListener extends ConfigAdapter {
        protected AXLConfigListener() {
        }

        /** executor name. */
        private final String EXECUTOR_AXL_CONFIG_LISTENER = "CONFIG_LISTENER";

        /**
         * Executor we will use to serialize
         */
        private final Executor configExecutor = new QueuedExecutor(EXECUTOR_AXL_CONFIG_LISTENER, log);

        /**
         * Receives a notification that some config information has been created.
         * 
         * @param event
         *            the object that generated the update
         */
        public void configCreated(final ConfigEvent event) {
        	configRefresh(event);
        }

        /**
         * Receives a notification that some config information has been
         * modified.
         * 
         * @param event
         *            the object that generated the update
         */
        public void configModified(final ConfigEvent event) {
        	configRefresh(event);
        }

        /**
         * Receives a notification that some config information has been
         * deleted.
         * 
         * @param event
         *            the object that generated the update
         */
        public void configDeleted(final ConfigEvent event) {
            // clear out the local config info
        	clearConfig();
        }

        /**
         * Receives a notification that some config information has been
         * refreshed.
         * 
         * @param event
         *            the object that generated the update
         */
        public void configRefresh(final ConfigEvent event) {
            // Exceptions are logged and swallowed, so one bad update does not propagate out of the
            // executor task.
            run(new Runnable() {
                public void run() {
                    try {
                        if (event.getConfig() instanceof CCMAuthenticationConfig) {
                            processConfigInfo((CCMAuthenticationConfig) event.getConfig());
                        } else if (event.getConfig() instanceof CMEAuthenticationConfig) {
                            processConfigInfo((CMEAuthenticationConfig) event.getConfig());
                        } else {
                            log.log("AXL_CONFIF_EXCEPTION", new Object[] { "Unknown update event for " + event });
                        }
                    } catch (Exception ex) {
                        log.log("AXL_CONFIF_EXCEPTION", new Object[] { ex });
                    }
                }
            });
        }

        /**
         * Receives a notification that some config information has been
         * refreshed.
         * 
         * @param event
         *            the object that generated the update
         */
        public void configRefreshAll(final ConfigEvent event) {
        	configRefresh(event);
        }

        /**
         * Schedules the specified <code>Runnable</code> on the config
         * executor, retrying if interrupted and restoring the interrupt
         * status afterwards.
         * 
         * @param target
         *            the <code>Runnable</code> to schedule
         */
        private void run(final Runnable target) {
            boolean interrupted = false;

            // Retries until the update is accepted. An interruption is only remembered and
            // restored afterwards, so the caller still sees its interrupt status.
            while (true) {
                try {
                    configExecutor.execute("UPDATE", target);

                    break;
                } catch (final InterruptedException e) {
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("interrupted while attempting to schedule the "
                                + "configuration update listener thread. ", e);
                    }

                    interrupted = true;
                }
            }

            // be nice and re-set interrupted if it was set
            if (interrupted) {
                try {
                    Thread.currentThread().interrupt();
                } catch (final SecurityException e) {
                }
            }
        }
    }
    
    /**
     * Updates the CCXRealm.properties file with the new values from
     * CCMAuthenticationConfigdata.
     * 
     * @param ccmAuthCfg
     *            the CCMAuthenticationConfig to use for getting the new values.
     * @param ccmHostList
     *            the CCM Host list to be stored in props
     */
    synchronized void updateCCXRealmProperties(final CCMAuthenticationConfig ccmAuthCfg, String ccmHostList) {

        log.debug("AXLConfig.updateCCXRealmProperties Entering...");

        String axlAdmin = null;
        String axlPass = null;
        String clusterID = null;
        FileOutputStream fOut = null;
        File outFile = null;

        try {

            final long cId = ClusterSpecificConfig.getClusterSpecificConfig().getInstallId().getTime();
             
            log.debug("AXLConfig.updateCCXRealmProperties axlhost is " + ccmHostList);
            axlAdmin = ccmAuthCfg.getAxlUid();
            axlPass = ccmAuthCfg.getAxlPwd();
            // The getTime() value of the install id, written as a decimal string.
            clusterID = Long.toString(cId);

            final Properties config = new Properties();
            config.setProperty("CUCM_HOST", ccmHostList);
            config.setProperty("CUCM_ADMIN", axlAdmin);
            config.setProperty("CUCM_PASSWD", CCMEncryptionUtil.encrypt(axlPass));
            config.setProperty("CCX_CLUSTER_ID", clusterID);
            log.debug("AXLConfig.updateCCXRealmProperties cucmhost is " + config.getProperty("CUCM_HOST"));

            // Create and store the new properties.
            outFile = new File(REALM_PROP);
            fOut = new FileOutputStream(outFile);
            config.store(fOut, "AXL Config Property for Finesse");

        } catch (Exception e) {
            log.debug("AXLConfig.updateCCXRealmProperties Error occured while updating AXL config property." + e);
            return;
        } finally {
            log.debug("AXLConfig.updateCCXRealmProperties finally");
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    log.debug("AXLConfig.updateCCXRealmProperties Error occured while closing AXL config properties file."
                            + e);
                }
            }
        }

        log.debug("AXLConfig.updateCCXRealmProperties Exiting.");
    }    
    
    
	/**
	 * Takes effect only when not already in transient mode. Saves the current address and index
	 * for failback, starts a new transient pool at that address, and schedules the failback.
	 */
	public synchronized void initTransientFailoverMode() {
		if(!isTransientFailoverMode) {
			log.debug("Initializing transient failover mode ...");
			isTransientFailoverMode = true;
			transientGenerator = new TransientSSLSocketPool(axlProviderAddress, axlPort);
			 // save what was the previous axl before transient event occured
			fallbackAxlIndex = axlProviderIndex;
			fallbackAxlAddress = axlProviderAddress;			
			destroyTransientSocketPoolAfterTimeout();			
		}
	}
    
    private void destroyTransientSocketPoolAfterTimeout() {
    	// A non-numeric property value throws NumberFormatException here, after the mode flag and
    	// the fallback have been set.
    	transientTimeout = Integer.parseInt(System.getProperty(AXL_TRANSIENT_TIMEOUT,
    			String.valueOf(DEFAULT_TRANSIENT_SOCKET_POOL_TIMEOUT)));
    	
    	// Each call creates a new Timer on a daemon thread, cancelled once its task has run.
    	final Timer timer = new Timer(true);
    	timer.schedule(new TimerTask() {			
			public void run() {
				log.debug("Transient Timeout Expired !!! Doing a failback");
				// Failback runs first, so getSocketGenerator stops returning the transient pool
				// before it is shut down. Holding the lock keeps initTransientFailoverMode from
				// starting a new pool in between.
				synchronized (AXLConfig.this) {
					transientFailback();

					transientGenerator.shutDown();
					transientGenerator = null;
				}
				timer.cancel();
			}
		}, transientTimeout);
    }
}
