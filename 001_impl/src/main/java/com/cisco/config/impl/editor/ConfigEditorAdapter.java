package com.cisco.config.impl.editor;

import com.cisco.config.Config;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigCustomizer;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JComponent;

/**
 * ConfigEditorAdapter is an "adapter" class to the system influencing the
 * config data managed by Config objects. 
 * Other classes like ConfigObjectTypePanel, ObjectsOfTypeDlg use the 
 * adapter to get,set, update or remove config data. 
 *
 */
public class ConfigEditorAdapter{
	private ConfigManagerImpl cfgMgr = null;
	private ConfigBridge cfgBridge = null;
	private Log log = null;
	private static final String CFG_CLASSES_PROP = "ConfigObjectClasses.properties";
	private String objectArchive = null;
	private String modifyArchive =null;
	private String importArchive =null;
	private ArrayList configObjectTypes = null;
	public static HashMap modifiedConfig =null;

	/**
	 * Constructor
	 */
	public ConfigEditorAdapter() {
	}

	/**
	 * Constructor
	 */
	public ConfigEditorAdapter(Log log, String args[]) throws Exception{
		this.log = log;
		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter: inside constructor");
		this.cfgMgr = ConfigManagerImpl.instance();
		if(cfgMgr == null){
			throw new NullPointerException("ConfigManagerImpl is null");
		}
		else{
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter: cfgMgr is not null");
			this.cfgBridge = cfgMgr.getConfigBridge();
			if(log.isEnabled(LogLevels.DEBUG)){
				if(cfgBridge == null) log.debug("ConfigEditorAdapter: cfgBridge is null");
				else log.debug("ConfigEditorAdapter: cfgBridge is not null");
			}
			if(("export").equalsIgnoreCase((args[1]).trim())) {
				objectArchive = (args[0]).trim();   //constructor should not call methods since it may result into partiall initialized object so caution
				log.debug("Export: Call exportAllConfigObjects");
				exportAllConfigObjects(objectArchive);
				log.debug("Export: Exported all ConfigObjects");
			}

			if(("cet").equalsIgnoreCase((args[1]).trim())) {
				objectArchive = (args[0]).trim();      //Exported Archive
				modifyArchive = (args[2]).trim();      //Modified configuration by administrator using GUI
				log.debug("CET: configEditorAdapter constructor");
				modifiedConfig =new HashMap(5);
			}

			if(("import").equalsIgnoreCase((args[1]).trim())) { //Import
				importArchive = args[0];
				log.debug("IMPORT: Call importModifiedConfigObjects");
				importModifiedConfigObjects(importArchive);
				log.debug("IMPORT: configEditorAdapter constructor");
			}
		}
	}

	/**
	 * Load all config object implementation classes
	 */
	public void loadAllClasses() throws ConfigNotFoundException, ClassNotFoundException{
		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.loadAllClasses");
		List classes = new ArrayList(10);
		Properties prop =  cfgMgr.getProperties(CFG_CLASSES_PROP);

		if(prop == null){
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter: prop is null");
		}
		else{
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter: loading config object classes...");
			Enumeration e = prop.propertyNames();
			while(e.hasMoreElements()){
				String propValue =  prop.getProperty((String)e.nextElement());
				classes.add(Class.forName(propValue));
				if(log.isEnabled(LogLevels.XDEBUG)) log.debug(LogLevels.XDEBUG, 
								"ConfigEditorAdapter.loadAllClasses: loaded " +propValue);
			}
		}
	}
	/**
	 * Get all config object types (config object class names)
	 * @return Object[] - sorted Config object class names
	 */
	public Object[] getAllClassNames() throws ConfigNotFoundException, ClassNotFoundException{
		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.getAllClassNames");

		loadAllClasses();
		log.debug("CET: After loadAllClasses()");
		List classNames = new ArrayList(10);
		if(objectArchive == null){
			log.debug("CET: objectArchive is null");
			Iterator iter = Config.getAllSchemas();
			if(log.isEnabled(LogLevels.DEBUG)){
				if(iter == null) log.debug("CET: iter is null");
				else log.debug("CET: iter is not null");
			}
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("CET: ConfigEditorAdapter.getAllClassNames- about to add class names...");

			while(iter.hasNext()){
				classNames.add(((ConfigSchema)iter.next()).getConfigClass().getName());
			}
		} else {
			log.debug("CET: objectArchive is not null");
			log.debug("CET: Calling loadConfigObjectArchive()");
			loadConfigObjectArchive();
			log.debug("CET: After calling loadConfigObjectArchive()");
			classNames = configObjectTypes;
		}
		if(null != classNames){
			log.debug("CET: Size of classNames: " +classNames.size());
			Object[] names = classNames.toArray();
			Arrays.sort(names);
			return names;
		}
		else{
			return ZERO_LENGTH_ARRAY;
		}
	}

