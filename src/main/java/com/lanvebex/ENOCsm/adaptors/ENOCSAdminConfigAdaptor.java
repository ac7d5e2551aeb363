/*
 * Holds a fixed set of boolean admin configuration properties, seeded with defaults, that get()
 * refreshes from the configuration store and edit() writes back. getJson emits every property
 * regardless of the requested fields. edit first calls get so that comparisons use stored values.
 * It then changes matching keys under a pushed user-agent context, which is popped in finally. add
 * and remove only log and refuse.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIAdminConfig;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSConfServices;
import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ENOCSAdminConfigAdaptor implements X3DENOIAdminConfig {
	/**
	 * The key set is fixed at construction, and edit ignores request keys that are not in it.
	 */
	private Map<String, Boolean> _adminproperties;
	protected Context _context;
	
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSAdminConfigAdaptor.class);

	public ENOCSAdminConfigAdaptor(Context iContext)
	{
		_context = iContext;
		_adminproperties = new HashMap<>();
		// These defaults are passed with each key to getConfigProperty on every get.
		_adminproperties.put("addoncommonspace", false);
		_adminproperties.put("givecreationright", false);
		_adminproperties.put("sendemail", false);
		_adminproperties.put("hasreaderrole", false);
		_adminproperties.put("haspublicreaderrole", false);
		_adminproperties.put("hasrestrictedroles", false);
		_adminproperties.put("managevisibility", true);
		_adminproperties.put("mergeprojectroles", true);
		_adminproperties.put("personalspaceavailable", false);
	}

	public JsonObjectBuilder getJson()
	{
		return getJson(new StringList(), true);
	}

	@Override
	public JsonObjectBuilder getJson(StringList iFields, boolean iRight)
	{
		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		//	Every config property is written, whatever the requested fields
		_adminproperties.forEach((key, value) -> objectBuilder.add(key, value.booleanValue()));
		return objectBuilder;
	}

	public void setInformations(Map iFields) { }

	public X3DENOIJsonObj get(Map iMap) {
		//Retrieving each config property
		for (Map.Entry<String, Boolean> entry : _adminproperties.entrySet())
		{
			String key = entry.getKey();
			boolean value = entry.getValue().booleanValue();
			// Replacing an entry's value is not a structural change, so it is allowed while
			// iterating the HashMap.
			entry.setValue(ENOCSConfServices.getConfigProperty(_context, key, value));
		}
		return this;
	}

	public String add(Map iFields) throws MatrixException {
		_trace.debug("Cannot Create AdminConfig.");
		return null;
	}

	public boolean edit(Map iMap) throws MatrixException {
		
		//Call to ensure that the current values are loaded
		get(iMap);
		
		Iterator<String> iteratoriMap = iMap.keySet().iterator();

		String key;
		PLMSecurityManager pm = new PLMSecurityManager(_context);
		try {
			// If the push fails, the wrapped exception is thrown before the second try, so no pop
			// is attempted.
			pm.pushUserAgentContext();
		} catch (MatrixException e) {
			throw new MatrixException(e);
		}
				
		try {
			// Set the new value of each CS attribute of the Admin
			while (iteratoriMap.hasNext()) {
				key = iteratoriMap.next();
				if (_adminproperties.containsKey(key))
				{
					
					//we retrieve the requested value of the property
					boolean valuetochangeboolean = "TRUE".equalsIgnoreCase((String) iMap.get(key));
					
					//we retrieve the value of the property in the existing config
					boolean originalvalue = _adminproperties.get(key).booleanValue();	
					
					_trace.debug("Changing value " + originalvalue + " of key " + key + " to value " + valuetochangeboolean);
					
					//if different we update the configuration store
					if (originalvalue != valuetochangeboolean)
					{
						// The store is written only when the value differs, while the in-memory
						// map is updated either way.
						ENOCSConfServices.changeConfigProperty(_context, key, valuetochangeboolean);
					} 
					_adminproperties.put(key,Boolean.valueOf(valuetochangeboolean));					
				}
			}
		}
		catch (FrameworkException fe) {
			_trace.error("Edit failed",fe);
			throw new MatrixException(fe);
		} finally {
			pm.popUserAgentContext();
		}
		// Returns true even when no request key matched a property.
		return true;
	}

	public boolean remove(Map iFields) throws MatrixException {
		_trace.debug("Cannot remove AdminConfig.");
		return false;
	}


}
