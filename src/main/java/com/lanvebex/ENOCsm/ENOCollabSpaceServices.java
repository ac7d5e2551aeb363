package com.lanvebex.ENOCsm;

import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.domain.util.FrameworkProperties;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.UUID;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Utility class
 *
 */
public class ENOCollabSpaceServices {
	/**
	 * Key under which the generated session id is kept in the context's custom data.
	 */
	private static final String CUSTOM_DATA_SESSION_CSG = "CSG_SessionId";

	/**
	 * Returns the String with escaped backslashes, line breaks and tabs for Json
	 *
	 * @param value
	 *            String to use
	 * @return <code>String</code>
	 */
	public static String StringForJson(final String value) {
		// Backslashes are doubled first so the escapes added afterwards are not doubled again. A
		// CR LF pair becomes a single \n before lone CR and LF are handled; for example, "a\r\nb"
		// becomes a\nb with a literal backslash. Only backslash, CR, LF and tab are changed. A
		// null value throws.
		return value.replace("\\", "\\\\")
				.replace("\r\n", "\\n")
				.replace("\r", "\\n")
				.replace("\n", "\\n")
				.replace("\t", "\\t");
	}

	/**
	 * Get CSG session Id
	 *
	 * @param context
	 *            The ENOVIA Context object.
	 * @return The request session Id
	 *
	 * @exception Exception
	 *                If operation fails.
	 */
	public static String GetCSGSessionId(Context context) throws Exception {
		String merc_sessionId = null;
		// The id is made once per context and reused after that. Any failure, including from
		// setCustomData, is reported as a plain Exception without its cause.
		try {
			merc_sessionId = context.getCustomData(CUSTOM_DATA_SESSION_CSG);
			if (merc_sessionId == null) {
				merc_sessionId = GenerateCSGSessionId();
				context.setCustomData(CUSTOM_DATA_SESSION_CSG, merc_sessionId);

				Trace trace =new Trace();
				trace.debug("GetCSGSessionId - Define new CSG session id "+merc_sessionId);
			}

			return merc_sessionId;
		} catch (Exception e) {
			throw new Exception("Fail to define CSG Session ID.");
		}
	}

	/**
	 * Check CSG session Id
	 *
	 * @param context
	 *            The ENOVIA Context object.
	 * @param session
	 *            Session to check
	 *
	 * @exception Exception
	 *                If operation fails.
	 */
	public static void CheckCSGSessionId(Context context, String session)
			throws Exception {

		String merc_sessionId = context.getCustomData(CUSTOM_DATA_SESSION_CSG);
		// A null session is rejected. When no id was ever stored, compareTo(null) throws
		// NullPointerException, so the call still ends in an exception.
		if ((session == null) || (session.compareTo(merc_sessionId) != 0)) {
			Trace trace =new Trace();
			trace.debug("CheckCSGSessionId - Unauthorized call with Session Id "+session);

			throw new Exception("Unauthorized call for current session");
		}
	}

