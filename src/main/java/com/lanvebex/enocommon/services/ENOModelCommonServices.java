package com.lanvebex.enocommon.services;

import com.lanvebex.ENOCsm.ENOCollabSpaceServices;
import com.lanvebex.ENOCsm.implement.X3DENOObjectFactoryImpl;
import com.lanvebex.ENOCsm.implement.X3DENOUser;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUser;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.fcs.mcs.PreCheckin;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Model services shared by the applications: the object factory, users, types and checks of the
 * values given by callers.
 */
public class ENOModelCommonServices {
	private final static XLogger _log = XLoggerFactory.getXLogger(ENOModelCommonServices.class);

	private final static X3DENOObjectFactoryImpl _factory = new X3DENOObjectFactoryImpl();

	/**
	 * @return the factory of the collaborative space objects
	 */
	public static X3DENOObjectFactoryImpl getObjectFactory() {
		return _factory;
	}

	/**
	 * Returns a new user (person or group); its get binds it to the one the given map names.
	 */
	public static X3DENOIUser createUser(Context context, Map infos) {
		X3DENOIUser user = new X3DENOUser();
		user.setInformations(context, infos);
		return user;
	}

	/**
	 * @return the type of the object with the given id or physicalid, "" when there is none
	 */
	public static String getTypeFromID(Context context, String id) {
		try {
			return new DomainObject(id).getInfo(context, "type");
		} catch (MatrixException e) {
			_log.error("No type for " + id, e);
			return "";
		}
	}

	/**
	 * Throws when the value holds a character forbidden in names, or one of the extra ones given.
	 */
	public static void checkBadChars(Context context, String value, String[] extraBadChars) throws MatrixException {
		try {
			ENOCollabSpaceServices.CheckBadChars(context, value, null == extraBadChars ? new String[0] : extraBadChars);
		} catch (Exception e) {
			throw new MatrixException(e.getMessage());
		}
	}

	/**
	 * Escapes the characters of a value that a page would read as markup; null gives "".
	 */
	public static String echapSpecialCharaters(String value) {
		if (null == value) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * @return a where clause matching the persons whose login, first or last name contains the text,
	 *         and the groups whose name or title does
	 */
	public static String getWhereClauseNameOnUser(String text) {
		String pattern = "\"*" + text.replace("\"", "?") + "*\"";
		return "(name ~~ " + pattern + " || attribute[First Name] ~~ " + pattern + " || attribute[Last Name] ~~ " + pattern + " || attribute[Title] ~~ " + pattern + ")";
	}

	/**
	 * @return true on a platform installed on premise; false when that cannot be told
	 */
	public static boolean isOnPremise(Context context) {
		try {
			return FrameworkUtil.isOnPremise(context);
		} catch (MatrixException e) {
			_log.error("isOnPremise", e);
			return false;
		}
	}

	/**
	 * Asks the file server for a check-in ticket.
	 *
	 * @return {"ticket":…,"actionurl":…,"jobticket":…}: the caller posts its file with the ticket to
	 *         the action URL, and gets back the receipt to give with the object to create
	 */
	public static JsonObjectBuilder getTicketforUpload(Context context, HttpServletRequest request, HttpServletResponse response) throws MatrixException {
		TicketWrapper ticketWrapper = PreCheckin.doItFromServer(context, "STORE", null, null, 1, false);
		_log.debug("getTicketforUpload - action URL {}", ticketWrapper.getActionURL());
		JsonObjectBuilder json = Json.createObjectBuilder();
		json.add("ticket", ticketWrapper.getExportString());
		json.add("actionurl", ticketWrapper.getActionURL());
		json.add("jobticket", ENOCSCollabSpaceConstant.CONTENT_JOBRECEIPT);
		return json;
	}
}
