/*
 * Holds a person or group as it appears in a collaborative space, and serializes it to the JSON
 * shape shown in the class comment. setInformations copies known keys from a request map into the
 * fields and the _infos map. get then resolves the matching business object through an
 * X3DENOIUserBO and overwrites id, type and the people fields with database values. getInfos and
 * getJson read the same _infos map, so what they return depends on whether get has run.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUser;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUserBO;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.vplm.posbusinessmodel.GroupProxy;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * A person or a group, as a member of a collaborative space shows it:
 * {"id":physicalid,"type":"Person"|"Group","people":{"login","id","name","fname","lname","email","members"}}.
 * The login of a group is its URI.
 */
public class X3DENOUser implements X3DENOIUser {

	/**
	 * The top-level keys written when no key list is given or when keys are excluded.
	 */
	private static final String[] USER_JSONKEYS = { "id", "type", "people" };

	protected static XLogger _trace = XLoggerFactory.getXLogger(X3DENOUser.class);

	private String _id = "";
	private String _physicalId = "";
	private String _type = "Person";
	/**
	 * Holds the "people" block: login, id, name, fname, lname, email and, when given, members,
	 * whose value may be any object.
	 */
	private Map<String, Object> _infos = new HashMap<String, Object>();
	private X3DENOIUserBO _userBO = null;
	private boolean _withPending = false;

	@Override
	public void setInformations(Context context, Map infos) {
		// A null id or physicalid is skipped and the earlier value is kept. A type equal to
		// TYPE_PERSON becomes "Person", and any other non-empty type becomes a group. The "title"
		// key is stored as "name", and other keys are ignored.
		for (Iterator iterator = infos.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();

			if ("id".equals(key) && null != value) {
				_id = (String) value;
			} else if ("physicalid".equals(key) && null != value) {
				_physicalId = (String) value;
			} else if ("type".equals(key) && null != value && !"".equals(value)) {
				_type = DomainConstants.TYPE_PERSON.equals(value) ? "Person" : ENOCSCollabSpaceConstant.TYPE_GROUP;
			} else if ("userbo".equals(key)) {
				_userBO = (X3DENOIUserBO) value;
			} else if ("withpending".equals(key)) {
				// Only a real Boolean.TRUE turns this on; the string "true" leaves it off.
				_withPending = Boolean.TRUE.equals(value);
			} else if ("title".equals(key)) {
				_infos.put("name", value);
			} else if ("email".equals(key) || "members".equals(key)) {
				_infos.put(key, value);
			}
		}
		// Writing login and id after the loop keeps them equal to _id and _physicalId, whatever
		// the map held under those names.
		_infos.put("login", _id);
		_infos.put("id", _physicalId);
	}

