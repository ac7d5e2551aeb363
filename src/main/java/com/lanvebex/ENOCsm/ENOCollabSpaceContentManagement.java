/*
 * Works on documents in collaborative spaces through the context stored at construction. init
 * ensures the context has an application set and keeps the context for all later calls.
 * GetContentActions turns a role and a content type into delete and download flags.
 * GetDownloadDocumentURL checks a document out and builds a file-service download URL from the
 * returned job ticket. deleteDocument removes one document and reports success as a boolean.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.common.util.DocumentUtil;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.XSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Class ENOCollabSpaceContentManagement.java Class used to manage content of
 * collaborative spaces.
 * 
 */
public class ENOCollabSpaceContentManagement {
	/**
	 * Set only by init; every operation below uses it.
	 */
	private Context _context = null;
	static private final Trace _trace=new Trace();

	/**
	 * Private, so an instance can only be created through the public constructor that supplies a
	 * context.
	 */
	private ENOCollabSpaceContentManagement() {
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            The ENOVIA <code>Context</code> object.
	 * @exception Exception
	 *                If the operation fails.
	 */
	public ENOCollabSpaceContentManagement(Context context) throws Exception {
		init(context);
	}

	/**
	 * Initialize member variables.
	 *
	 * @param context
	 *            The ENOVIA <code>Context</code> object.
	 * @return void
	 * @exception Exception
	 *                If the operation fails.
	 */
	private void init(Context context) throws Exception {
		try {
			String application = context.getApplication();
			// The application is set to VPLM only when none is set; an existing value is kept.
			if (application == null)
				context.setApplication("VPLM");
		} catch (MatrixException e) {
			_trace.exception("ENOCollabSpaceContentManagement::init - Exception", e);
			// The MatrixException is logged and wrapped, so construction fails and no instance is
			// returned.
			throw new Exception(e);
		}
		_context = context;
	}

	/**
	 * 
	 * GetActions for contents
	 * 
	 * @param role
	 * @param sType
	 * @param isLast
	 * @return
	 * @throws Exception
	 */
	public Map GetContentActions(ENOICSRole role, String sType, boolean isLast)  throws Exception{

		_trace.debug("Enter GetContentActions" );
		Map mReturn = new HashMap();
		boolean delete = false;
		boolean download = false;

		String lRole = role.getRole();

		// Only the Document type grants any action; any other type returns both flags false.
		if (sType.equals("Document")) {
			// Leader may download and delete; Author may download and delete only when isLast is
			// true; Contributor and Viewer may only download. Any other role gets neither, so for
			// example an Author with isLast false gets download true and delete false.
			if (lRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.LEADER.role)) {
				download = true;
				delete = true;
			} else if (lRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.AUTHOR.role)) {
				download = true;
				if (isLast) {
					delete = true;
				}
			} else if (lRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.CONTRIBUTOR.role)
					|| lRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.VIEWER.role)) {
				download = true;
			}
		}

		// Both keys are always present with Boolean values, whatever the input.
		mReturn.put("delete", Boolean.valueOf(delete));
		mReturn.put("download", Boolean.valueOf(download));



		_trace.debug("Exit GetContentActions" );
		return mReturn;
	}

	/**
	 * Generate Download document URL
	 * 
	 * @param objectId
	 *            - Object Id
	 * @param request
	 *            - The servlet request object
	 * @param response
	 *            - The servlet response object
	 * @exception Exception
	 */
	public String GetDownloadDocumentURL(String objectId,
			HttpServletRequest request, HttpServletResponse response)  throws Exception {
		BusinessObject busObj = null;
		CommonDocument commonDoc = null;
		// Passed to checkout as the lock action.
		String lockAction = "download";
		String appDirectory = "";
		String cancelCheckout = "";
		String suiteKey = "";
		// Stays true unless checkout returns exactly one object id.
		boolean zipCheckout = true; // Checkout files in a zip file

		Map mapCheckedOutFiles = new HashMap();

		try {
			busObj = new BusinessObject(objectId);
			// =====================================================================
			if (busObj != null) {
				commonDoc = (CommonDocument) DomainObject.newInstance(
						_context, busObj);
				ArrayList doIdList = new ArrayList();
				doIdList.add(busObj.getObjectId());

				// START : Call to CommonDocument.checkout
				mapCheckedOutFiles = CommonDocument.checkout(_context, doIdList,
						lockAction);
				// END : Call to CommonDocument.checkout
			}

			String[] objectIds = (String[]) mapCheckedOutFiles
					.get("objectIds");
			String[] fileNames = (String[]) mapCheckedOutFiles
					.get("fileNames");
			String[] formats = (String[]) mapCheckedOutFiles.get("formats");
			String[] locks = (String[]) mapCheckedOutFiles.get("locks");
			String[] paths = (String[]) mapCheckedOutFiles.get("paths");
			String[] vcVersions = (String[]) mapCheckedOutFiles
					.get("vcVersions");
			long[] vcIndexs = (long[]) mapCheckedOutFiles.get("vcIndexs");
			String jobTicket = "";
			String zipName = "";

			// One checked-out object is downloaded as a plain file. For several, the name comes
			// from checkout, so zipName Docs becomes Docs.zip, and a missing name gives an empty
			// string.
			if (objectIds.length == 1) {
				zipCheckout = false;
			} else {
				zipName = (String) mapCheckedOutFiles.get("zipName");
				if (null == zipName) {
					zipName = "";
				} else {
					zipName = zipName + ".zip";
				}
			}

			// The returned map supplies the base URL under action and the job ticket under ticket.
			Map outMap = DocumentUtil.checkout(_context, objectIds, fileNames,
					formats, locks, vcIndexs, vcVersions, paths, zipCheckout,
					zipName, cancelCheckout, request, response);

			String fileURL = (String) outMap.get("action");
			jobTicket = (String) outMap.get("ticket");
			// The ticket is URL-encoded, so the result reads action?__fcs__jobTicket=<encoded
			// ticket>&jobTicket=__fcs__jobTicket&__fcs__attachment=true.
			jobTicket = "__fcs__jobTicket=" + XSSUtil.encodeForURL(jobTicket)
					+ "&jobTicket=__fcs__jobTicket&__fcs__attachment=true";
			StringBuilder url = new StringBuilder(fileURL);
			url.append("?");
			url.append(jobTicket);
			return url.toString();
		} catch (Exception e) {
			_trace.exception(
					"ENOCollabSpaceContentManagement::GetDownloadDocumentURL - Exception",
					e);
			throw new Exception(e);
		}
	}

	/***
	 * Delete Document
	 * 
	 * @param objectId
	 *            String
	 *
	 */
	public boolean deleteDocument(final String objectId) {

		int nbSucced=0;
		String[] objectIds = new String[1];
		objectIds[0] = objectId;
		boolean bRet=false;
		try {
			// Deletes a one-element array holding the given id; the result is true only when no
			// exception was thrown, and failures are logged and return false.
			CommonDocument.deleteDocuments(_context, objectIds);
			bRet = true;

		} catch (Exception e) {
			_trace.exception("ENOCollabSpaceContentManagement::deleteDocument - Exception",
					e);
		}

		return bRet;
	}
}
