/*
 * Specialises the adaptor business object for documents backed by CommonDocument. add creates a
 * document with one generic-format file and records its physical id in _id. edit and the inherited
 * get then work on that id. edit reloads the current title and description, writes only the fields
 * that differ, and manages a transaction only when none is already active. getJson can append the
 * file name remembered by add, and getSubType derives a lower-case extension from the stored
 * generic file's name.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSBusinessObjectAdaptor;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject;
import com.lanvebex.vplmpolicy.chooser.PLMChooserType;
import com.lanvebex.vplmpolicy.chooser.PLMPolicyChooser;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.PropertyUtil;

import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class ENOCSDocumentBusinessObject extends ENOCSBusinessObjectAdaptor {
	/**
	 * Set only by add and stays "" otherwise, so getJson adds "file" only after add has run on
	 * this instance.
	 */
	private String _file="";
	
	public ENOCSDocumentBusinessObject(Context iContext) {
		super(iContext);

	}

	@Override
	public JsonObjectBuilder getJson(StringList iFieldList, boolean iLimitFields) {
		JsonObjectBuilder sourceObjBuilder = super.getJson(iFieldList, iLimitFields);
		
		boolean testFile = iFieldList.contains("file");
		boolean doNotAddfile = false;
		// With a non-empty list, iLimitFields true makes the list name fields to omit and false
		// makes it name fields to keep: ["file"] with true, or ["title"] with false, both suppress
		// "file", while an empty list never suppresses it.
		if (iFieldList.isEmpty() == false && ((testFile && iLimitFields) || (testFile==false && iLimitFields==false))) doNotAddfile=true;
		if ( "".equals(_file)==false && doNotAddfile==false) sourceObjBuilder.add("file",_file);
		
		return sourceObjBuilder;
	}	
	
	@Override
	public String add(Map iObject) throws MatrixException {
		//request params
		if ( iObject.containsKey("title") && iObject.containsKey("file") && iObject.containsKey("description") ) {
			String idCommonDocument="";
			String title = (String)iObject.get("title");
			String filename = (String)iObject.get("file");
			String description = (String)iObject.get("description");
			String receipt = (String)iObject.get("receipt");

			//test si description contient des caracteres interdits
			try {
				// The error is logged and rethrown, so a rejected description stops the method
				// before any document is created.
				ENOModelCommonServices.checkBadChars(_context, description, null);	
			}catch (MatrixException e) {
				_trace.error("BAD CHAR", e);
				throw e;
			}
			
			//memorise le fichier
			this._file = filename;
			
			//creation du document
			CommonDocument doc = new CommonDocument();
			Map documentMap = new HashMap();
			//recupere policy
			String policy = PropertyUtil.getSchemaProperty(_context, "policy_Document");
			DefaultConditionedObject condObj = new DefaultConditionedObject("Document");
			condObj.setAttributes(_context);
			String vault = PLMPolicyChooser.getVault( _context, condObj, PLMChooserType.TYPE_VAULT);
			//si vault non defini on la recupere sur le contexte
			if (null==vault || vault.length()==0) vault = _context.getVault().getName();
			// The keys ending in 0 describe the single file that noOfFiles announces.
			documentMap.put("noOfFiles", "1");
			documentMap.put("description", description);
			documentMap.put("policy", policy);
			documentMap.put("vault", vault);
			documentMap.put("title", title);
			documentMap.put("description0", description);
			documentMap.put("fileName0",this._file);
			documentMap.put("format0", "generic");
			Map mapDataDocument = null;
			mapDataDocument = doc.createDocument(_context, "Document", null, documentMap, null, "STORE", receipt, true);
			// The returned value is this parentId, while _id below receives the physicalid read
			// from the same object.
			idCommonDocument = (String)mapDataDocument.get("parentId");
			
			try {
				DomainObject dObj = new DomainObject(idCommonDocument);
				dObj.open(_context);
				_id = dObj.getInfo(_context, "physicalid");
			} catch (Exception e1) {
				// A failure here is only logged: the id is still returned and _id keeps its
				// previous value.
				_trace.error("Can't get object "+idCommonDocument, e1);
			}

			
			return idCommonDocument;
		}
		
		return null;
	}
	
	@Override
	public boolean edit(Map iObject) throws MatrixException {
		boolean bres=false;
		_trace.debug("Start Edit on Document");
		// Needs an object already identified by _id, set through add or an earlier load.
		if (_id.equals(""))
			return bres;
		//recuperation parametre
		String description = (String)iObject.get("description");
		String title = (String)iObject.get("title");
		String MCS = (String)iObject.get("MCSurl");
		_trace.debug("New Title : "+title+"And new description : "+description);
		Map mapParams = new HashMap();
		mapParams.put("physicalid", _id);
		mapParams.put("MCSurl", MCS);
		// Recuperation des values actuelles
		get(mapParams);
		_trace.debug("GET is OK");
		boolean descriptionHasChanged = !this._description.equals(description);
		boolean titleHasChanged = !this._title.equals(title);
		if ( descriptionHasChanged || titleHasChanged ) {
			// Computed before the try so the catch block knows whether this call owns the
			// transaction it may abort.
			boolean startedHere = !_context.isTransactionActive();
			try {
				CommonDocument commonDocument = null;
				_trace.debug("Get CommonDocument");
				commonDocument = new CommonDocument(_id);
				commonDocument.open(_context);
				_trace.debug("CommonDocument Found");
				// A new transaction starts only when none is active, and only that transaction
				// is committed or aborted here; a transaction the caller opened is left to it.
				if ( startedHere )
					_context.start(true);
				
				_trace.debug("Start Transaction");
				if ( descriptionHasChanged )
					commonDocument.setDescription(_context, description);
				if ( titleHasChanged )
					commonDocument.setAttributeValue(_context,CommonDocument.ATTRIBUTE_TITLE, title);
				
				_trace.debug("Do Commit");
				if ( startedHere )
					_context.commit();
				bres = true;
				commonDocument.close(_context);
				commonDocument.open(_context);
				// The object is reopened after commit and its modification date is formatted into
				// _modified.
				_modified = ENOCSContentServices.formatDate(_context, commonDocument.getModified(_context));
				_trace.debug("Success");
			} catch ( Exception e) {
				_trace.error("Error while editing document", e);
				if ( startedHere )
	    			_context.abort();
	    		bres =false;
	    	}
		}
		// The cached title and description change only after a successful write, so a failed edit
		// leaves them as reloaded.
		if ( bres ) {
			this._title = titleHasChanged ? title : _title;
	    	this._description = descriptionHasChanged ? description : _description;
		}
	    return bres;
	}
	
	@Override
	public boolean remove(Map iObject) throws MatrixException {
		// Check for input params
		if ( !iObject.containsKey("physicalid") )
			return false;
		String physicalid = (String)iObject.get("physicalid");
		boolean bres=false;
		String[] documents = new String[1];
		documents[0]=physicalid;
		try {
			CommonDocument.deleteDocuments(_context, documents);
			bres=true;
		} catch (Exception e) {			
			_trace.error("ENOCollabSpaceContentManagement::deleteDocument - Exception", e);
		}
		return bres;
	}
	
	@Override
	protected String getSubType() {
		BusinessObject bo = null;
		String extension = null;
		String filename = null;
		
		try {
			bo = new BusinessObject(this._id);
			bo.open(_context);
			StringList slTopic = new StringList();
			slTopic.add("format[generic].file.name");

			BusinessObjectWithSelect objWithSelect = bo.select(_context, slTopic);

			filename = objWithSelect.getSelectData("format[generic].file.name");

		}catch(MatrixException e) {
			_trace.error("Error while getting bus",e);
			return null;
		} finally {
			try {
				if (bo != null) bo.close(_context);
			} catch (MatrixException e) {
				_trace.error("Error while closing bus", e);
			}
		}
		
		if(null == filename)
			return "";
		int dotIndex = filename.lastIndexOf('.');

		if(dotIndex == -1) {
			extension = "";
		}else {
			extension = filename.substring(dotIndex + 1).toLowerCase(_context.getLocale());
		}
		
		return extension;
	}
}
