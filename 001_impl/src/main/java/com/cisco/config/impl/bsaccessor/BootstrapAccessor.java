/*
 * Acts as the single process-wide RepositoryAccessor by forwarding each repository call to
 * whichever accessor is current, either an XMLAccessor or a BSAccessor. Construction registers the
 * object as a bootstrap listener and installs an initialised XMLAccessor. synchronizeStart and
 * synchronizeComplete toggle a flag under this object's monitor. The schema, profile, get, create,
 * delete, replace and store calls block on that flag until synchronization ends; getState,
 * getInstanceType and destroy do not. resetCurrAccessor chooses the accessor from a container
 * property and swaps it only when the type differs.
 */
package com.cisco.config.impl.bsaccessor;

import com.cisco.bootstrap.BootstrapListener;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * This class presents the BootstrapAccessor(s)... can be either an XMLAccessor
 * or a BSAccessor; the current selection is used as the RepositoryAccessor.
 * 
 */
public class BootstrapAccessor extends RepositoryAccessor 
		implements BootstrapListener, LogLevels, Mnemonics 
{
	private static final String ACCESSOR_XMLACCESSOR    = "xmlaccessor";
	private static final String ACCESSOR_BSACCESSOR     = "bsaccessor";
	private static final String BOOTSTRAP_ACCESSOR_TYPE = 
	 "com.cisco.config.impl.bootstrapaccessor";

	protected static final Log log = Log.getLog("CFG_MGR");

    /**
     * Created lazily by getInstance. If construction throws, this stays null and the next call
     * tries again.
     */
    private static BootstrapAccessor instance = null;
	
	/**
	 * Every forwarding method reads this field without a null check, so it must be non-null from
	 * construction onward.
	 */
	private RepositoryAccessor currAccessor = null;
	/**
	 * Guarded by this object's monitor. It is true from synchronizeStart until
	 * synchronizeComplete.
	 */
	private boolean bRepositorySynching = false;

	public static synchronized RepositoryAccessor getInstance(){
		if (instance == null) {
			instance = new BootstrapAccessor();
		}
		return instance;
	}

	/**
	 * When the current accessor is a BSAccessor, the same object is shared. Otherwise a new
	 * XMLAccessor is returned without the setConfigBridge and init steps that the constructor
	 * applies.
	 */
	public synchronized RepositoryAccessor newInstance(){
		if (currAccessor instanceof BSAccessor){
			return currAccessor; 
		} else {
			try {
				return new XMLAccessor();
			}catch(ConfigException ce){
				throw new com.cisco.lang.IllegalStateException(

				"BootstrapAccessor - could not" +
				" instantiate XMLAccessor.", ce);
			}
		}
	}

	/**
	 * Throws IllegalStateException when ConfigManagerImpl's container has no BootstrapManager, or
	 * when the XMLAccessor cannot be built.
	 */
	protected BootstrapAccessor(){

		RepositoryAccessor bootstrapAccessor = null;
		
		ManagerContainer container = 
              	ConfigManagerImpl.instance().getManagerContainer();

		BootstrapManager bootstrapMgr = 
				(BootstrapManager)container.getManager(BootstrapManager.class);

		if (bootstrapMgr == null) {
			throw new com.cisco.lang.IllegalStateException("BootstrapAccessor - unable to "+
				"register the bootstrap listener: BootstrapManager is NULL.");
		}else{
			bootstrapMgr.addListener(this);
		}
		try {
			bootstrapAccessor = new XMLAccessor();
			// The config bridge is set before init, the same order that resetCurrAccessor uses.
			bootstrapAccessor.setConfigBridge(
				ConfigManagerImpl.instance().getConfigBridge());
			bootstrapAccessor.init();
			currAccessor = bootstrapAccessor;
			log.debug(

				"BootstrapAccessor.init() - XMLAccessor set as the" +
				" RepositoryAccessor");
			
		}catch(ConfigException ce){
			throw new com.cisco.lang.IllegalStateException(

				"BootstrapAccessor - could not" +
				" instantiate XMLAccessor.", ce);
		}
	}
	
	/**
	 * Example: with the property set to "bsaccessor" and an XMLAccessor current, a new BSAccessor
	 * is built, bridged, initialised and then installed. With "xmlaccessor" and an XMLAccessor
	 * current, nothing changes.
	 */
	public synchronized void resetCurrAccessor() {

		log.debug("BootstrapAccessor.resetCurrAccessor() - reset" +
									" RepositoryAccessor");
		
		ManagerContainer container = 
			ConfigManagerImpl.instance().getManagerContainer();

		String accessorType = null;
		accessorType = container.getConfig().getProperty(

							 BOOTSTRAP_ACCESSOR_TYPE);

		// A missing property falls back to the XML accessor. Any value other than the two known
		// names matches neither branch and keeps the current accessor.
		if (accessorType == null) accessorType = ACCESSOR_XMLACCESSOR;

		boolean accessorChanged = false;
		
		RepositoryAccessor accessor = null;
			
		if(ACCESSOR_XMLACCESSOR.equals(accessorType)){
			if ((currAccessor == null) || 

				(!(currAccessor instanceof XMLAccessor))){

				BSAccessor.debug(DEBUG, "BootstrapAccessor -> XMLAccessor" +
					" nominated as the repository accessor.", null);

				try {
					accessor = new XMLAccessor();
					accessorChanged = true; 
				}catch(ConfigException ce){
					throw new com.cisco.lang.IllegalStateException(

						"BootstrapAccessor - " +
						"could not instantiate the XMLAccessor.", ce);
				}
			}
		}else if(ACCESSOR_BSACCESSOR.equals(accessorType)){
			if ((currAccessor == null) || 

				(!(currAccessor instanceof BSAccessor))){

				BSAccessor.debug(DEBUG, "BootstrapAccessor -> BSAccessor" +
					" nominated as the repository accessor.", null);
	
				accessor = new BSAccessor();
				accessorChanged = true; 
			}
		}

		// The field is assigned only after init returns, so if init throws, the previous accessor
		// stays in place.
		if(accessorChanged){
			accessor.setConfigBridge(
				ConfigManagerImpl.instance().getConfigBridge());
			accessor.init();
			currAccessor = accessor;
		}
	}

	public synchronized void synchronizeStart(){
				
		bRepositorySynching = true;
		BSAccessor.debug(DEBUG, "BootstrapAccessor.synchronizeStart->"+
					"respository synchronization starting ...", null);
	}

	public synchronized void synchronizeComplete(int status){

		BSAccessor.debug(DEBUG, "BootstrapAccessor.synchronizeComplete->"+
					"respository synchronization completed", null);

		bRepositorySynching = false;
		// Wakes every thread blocked in waitWhileRepositorySynching; each one checks the flag
		// again before it proceeds.
		notifyAll();
	}

	/**
	 * Only logs the host and changes no state.
	 */
	public void repositoryShutdown(String svcHost){

		BSAccessor.debug(DEBUG, "BootstrapAccessor.repositoryShutdown->"+
						"with IP address "+svcHost, null);
	}

	private synchronized void waitWhileRepositorySynching(){
		// The loop checks the flag again after every wakeup, so an early return from wait does not
		// let a caller through. An interrupt does not end the wait either.
		while(bRepositorySynching == true){
			try {
				wait();
			}catch (InterruptedException ie) {
				//wait interrupted
			}
		}	
	}

	/**
	 * Does not wait for synchronization to finish.
	 */
	public int getState(){
		return currAccessor.getState();
	}


	public Iterator getAllSchemas() throws ConfigException{

		//the bootstrap manager must hold any calls on the
		//repository accessors while the repository is synching
		//with the service
		waitWhileRepositorySynching();

		return currAccessor.getAllSchemas();
	}

	public String getProfileName() throws ConfigException {

		//the bootstrap manager must hold any calls on the
		//repository accessors while the respository is synching
		//with the service
		waitWhileRepositorySynching();

		return currAccessor.getProfileName();
	}

	public int getInstanceType() {
		return currAccessor.getInstanceType();
	}

	public void destroy(){
		currAccessor.destroy();
	}
	
	/**
	 * Like every forwarding method below, this one waits for synchronization to finish and then
	 * passes the call straight to the current accessor.
	 */
	public ConfigImportRecord[] get(ConfigQuery[] query) 
                                    throws ConfigException {

		waitWhileRepositorySynching();

		return currAccessor.get(query);
	}

	public Date get(ConfigRecordHeader crh) throws ConfigException {

		waitWhileRepositorySynching();

		return currAccessor.get(crh);
	}

	public void create(ConfigExportRecord cer) 
							throws IOException, ConfigException {
	
		waitWhileRepositorySynching();

		currAccessor.create(cer);
	}


	public void delete(ConfigQuery[] query) throws ConfigException {

		waitWhileRepositorySynching();

		currAccessor.delete(query);
	}

	public void delete(ConfigRecord baseRecord, ConfigExportRecord cer) 
						throws ConfigException	{

		waitWhileRepositorySynching();

		currAccessor.delete(baseRecord, cer);
	}

	public void replace(ConfigRecord baseRecord, ConfigExportRecord cer) 
						throws ConfigException, IOException {

		waitWhileRepositorySynching();

		currAccessor.replace(baseRecord, cer);
	}

	public void store(ConfigRecord baseRecord, ConfigExportRecord cer) throws IOException, ClassNotFoundException,  
							ConfigException {
	
		waitWhileRepositorySynching();

		currAccessor.store(baseRecord, cer);
	}
}
