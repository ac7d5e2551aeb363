/*
 * Static helpers for collaborative-space content: they turn a date string into epoch seconds, look
 * up a user's display name, read configured content types, build preview objects, count linked
 * files with a query, translate maturity states and build icon or thumbnail paths. The methods
 * share no state. The icon and thumbnail helpers both send a type qualified by an extension,
 * written as type[extension], through one private key builder, and fall back to the platform type
 * icon when the extension is empty.
 */
package com.lanvebex.ENOCsm.services;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOCSContentServices {

	/**
	 * Parses from index 0 and truncates milliseconds to whole seconds by integer division: 5999 ms
	 * gives "5". A string the format cannot parse yields null, not an empty string.
	 */
	public static String formatDate(Context context, String dateString) {
		String timeseconds = null;
		SimpleDateFormat sdf = null;
		try {
			SimpleDateFormat sdfSample = DateFormatUtil.initDateFormat(context, Locale.US);
			// The clone gives this call its own SimpleDateFormat instance, because
			// SimpleDateFormat is not thread-safe.
			sdf = (SimpleDateFormat) sdfSample.clone();
		} catch (MatrixException e) {
			e.printStackTrace();
		}

		Date date = sdf.parse(dateString, new ParsePosition(0));

		// Seconds since the epoch
		if (date != null) {
			long seconds = date.getTime() / 1000;
			timeseconds = Long.toString(seconds);
		}

		return timeseconds;
	}

	/**
	 * One map both configures the people object at creation (login, and only the name field) and
	 * is passed to get, which loads the data that getName then returns.
	 */
	public static String getOwnerFullName(Context context, String userId) {

		String fullName = "";
		Map mapping = new HashMap();
		mapping.put("login", userId);
		mapping.put("fields", "name");

		X3DENOIPeople members = ENOCSObjectFactory.createPeople(context, mapping);
		members.get(mapping);
		fullName = members.getName();
		return fullName;
	}

	public static StringList listSupportedTypes(Context context) {
		String listofType = EnoviaResourceBundle.getProperty(context, "emxCollabSpaceCentral", context.getLocale(),
				"emxCollabSpaceCentral.contentTypes.list");
		// String.split drops trailing empty strings and keeps surrounding spaces, so "a, b," gives
		// the two entries "a" and " b".
		String[] contentTypes = listofType.split(",");
		StringList listTypes = new StringList(contentTypes);
		return listTypes;
	}

	/**
	 * Writes ParentTypes and physicalid into the caller's own entries map before the factory reads
	 * it, so the caller sees those keys afterwards. Returns null when the factory creates no
	 * preview, and get is only called on a non-null preview.
	 */
	public static X3DENOIPreview getPreview(Context context, String physicalid, Map entries) {
		String typeFile = ENOModelCommonServices.getTypeFromID(context, physicalid);
		XLogger traceLog = XLoggerFactory.getXLogger(ENOCSContentServices.class);
		traceLog.debug("Type of " + physicalid + " : " + typeFile);

		StringList parentTypes = ENOCSCommonServices.getParentTypes(context, typeFile);
		Iterator iter = parentTypes.iterator();
		String traceList = "";
		while (iter.hasNext()) {
			traceList += " "+iter.next();
		}
		traceLog.debug("List Parent : "+traceList);
		entries.put("ParentTypes", parentTypes);
		entries.put("physicalid", physicalid);
		X3DENOIPreview preview = ENOCSObjectFactory.createPreview(context, entries);

		if (preview != null) {
			preview.get(entries);
		}

		return preview;
	}

	public static int getDocumentFileNumber(Context context, String id) {
		// Counts the objects reached from id over the "Active Version" relationship. The three
		// arguments fill $1 to $3 in order.
		String strCommand = "eval expr $1 on expand bus $2 from rel $3";
		try {
			String resultCmd = MQLCommand.exec(context, strCommand,
						new String[] { "count TRUE", id, "Active Version" });
			// Empty output and any MatrixException both give 0, so a failed query cannot be told
			// apart from a document with no files.
			if (resultCmd == null || resultCmd.isEmpty())
				return 0;
			else
				return Integer.parseInt(resultCmd);
		} catch (MatrixException e) {
			return 0;
		}
	}
	
	/**
	 * First looks up the state in the VPLM_SMB_Definition table. A result still starting with
	 * "emxFramework" counts as a miss, so it retries under State with FullTextSearch. If that also
	 * misses, or the lookup throws, the raw maturity string is returned.
	 */
	public static String getMaturityNLS(Context context, String maturity, String locale) {
		String nlsMat = "VPLM_SMB_Definition";
		String nlsstate = "State";
		String result = null;
				
		try {
			result = EnoviaResourceBundle.getMXI18NString(context, maturity, nlsMat, locale, nlsstate);
			
			if (result.startsWith("emxFramework")) {
				result = EnoviaResourceBundle.getMXI18NString(context, maturity, nlsstate, locale, "FullTextSearch");
			}
		} catch (MatrixException e) {
			result = maturity;
		}
		
		if (result.startsWith("emxFramework")) {
			result = maturity;
		}
		return result;
	}
	

	/**
	 * With extension "pdf" and type "Document", the large-icon key becomes
	 * "x3DSpaceResources.largeIcon.type_Document[pdf]". extension must be non-null, since isEmpty
	 * is called on it.
	 */
	public static String getThumbnailByType(Context context, String protocol, String typeDocument, String extension) {
		String thumbnail = "";
		if (!extension.isEmpty()) {
			thumbnail = getIconOrThumbnail(context, typeDocument + "[" + extension + "]", false);
		} else {
			thumbnail = SNResourceServices.getTypeIconProperty(context, typeDocument,
					SNResourceServices.SNIconSize.LARGE);
		}
		
		return protocol + thumbnail;
	}
	
	public static String getIconByType(Context context, String protocol, String typeDocument, String extension, boolean tree) {
		String result = "";
		
		// In tree mode the type and extension are ignored, and every item gets the same configured
		// 3dpart icon under the W3DSpace small-image folder.
		if (tree) {
			result = protocol  + "/webapps/W3DSpace/assets/img/small/" + EnoviaResourceBundle.getProperty(context, "emxCollabSpaceCentral", context.getLocale(), "emxCollabSpaceCentral.contentTypes.icons.3dpart");
		} else {
			
			if (!extension.isEmpty()) {
				result = getIconOrThumbnail(context, typeDocument + "[" + extension + "]", true);
			} else {
				result = SNResourceServices.getTypeIconProperty(context, typeDocument, SNResourceServices.SNIconSize.SMALL);
			}

			result = protocol + result;
		}
		
		return result;
		
	}
	
	private static String getIconOrThumbnail(Context context, String typeDocument, boolean smallIcon) {
		// The small or large choice sets both the property key segment and the path prefix, so
		// both always refer to the same size.
		String attribname = "x3DSpaceResources."+ (smallIcon ? "smallIcon" : "largeIcon")+ ".type_" + typeDocument;
		return (smallIcon ? "/snresources/images/icons/small/" :  "/snresources/images/icons/large/") + EnoviaResourceBundle.getProperty(context, "x3DSpaceResources", context.getLocale(), attribname);
	}
}