	/**
	 * Export all config objects to a compressed file
	 */
	private void exportAllConfigObjects(String gzipFileName) throws Exception{
	    List<String> configObjectTypes = new ArrayList<String>(50);
		log.debug("EXPORT: loadallclasses");
		loadAllClasses();
		log.debug("EXPORT: successfully loaded all classes");
		//loop through list of classes and store config objects in a compressed file

		Iterator iter = Config.getAllSchemas();
				
	    String configName = null;
	    while (iter.hasNext()){
	    	configName = ((ConfigSchema)iter.next()).getConfigClass().getName();
	    	if(configName.contains("DialingListConfig"))
	    		continue;
	    	configObjectTypes.add(configName);
	    }
		ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(gzipFileName.trim())));

		try {
			//First of all store all config classnames in archive
			os.writeObject(configObjectTypes);
			os.flush();

			//iterate the class name and get config objects & store it
			for (String configType : configObjectTypes) {
				try {
		            os.writeObject(Config.getAll(Class.forName(configType)));
		            os.flush();
				}
				catch (Exception e) { //handles ConfigNotFoundException as well as other failures
					log.debug("Config not found " + e.getMessage());
				}
			}
		} finally {
			os.close();
		}
	}

	/*
	* Initialization : Storing all ConfigObject Archive in mem
	 */
	public void loadConfigObjectArchive() {
		try(ObjectInputStream is = new ObjectInputStream(new GZIPInputStream(
			new FileInputStream(objectArchive)))){
			//store all config classname in mem

			List<String> class_names = (List<String>) is.readObject(); //reading config classnames
			configObjectTypes = new ArrayList<String>();
			Iterator iter = class_names.iterator();
			while(iter.hasNext()) {
				configObjectTypes.add((String)iter.next());
			}

			Config[] obj=(Config[]) is.readObject();
			while ( obj != null ) //reading till configobj != null
			{ //Retrive all configobject archive in memory
				for(int i=0 ; i<obj.length ; i++){
					try{
						obj[i].replace();
					}
					catch(Exception e){
						log.debug(e); // log if the retrived obj key is not matched with archive
					}
				}
				obj=(Config[]) is.readObject();				
			}
		}
		catch (EOFException e) {
			log.debug("Exception :: "+e.getMessage());
		}
		catch (Exception e) {
			log.debug("Exception :: "+e.getMessage());
			e.printStackTrace();
		}
		log.debug("CET: ConfigEditorAdapter: ClassNames Succesfully Uploaded");
		log.debug("CET: ConfigEditorAdapter: Objects Succesfully Stored");
	}



	/**
	 * Get all config object data referencing a specific Config object class
	 * @return ArrayList
	 */
	public ArrayList getAllObjData(String className)
		throws ConfigException, IOException, ClassNotFoundException{

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.getAllObjData");
		Class myClass = null;
		ArrayList configData = new ArrayList(10);
		myClass = Class.forName(className);

		if(myClass == null ){
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter: class is null");
		}
		else{
			try{
				log.debug("ConfigEditorAdapter: myClass" +myClass);
				Config[] configObjs = Config.getAll(myClass);
				int len = configObjs.length;
				log.debug("ConfigEditorAdapter: lenght of configobj" +len);
				for(int i=0; i<len; i++){
					configData.add(new ConfigObjData(configObjs[i],
					cfgBridge.getCustomizers(configObjs[i])));
					if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.getAllObjData- added object for class " + className);
				}
			}
			catch(ConfigNotFoundException cnfe){
				if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.getAllObjData- could not find any objects for the class: "
										+ className + ' ' + cnfe);
			}
		}
		return configData;
	}

	/**
	 * Create a config object of a config class referred by configObjClassName
	 * and implemented by configObjImplClass
	 * @param configObjClassName - name of the Config class
	 * @param configObjImplClass - implementation class of configObjClassName
	 * @return	- created Config object data
	 */
	public ConfigObjData createObject(String configObjClassName, Class configObjImplClass)
		throws InstantiationException, InvocationTargetException, UnsupportedOperationException, ClassNotFoundException{

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.createObject");
		Config configObj = cfgBridge.newInstance(cfgMgr.getSchema(Class.forName(configObjClassName)),
											configObjImplClass);
		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.created blank object for " + configObjClassName);
		return new ConfigObjData(configObj, configObjImplClass, cfgBridge.getCustomizers(configObj));
	}

	/**
	 * Store the config object referenced by configData
	 * @param configData
	 * @return	true is object is successfully edited, false otherwise
	 */
	public boolean storeObject(ConfigObjData configData) throws IOException, ConfigException{

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.storeObject");
		if(canClose(configData)){
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.storeObject- about to call Config.create...");
			((Config)configData.getConfigObj()).create();

			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.storeObject: created object- " + configData.toString());

			ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(modifyArchive)));
			modifiedConfig.put("C",((Config)configData.getConfigObj()));
			try {
				os.writeObject(modifiedConfig);
				os.flush();
			} finally {
				os.close();
			}
			int _stat=0;
			_stat= Import.importConfig();      //to store objects in the repository
			modifiedConfig.remove("C");
			return (_stat == 0);				
		}
		else
			return false;
	}

	/**
	 * Save the config object referenced by configData
	 * @param configData
	 * @return	true is object is successfully edited, false otherwise
	 */
	public boolean saveObject(ConfigObjData configData) throws IOException, ConfigException{

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.saveObject: " + configData.toString());
		if(canClose(configData)){
			((Config)configData.getConfigObj()).replace();
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.saveObject: replaced object with- " + configData.toString());
			ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(modifyArchive)));
			modifiedConfig.put("M",((Config)configData.getConfigObj())); 
			try {
				os.writeObject(modifiedConfig); 
				os.flush();
			} finally {
				os.close();
			}
			int _stat=0;
			_stat=Import.importConfig();      //to replace objects in the repository
			log.debug("before *****"+modifiedConfig.size());
			modifiedConfig.remove("M");
			log.debug("after ******"+modifiedConfig.size());

			return (_stat == 0);			
		}
		else
			return false;
	}

	/**
	 * Checks if the caller of this method is good to close
	 * @param configData - data to be closed
	 * @return	true is caller can be closed, false otherwise
	 */
	public boolean canClose(ConfigObjData configData){

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.canClose");
		JComponent customizer = configData.getCustomizer();
		Component[] children = customizer.getComponents();
		if(children == null)
			return true;
		Component child;
		for(int i=0; i<children.length; i++){
			child = children[i];
			if(child instanceof ConfigCustomizer){
				if(!((ConfigCustomizer)child).canClose())
					return false;
			}
		}
		return true;
	}

	/**
	 * Delete the config object referenced by configData
	 * @param configData
	 */
	public void deleteObject(ConfigObjData configData) throws ConfigException,Exception{

	   if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.deleteObject: " + configData.toString());

        Config c = (Config)configData.getConfigObj();
		String key= configData.getKey();
        Class clazz = c.getConfigClass();
		((Config)configData.getConfigObj()).delete();

		ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(modifyArchive)));
		modifiedConfig.put(c.getConfigClass(),key); 
		try {
			os.writeObject(modifiedConfig); 
			os.flush();
		} finally {
			os.close();
		}
		int _stat=Import.importConfig();      //to delete objects from the repository
		modifiedConfig.remove(clazz);
		if(_stat != 0)
			throw new ConfigException("Import of the deletion failed with status " + _stat);
	}

	/**
	 * Notify all listeners of config change for the config object referenced by configData
	 * @param configData
	 */
	public void notifyListeners(ConfigObjData configData) throws ConfigException{

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.notifyListeners: " + configData.toString());
		((Config)configData.getConfigObj()).refresh();
	}

	/**
	 * Export the set of ConfigObjData as string to a file referenced by file
	 * @param file	- file to export config data to
	 * @param configData	- list of config object data
	 * @throws IOException
	 */
	public void exportToFile(File file, List configData) throws IOException{

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.exportToFile");
		BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
		try{
			out.newLine();out.newLine();
			out.write(new Date(System.currentTimeMillis()).toString());
			out.newLine();
			int size = configData.size();
				for(int i=0; i<size; i++){
				out.write(((ConfigObjData)configData.get(i)).getConfigObj().toString());
				out.newLine();
			}
		} finally {
			out.close();
		}
	}

	// clones the Config Object referred by objData (clone object is referred to by the returned value)
	ConfigObjData clone(ConfigObjData objData) throws IOException, ClassNotFoundException{
		if(objData == null)
			return null;

		if(log.isEnabled(LogLevels.DEBUG)) log.debug("ConfigEditorAdapter.clone: " + objData.toString());

		Config configObj = ((Config)objData.getConfigObj()).getBase();
		return new ConfigObjData(configObj, configObj.getClass(), cfgBridge.getCustomizers(configObj), objData.getObjId());
	}

	public void importModifiedConfigObjects(String modifiedConfigZip) throws Exception {
        
		Class clazz=null;
		try (ObjectInputStream is = new ObjectInputStream(new GZIPInputStream(new FileInputStream(
					modifiedConfigZip)))) {
			HashMap obj = (HashMap)is.readObject(); //Read the object Created/modified/deleted by CLI
			if (obj == null) {
				log.debug("No Created, modified or deteled objects");
			} else {
				log.debug("Object Found for Creation, Modification, Deletion");
				//Iterate keys and find operation
				Iterator keyset = obj.keySet().iterator();
				
				Object op=keyset.next(); //get key value
				
				if(op instanceof String){
					String operation=(String)op;
				
					if(("C").equalsIgnoreCase(operation)) { //Creation
						log.debug("Object Found for Creation");
						Config cnf = (Config)obj.get("C");
						log.debug(cnf);
						cnf.create();
					} else if(("M").equalsIgnoreCase(operation)) { //Modification
						log.debug("Object Found for Modification");
						Config cnf = (Config)obj.get("M");
						log.debug(cnf);
						cnf.replace();
					} else {
						log.debug("Error in object craetion/modification");
					}
					
				}
				else if (op instanceof Class){								
					log.debug("Object Found for Deletion");
					int found=0;
					clazz=(Class)op;
					String key=(String)obj.get(clazz);			
					log.debug(key);
					Config[] configObjs = Config.getAll(clazz); //Access to the repository	
					int len = configObjs.length;
					log.debug("ConfigEditorAdapter: lenght of configobj" +len);
					for(int i=0; i<len; i++){
						ConfigObjData cobj= new ConfigObjData(configObjs[i],
								cfgBridge.getCustomizers(configObjs[i]));
						String ret_key=cobj.getKey();			                        						
				
						if(key.equalsIgnoreCase(ret_key)){
							found=1;
							configObjs[i].delete();
							break;
						}
					}	
					if(found==0){
						log.debug("Error in object deletion");
					}
				}
				else{
					log.debug("Error in object creation/modification/deletion");					 
				}
			}

		} catch(com.cisco.config.ConfigNotFoundException cnfe) {
			if(log.isEnabled(LogLevels.DEBUG)) log.debug("Import: delete - could not find any objects for the class: "
									+ clazz + cnfe.getMessage());          
		}
		log.debug("IMPORT: Successfully modified and delted objects in ClusterData/default/"); 
	}
	
	private static final Object[] ZERO_LENGTH_ARRAY = new Object[0];

}
