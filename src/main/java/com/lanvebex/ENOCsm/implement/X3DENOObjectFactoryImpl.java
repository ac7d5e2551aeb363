package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIBusinessObject;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIDownload;
import com.lanvebex.ENOCsm.interfaces.X3DENOIGroupAssigned;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMoveable;
import com.lanvebex.ENOCsm.interfaces.X3DENOIObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVersion;

import java.util.Map;

import matrix.db.Context;

/**
 * implementation of the methods to return ENOCSm objects.
 */

public class X3DENOObjectFactoryImpl implements X3DENOIObjectFactory {

	//CONTENT
	/**
     * This function returns a ENOCSM Content.
     * 
     * @param context : context that connected to 3DSpace.
     * @param properties : properties of the content.
     * 
     * @return the content.   
     */
	public X3DENOIContent createContent(Context context, Map properties) {
		// Every method delegates to the static ENOCSObjectFactory. This class holds no state, so
		// any instance gives the same results.
		return ENOCSObjectFactory.createContent(context, properties);
	}

	//BUSINESS TYPE
	/**
	 * This function returns a ENOCSM business object.
	 * 
	 * @param context : context that connected to 3DSpace.
	 * @param properties : properties of the business object.
	 * @return X3DENOIBusinessObject  
	 */
	public X3DENOIBusinessObject createBusinessObject(Context context, Map properties) {
		return ENOCSObjectFactory.createBusinessObject(context, properties);
	}

	//COLLABORATIVE SPACE
	public X3DENOICollaborativeSpace createCollaborativeSpace(Context context, Map properties) {
		return ENOCSObjectFactory.createCollaborativeSpace(context, properties);
	}

	//MEMBER
	@Override
	public X3DENOIMember createMember(Context context, Map properties) {
		return ENOCSObjectFactory.createMember(context, properties);
	}

	//GROUP
	public X3DENOIGroupAssigned createGroup(Context context, Map properties) {
		X3DENOIGroupAssigned ret = new X3DENOGroupAssigned(context);
		ret.setInformations(properties);
		return ret;
	}

	//PEOPLE 
	public X3DENOIPeople createPeople(Context context, Map properties) {
		return ENOCSObjectFactory.createPeople(context, properties);
	}

	//PREVIEW
	public X3DENOIPreview createPreview(Context context, Map properties) {
		return ENOCSObjectFactory.createPreview(context, properties);

	}

	//Download
	public X3DENOIDownload createDownload(Context context, Map properties){
		return ENOCSObjectFactory.createDownload(context, properties);
	}
	//FileURL
	public X3DENOIDownload createFileURL(Context context, Map properties){
		// File URLs share the download interface with createDownload, but come from a separate
		// factory method.
		return ENOCSObjectFactory.createFileURL(context, properties);
	}
	
	//LIST in all cases (lists of objects)
	public X3DENORestListAdaptor createList(Context context, String type){
		// Lists are chosen by a type name rather than a property map; the returned adaptor is
		// filled later by its own get call.
		return ENOCSObjectFactory.createList(context, type);
	}
	
	//Version
	public X3DENOIVersion createVersion(Context context, Map properties) {
		return ENOCSObjectFactory.createVersion(context, properties);
	}

	//Moveable objects (Folders and Contents)
	public X3DENOIMoveable createMoveableObject(Context context, Map properties) {
		// Folders and contents both come back through the single moveable interface.
		return ENOCSObjectFactory.createMoveableObject(context, properties);
	}
}