	/**
	 * Check Person custom data createCStoken is the same as in the Tenant
	 * custom data createCStoken
	 *
	 * @param context
	 *            The ENOVIA Context object.
	 * @param createCStoken
	 *            token to compare with the person property
	 *
	 * @return if _createCStoken has been modified
	 * @exception Exception
	 *            If operation fails.
	 */
	public static boolean CheckcreateCStoken(Context context, String createCStoken)  throws MatrixException {
		// A null or empty token returns false without reading anything. On a mismatch, the person
		// property is replaced and true is returned.
		boolean _updatecreateCStoken = false;
		final Trace trace =new Trace();

		trace.debug("CheckcreateCStoken - createCStoken : "+createCStoken);

		if(null != createCStoken && !createCStoken.equals("")){

			String _person = context.getUser();

			String _createCStokenElements = MqlUtil.mqlCommand(context, "print person \"" + _person + "\" select property[createCStoken] dump |");
			// The stored value is taken as the last space-separated word of the MQL output; for
			// example, "a b tok1" gives "tok1". Empty output gives "", so any non-empty token then
			// counts as changed.
			String _createCStoken= _createCStokenElements.split(" ")[(_createCStokenElements.split(" ").length-1)];

			trace.debug(" CheckcreateCStoken - _createCStoke : "+_createCStoken);
			trace.debug("CheckcreateCStoken - _createCStoken.compareTo(createCStoken) : "+_createCStoken.compareTo(createCStoken));

			if (_createCStoken.compareTo(createCStoken) != 0) {

				final PLMSecurityManager plmSecurityManager = new PLMSecurityManager(context);
				// The property is rewritten under the user agent context; the push must be paired
				// with the pop, and both MQL commands run between them.
				plmSecurityManager.pushUserAgentContext() ;
				try {

				// remove person property
				String mqlCmd = "mod person \"" + _person + "\" rem property createCStoken";
				// Removing the property first means the add starts with no existing property; the
				// add passes person and token as $1 and $2.
				MqlUtil.mqlCommand(context, mqlCmd);

				// add updated value for createCStoken person property
				mqlCmd = "mod person $1 add property createCStoken value $2";
				MqlUtil.mqlCommand(context, mqlCmd, _person, createCStoken);
				} finally {
					plmSecurityManager.popUserAgentContext() ;
				}

				_updatecreateCStoken = true;
			}
		}

		return _updatecreateCStoken;
	}

	/**
	 * Generate CSG SessionId
	 *
	 * @return the last 8 characters of a random UUID
	 */
	private static String GenerateCSGSessionId() {
		// Keeps the last 8 hex characters of the UUID's final group; for example,
		// "...-3f9a2b7c1d4e" gives "2b7c1d4e".
		String code = UUID.randomUUID().toString();
		return code.substring(code.length() - 8, code.length());
	}

	/**
	 * Test for bad characters
	 *
	 * @param context
	 *            user context object
	 * @param string
	 *            string to test
	 * @throws Exception
	 */
	public static void CheckBadChars(Context context, String string,
			String[] exceptionBadChars) throws Exception {
		// A null string always passes. The forbidden set is the NameBadChars property with all
		// whitespace removed, for example "# $ %" becomes "#$%", plus every character of the extra
		// strings. The first forbidden character found throws.
		if (string != null) {
			String forbiddenTestChar = (FrameworkProperties.getProperty(
					context, "emxFramework.Javascript.NameBadChars")).replaceAll("\\s",
							"");
			for (int i = 0; i < exceptionBadChars.length; i++) {
				forbiddenTestChar = forbiddenTestChar
						.concat(exceptionBadChars[i]);
			}
			for (int i = 0; i < forbiddenTestChar.length(); i++) {
				if (string.indexOf(forbiddenTestChar.charAt(i)) != -1) {
					Trace trace =new Trace();
					trace.debug("The unauthorized char "+forbiddenTestChar.charAt(i) +" is in the string "+string+".");

					throw new Exception("Unauthorized char");
				}
			}
		}
	}

	/**
	 * Test for bad characters
	 *
	 * @param context
	 *            user context object
	 * @param strings
	 *            array of strings to test
	 * @throws Exception
	 */
	public static void CheckBadChars(Context context, String[] strings,
			String[] exceptionBadChars) throws Exception {
		// Stops at the first string that fails; null entries pass.
		for (int i = 0; i < strings.length; i++) {
			CheckBadChars(context, strings[i], exceptionBadChars);
		}
	}

	/**
	 * Test for bad characters
	 *
	 * @param context
	 *            user context object
	 * @param string
	 *            string to test
	 * @throws Exception
	 */
	public static void CheckBadChars(Context context, String string)
			throws Exception {
		// With no extra strings, only the characters from the framework property are checked.
		String[] exceptionBadChars = new String[0];
		CheckBadChars(context, string, exceptionBadChars);
	}

	/**
	 * Test for bad characters
	 *
	 * @param context
	 *            user context object
	 * @param strings
	 *            array of strings to test
	 * @throws Exception
	 */
	public static void CheckBadChars(Context context, String[] strings)
			throws Exception {
		String[] exceptionBadChars = new String[0];
		CheckBadChars(context, strings, exceptionBadChars);
	}
}