	/**
	 * Binds this user to the person or group that the map names, by physicalid, or else by login or
	 * group URI; with "withpending", an unknown login becomes a pending person.
	 *
	 * @return this, or null when there is no such person or group
	 */
	@Override
	public X3DENOIJsonObj get(Context context, Map kwargs) throws MatrixException {
		setInformations(context, kwargs);
		// A user BO passed in the map under "userbo" is used in place of a new X3DENOUserBO.
		X3DENOIUserBO userBO = (null == _userBO) ? new X3DENOUserBO() : _userBO;
		try {
			// Lookup order: physicalid wins over everything, then a group by its URI, then an
			// existing person by login. A pending person is created only with withpending;
			// otherwise the result is null.
			if (!_physicalId.isEmpty()) {
				userBO = userBO.getFromID(context, _physicalId);
			} else if (ENOCSCollabSpaceConstant.TYPE_GROUP.equals(_type)) {
				userBO = userBO.getGroup(context, _id);
			} else if (Person.doesPersonExists(context, _id)) {
				userBO = userBO.getPerson(context, _id);
			} else if (_withPending) {
				userBO = userBO.synchroNewPendingUser(context, _id);
			} else {
				return null;
			}
		} catch (MatrixException e) {
			_trace.debug("No user " + _id + " " + _physicalId, e);
			return null;
		}
		if (null == userBO) {
			return null;
		}

		StringList selects = new StringList();
		selects.add("type");
		selects.add("name");
		selects.add("physicalid");
		selects.add(Person.SELECT_FIRST_NAME);
		selects.add(Person.SELECT_LAST_NAME);
		selects.add(Person.SELECT_EMAIL_ADDRESS);
		selects.add(GroupProxy.SELECT_ATTR_GROUP_URI);
		selects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
		Map infos = userBO.getInfo(context, selects);

		_physicalId = (String) infos.get("physicalid");
		// Anything other than a person is treated as a group: its id becomes the group URI and its
		// name the title attribute. A person's name joins first and last name with one space.
		if (DomainConstants.TYPE_PERSON.equals(infos.get("type"))) {
			_type = "Person";
			_id = (String) infos.get("name");
			String firstName = (String) infos.get(Person.SELECT_FIRST_NAME);
			String lastName = (String) infos.get(Person.SELECT_LAST_NAME);
			_infos.put("fname", firstName);
			_infos.put("lname", lastName);
			_infos.put("name", firstName + " " + lastName);
			_infos.put("email", infos.get(Person.SELECT_EMAIL_ADDRESS));
		} else {
			_type = ENOCSCollabSpaceConstant.TYPE_GROUP;
			_id = (String) infos.get(GroupProxy.SELECT_ATTR_GROUP_URI);
			_infos.put("name", infos.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
		}
		_infos.put("login", _id);
		_infos.put("id", _physicalId);
		return this;
	}

	@Override
	public String getID() {
		return _id;
	}

	@Override
	public String getPhysicalID() {
		return _physicalId;
	}

	@Override
	public String getType() {
		return _type;
	}

	/**
	 * @return the people fields: login, id, name, fname, lname, email
	 */
	@Override
	public Map getInfos() {
		// Only String values are copied, so a non-string "members" value and null entries are
		// dropped. The copy is new, so changing it does not touch _infos.
		Map<String, Object> infos = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : _infos.entrySet()) {
			if (entry.getValue() instanceof String) {
				infos.put(entry.getKey(), entry.getValue());
			}
		}
		return infos;
	}

	@Override
	public JsonObjectBuilder getJson() {
		return getJson(new StringList(), false);
	}

	/**
	 * Keys "id", "type", "people" and "people.&lt;field&gt;"; other keys are left to the member.
	 * With isExclude, every key but the listed ones.
	 */
	@Override
	public JsonObjectBuilder getJson(StringList jsonKeys, boolean isExclude) {
		// An empty list, or exclusion, starts from the three default keys minus those listed. For
		// example, ["people"] with isExclude gives only id and type at the top level.
		StringList keys = jsonKeys;
		if (jsonKeys.isEmpty() || isExclude) {
			keys = new StringList(USER_JSONKEYS);
			keys.removeAll(jsonKeys);
		}
		StringList peopleFields = ENOCSCommonServices.getEmbedFields(jsonKeys, "people");
		boolean allPeople = keys.contains("people");

		JsonObjectBuilder json = Json.createObjectBuilder();
		if (keys.contains("id")) {
			json.add("id", _physicalId);
		}
		if (keys.contains("type")) {
			json.add("type", _type);
		}
		if (allPeople || !peopleFields.isEmpty()) {
			JsonObjectBuilder people = Json.createObjectBuilder();
			for (Map.Entry<String, Object> entry : _infos.entrySet()) {
				String key = entry.getKey();
				// Without the whole people block, only the listed people fields are kept. With the
				// whole block and exclusion, the listed people fields are dropped.
				if (!allPeople && !peopleFields.contains(key) || allPeople && isExclude && peopleFields.contains(key)) {
					continue;
				}
				Object value = entry.getValue();
				// A null value is written as JSON null and a Long as a number. Anything else, such
				// as a "members" object, is written through toString.
				if (null == value) {
					people.addNull(key);
				} else if (value instanceof Long) {
					people.add(key, (Long) value);
				} else {
					people.add(key, value.toString());
				}
			}
			json.add("people", people);
		}
		return json;
	}
}
