/*
 * Keeps named schemas in one shared map, each schema being a table from an integer key to an
 * integer event value.
 */
package com.brilerix.sdk.input.btinput;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入源的Schema文件管理者
 * 
 * @ClassName: InputSchemaManager
 */
public class InputSchemaManager {
	private static InputSchemaManager mInputSchemaManager = null;
	private static Object mObject = new Object();
	
	public Map<String, Map<Integer, Integer>> mSchemaMap;
	
	// method : singleton
	private InputSchemaManager() {
		mSchemaMap = new HashMap<String, Map<Integer, Integer>>();
	}

	public static InputSchemaManager getInstance() {
		if (mInputSchemaManager == null) {
			synchronized (mObject) {
				mInputSchemaManager = new InputSchemaManager();
			}
		}
		return mInputSchemaManager;
	}

	public void init(){
	}
	
	/**
	 * Putting a name that is already present replaces its table.
	 */
	public void putSchemaPair(String schemaName, Map<Integer, Integer> schemaValue){
		mSchemaMap.put(schemaName, schemaValue);
	}
	
	public Map<Integer,Integer> getSchemaPair(String schemaName){
		return mSchemaMap.get(schemaName);
	}
	
	/**
	 * Returns 0 when the schema or the key is absent, so a missing key cannot be told apart from a
	 * stored 0. For example, with schema "A" = {5: 9}, findEventValue("A", 5) gives 9 and
	 * findEventValue("A", 6) gives 0.
	 */
	public int findEventValue(String schemaName, int key){
		Map<Integer,Integer> schemaValue = mSchemaMap.get(schemaName);
		Integer value = schemaValue != null ? schemaValue.get(key) : null;
		return value != null ? value : 0;
	}
	
}
