/*
 * Gives one Context a set of lookup helpers and four per-key HashMap caches, so owner full names,
 * parent type lists, the IRPC-or-ER flag of an ontology session and maturity labels are fetched
 * from the backing services once per key for the life of the instance. Two formatters set up in
 * the constructor turn date strings into epoch-second strings. Icon URLs are built by appending a
 * type's icon property to a caller-given base. getPreview runs the type lookup and the parent-type
 * cache, writes the results into the caller's map, and hands that map to the object factory.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOCSContentPrivateServices {
	private Context _context;
	/**
	 * Keyed by type name; a stored value, even null, is reused because lookups test containsKey
	 * rather than the value.
	 */
	private Map<String,StringList> _mapParentTypes = null;
	private Map<String,String> _mapOwnerName = null;
	private Map<String,Boolean> _irpcOrER = null;

	/**
	 * Stays null when date-format initialisation throws, and formatDate then returns null for
	 * every input.
	 */
	private SimpleDateFormat _DateFormatter;
	private SimpleDateFormat _DateFormatterFedSearch;
	
	private Map<String,String> _maturityNLS;
	private String _language;

	public ENOCSContentPrivateServices(Context iContext){
		_context = iContext;
		_mapParentTypes = new HashMap<String,StringList>();
		_mapOwnerName = new HashMap<String,String>();
		_irpcOrER = new HashMap<String,Boolean>();
		
		try {						
			// Cloned so that parsing here works on this instance's own copy rather than on the
			// object DateFormatUtil returns.
			_DateFormatter = (SimpleDateFormat)DateFormatUtil.initDateFormat(_context, Locale.US).clone();
		} catch (MatrixException e) {
			XLoggerFactory.getXLogger(ENOCSContentPrivateServices.class).error("Date format initialisation failed", e);
		}
		_DateFormatterFedSearch = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", _context.getLocale());

		_maturityNLS = new HashMap<String,String>();
		_language = _context.getLocale().getLanguage();
	}

	/**
	 * Parses from the start of the string and keeps whole seconds since the epoch, so a parse
	 * giving 1500 ms yields "1"; unparseable input gives null, unlike formatDateFedSearch which
	 * gives "".
	 */
	public String formatDate(String iDate){
		String strm=null;
		if (_DateFormatter==null) return strm;
		Date dateres = _DateFormatter.parse(iDate, new ParsePosition(0));
		if (null!=dateres){
			long date = dateres.getTime()/1000;
			strm = Long.toString(date);
		}

		return strm;
	}

	public String formatDateFedSearch(String iDate){
		String strm = "";
		// Every "T" becomes a space and every "Z" is dropped so the text fits the yyyy-MM-dd
		// HH:mm:ss pattern; with the zone marker gone, the time is read in the formatter's default
		// time zone.
		String actual_date = iDate.replaceAll("T", " ").replaceAll("Z", "");

		Date dateres = _DateFormatterFedSearch.parse(actual_date, new ParsePosition(0));
		if (null!=dateres){
			long date = dateres.getTime()/1000;
			strm = Long.toString(date);
		}

		return strm;
	}

	public String getIcon(String iType, String iURIIcon){
		String icon="";
		// Appends the type's small icon property to the base URI; getDefaultThumbnail does the
		// same with the large size.
		icon = iURIIcon + SNResourceServices.getTypeIconProperty(_context, iType, SNResourceServices.SNIconSize.SMALL);
		return icon;
	}

	public String getDefaultThumbnail(String iType, String iURIDefaultThumbnail){
		String url="";
		url = iURIDefaultThumbnail + SNResourceServices.getTypeIconProperty(_context, iType, SNResourceServices.SNIconSize.LARGE);
		return url;
	}

	public String getOwnerFullName(String iOwner){
		String fullname="";

		// A cache hit skips the service call; the first lookup of each owner stores its result for
		// later calls.
		if (_mapOwnerName!=null && _mapOwnerName.containsKey(iOwner)){
			//Si existe dans la map on utilise cette valeur pour ne pas refaire l'appel
			fullname = _mapOwnerName.get(iOwner);
		}else{
			fullname = ENOCSContentServices.getOwnerFullName(_context, iOwner);
			_mapOwnerName.put(iOwner, fullname);
		}

		return fullname;
	}
	
	public StringList getParentTypes(String iType){
		StringList parentList=null;
		
		if (_mapParentTypes!=null && _mapParentTypes.containsKey(iType)){
			//Si existe dans la map on utilise cette valeur pour ne pas refaire l'appel
			parentList = _mapParentTypes.get(iType);
		}else{
			parentList = ENOCSCommonServices.getParentTypes(_context, iType);
			_mapParentTypes.put(iType, parentList);
		}
		
		return parentList;
	}
	
	private String getTypeFromID(String iID){

		return ENOModelCommonServices.getTypeFromID(_context, iID);

	}

	public X3DENOIPreview getPreview(String iID, Map iContextMap){
		X3DENOIPreview preview=null;
		
		String ltype = getTypeFromID(iID);
		StringList parentTypes = getParentTypes(ltype);
		String ptypes="";
		for (Iterator iter = parentTypes.iterator(); iter.hasNext();) {
			String ptype = (String) iter.next();
			ptypes = ptypes + " " + ptype;
		}
		// The caller's map is changed in place, because the factory and the preview's get both
		// read ParentTypes and physicalid from it.
		iContextMap.put("ParentTypes", parentTypes);
		//log
		XLogger logger =  XLoggerFactory.getXLogger(ENOCSContentPrivateServices.class);
		logger.debug("Get preview for " + ltype + " " +iID);
		iContextMap.put("physicalid", iID);
		preview = ENOCSObjectFactory.createPreview(_context, iContextMap);
		if (preview!=null) preview.get(iContextMap);

		return preview;
	}
	
	public boolean isIRPCorER(String strOntologySession){
	
	 boolean irpcOrER=false;

		if (_irpcOrER!=null && _irpcOrER.containsKey(strOntologySession)){
			//Si existe dans la map on utilise cette valeur pour ne pas refaire l'appel
			irpcOrER = _irpcOrER.get(strOntologySession);
		}else{
		    irpcOrER = ENOCSCommonServices.isIRPCorER(_context, strOntologySession);
			_irpcOrER.put(strOntologySession, irpcOrER);
		}

	return irpcOrER;
	}
	
	public String getMaturityNLS(String iMaturity){
		
		String sNLS=null;
		
		if (_maturityNLS!=null && _maturityNLS.containsKey(iMaturity)){
			//Si existe dans la map on utilise cette valeur pour ne pas refaire l'appel
			sNLS = _maturityNLS.get(iMaturity);
		}else{
			// Uses the language taken from the context locale at construction, so this cache holds
			// labels in that one language.
			sNLS = ENOCSContentServices.getMaturityNLS(_context, iMaturity, _language);
			_maturityNLS.put(iMaturity, sNLS);
		}
		
		return sNLS;
		
	}
}
