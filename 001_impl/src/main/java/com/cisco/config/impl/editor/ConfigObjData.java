/*
 * Holds one Config object together with its implementation class, customizer component and an
 * editor-local id, and derives display strings from the Config object. The two shorter
 * constructors draw the id from a static counter, while the four-argument one lets a caller reuse
 * an existing id, as the adapter's clone does.
 */
package com.cisco.config.impl.editor;

import com.cisco.config.Config;

import javax.swing.JComponent;

/**
 * A ConfigObjData instance maintains meta information about a Config object
 */

class ConfigObjData {

	private Config configObj = null;
	private Class implClass = null;
	private JComponent customizer = null;
	private int objId;
	/**
	 * Not synchronized; each object built through the shorter constructors takes the current value
	 * and increments it, so ids start at 0.
	 */
	private static int nextObjId = 0;

	public ConfigObjData(Config configObj, JComponent customizer){
		// The implementation class defaults to the runtime class, so configObj must not be null.
		this(configObj, configObj.getClass(), customizer);
	}

	public ConfigObjData(Config configObj, Class implClass, JComponent customizer){
		this(configObj, implClass, customizer, nextObjId++);
	}

	public ConfigObjData(Config configObj, Class implClass, JComponent customizer, int objId){
		this.configObj = configObj;
		this.implClass = implClass;
		this.customizer = customizer;
		this.objId = objId;
	}

	public Object  getConfigObj(){
		return configObj;
	}

	/**
	 * Joins the key parts with ", "; keys {"a", 7} give "a, 7" and an empty key gives "". Import
	 * compares this string, ignoring case, to find the object to delete.
	 */
	public String getKey(){
		StringBuffer keyStr = new StringBuffer(100);
		Object[] keys = configObj.getKey();
		for(int i=0; i<keys.length; i++){
			keyStr.append(keys[i]);
			if(i != keys.length-1)
				keyStr.append(", ");
		}
		return keyStr.toString();
	}

	public Class getImplClass(){
		return implClass;
	}

	public String getVersionID(){
		return Integer.toString(configObj.getSchema().getVersion());
	}

	public String getTimestamp(){
		return configObj.getTime().toString();
	}

	public String getDescription(){
		return configObj.getDescription();
	}

	public JComponent getCustomizer(){
		return customizer;
	}

	/**
	 * Record id of the Config object, distinct from the editor-local objId.
	 */
	public String getId(){
		return Integer.toString(configObj.getRecordId());
	}

	public int getObjId(){
		return objId;
	}

	public String getObjDesc(){
		return "(record id = " + configObj.getRecordId() + ')';
	}

	public String toString(){
		return configObj.toString();
	}
}
