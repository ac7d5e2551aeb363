/*
 * Adds id and email to the base people JSON according to a field filter.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPeopleAdaptor;

import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.StringList;

class ENOCSPeople extends ENOCSPeopleAdaptor {

	public ENOCSPeople(Context context) {
		super(context);
	}
	
	@Override
	public JsonObjectBuilder getJson(StringList fieldsList, boolean isExclude) {
		JsonObjectBuilder json = super.getJson(fieldsList, isExclude);
		// An empty list adds both fields. In exclude mode a field is added unless it is listed;
		// otherwise it is added only if listed. For example, ["email"] with isExclude true adds
		// only id.
		if(fieldsList.isEmpty()) {
			json.add("id",_physicalid);
			json.add("email",_email);
		} else {
			if(isExclude) {
				if(!fieldsList.contains("id")) {
					json.add("id",_physicalid);
				}
				if(!fieldsList.contains("email")) {
					json.add("email",_email);
				}
			} else {
				if(fieldsList.contains("id")) {
					json.add("id",_physicalid);
				}
				if(fieldsList.contains("email")) {
					json.add("email",_email);
				}
			}
		}
		
		return json;
	}

}
