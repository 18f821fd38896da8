/*
 * Holds a string-to-string parameter map that subclasses fill through addParam, which callers read
 * as a read-only view from getData or copy into their own map with putDataTo. The map is
 * synchronized, so single calls from different threads do not interleave inside it, and the view
 * from getData shows later changes.
 */
package ru.pelraro.android.adman.providers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFPDataProvider implements FPDataProvider {

	private Map<String, String> map;

	public AbstractFPDataProvider() {
		this.map = Collections.synchronizedMap(new HashMap<String, String>());
	}

	protected boolean addParam(String paramName, String paramValue) {
		boolean isAdd = false;
		// Rejects a null or empty name and a null value by returning false; a name already present
		// is overwritten.
		if (paramName != null && !paramName.equals("") && paramValue != null) {
			this.map.put(paramName, paramValue);
			isAdd = true;
		}
		return isAdd;
	}
	
	@Override
	public Map<String, String> getData() {
		return Collections.unmodifiableMap(map);
	}

	protected Map<String, String> getMap() {
		return this.map;
	}

	protected String getParam(String paramName) {
		return this.map.get(paramName);
	}
	
	@Override
	public void putDataTo(Map<String, String> destination) {
		destination.putAll(map);
	}
	
	protected void removeAll() {
		this.map.clear();
	}

	protected boolean removeParam(String paramName) {
		boolean isRemove = false;
		if (this.map.containsKey(paramName)) {
			this.map.remove(paramName);
			isRemove = true;
		}
		return isRemove;
	}

}
