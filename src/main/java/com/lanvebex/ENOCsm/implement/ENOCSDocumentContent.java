/*
 * Works out which of five actions (edit, delete, download, update, move) a user may take on a
 * content item. The decision uses the user's role, ownership, the maturity state read from the
 * business object, and the number of files attached to the document. The flags are stored in
 * _mapActions and the same map is returned.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSContentAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

class ENOCSDocumentContent extends ENOCSContentAdaptor {

	public ENOCSDocumentContent(Context iContext) {
		super(iContext);
	}

	@Override
	public Map getActions(String iOwnerName, X3DENOIRole iRole, boolean checktransferownership ) {

	    _trace.debug("GetActions on Document");
		//non to edit if maturity == released (meme si owner)
		boolean delete=false;
		boolean move = false;
		boolean download=false;
		boolean edit=false;
		boolean update=false;
		_mapActions = new HashMap();

		//sans business object, aucune action
		if (null==_businessObj){
			_mapActions.put("delete", delete);
			_mapActions.put("edit", edit);
			_mapActions.put("download", download);
			_mapActions.put("update", update);
			_mapActions.put("move", move);
			return _mapActions;
		}

		boolean isOwner=iOwnerName.equals(_businessObj.getOwner());

		String type = _businessObj.getType();
		String objectID = _businessObj.getId();
		String role = (null==iRole) ? null : iRole.getName();
		String maturity = _businessObj.getMaturity();
		_trace.debug("Content "+type+" "+objectID+" has maturity "+maturity);

		//Maturity may be prefixed: keep only the part after the separator
		int iColonIndex = maturity.indexOf(".");
		if ( iColonIndex >= 0 )
			maturity = maturity.substring(iColonIndex+1);

		boolean maturityInWork = "IN_WORK".equals(maturity);
		boolean maturityFreeze = "FROZEN".equals(maturity);
		boolean maturityPrivate = "PRIVATE".equals(maturity);
		// Any state other than the three named ones, including an empty one, counts as released.
		boolean maturityRelease = !maturityInWork && !maturityFreeze && !maturityPrivate;
		
		//check role
		if ("Document".equals(type)) {

			if (null == role) { //other organisation
				_trace.debug("Other organization");
				download = true;

			}else if (role.equals(ENOCSOCDXRoleEnum.LEADER.name) ) {
				_trace.debug("Leader");
				download = true;
				delete = !maturityRelease;
				edit = maturityInWork || maturityFreeze || (maturityPrivate && isOwner);
				// Moving also needs the transfer-ownership check requested and the user to be
				// owner or project admin.
				move = edit && checktransferownership && (isOwner || iRole.isProjectAdmin());
				update = edit;

				_trace.debug("after is user admin");
			
			}else if (role.equals(ENOCSOCDXRoleEnum.AUTHOR.name)) {
				_trace.debug("Author");
				download = true;
				// && binds tighter than ||, so this is inWork || (private && owner): an author may
				// update any in-work document.
				update = (maturityInWork || maturityPrivate &&  isOwner);
				delete = isOwner && !maturityRelease;
				edit = isOwner  && (maturityInWork || maturityPrivate);
				
			}else if (role.equals(ENOCSOCDXRoleEnum.CONTRIBUTOR.name) || role.equals(ENOCSOCDXRoleEnum.READER.name) || role.equals(ENOCSOCDXRoleEnum.PUBLICREADER.name)){
				_trace.debug("Other");
				download = true;	
			}
		
			//Document must have a file linked
			int nbFiles = ENOCSContentServices.getDocumentFileNumber(_context, objectID);
			_trace.debug("NB files {}", nbFiles);
			// With no file, edit, update and download are cleared; with two or more, only update
			// is. delete and move are left as computed.
			switch (nbFiles) {
			case 0:
				update = false;
				edit = false;
				download = false;
				break;
			case 1:
				break;
			default:
				update = false;
				break;
			}
		}
		
		_mapActions.put("edit", edit);
		_mapActions.put("delete", delete);
		_mapActions.put("download", download);
		_mapActions.put("update", update);
		_mapActions.put("move",move);

		return _mapActions;
	}
}
