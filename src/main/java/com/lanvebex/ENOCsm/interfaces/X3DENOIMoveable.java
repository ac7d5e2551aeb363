package com.lanvebex.ENOCsm.interfaces;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Description for X3DENOIMovable INTERFACE
 * Interface for objects that can be added (through statdragdrop dialog) in smb interface
 * 
 * 
 */
public interface X3DENOIMoveable extends X3DENOIJsonObj{	

	/**
	 * Replaces temporary physicalids and conections by physicalid and name
	 * Used to complete partial items created by a drag and drop
	 * MUST override in implementations 
	 * @param mapPhysicalId the physicalid of the current object (newly created), previously temporary
	 * @param mapName name of the current object
	 * @throws MatrixException
	 */
	void complete(StringList mapPhysicalId, StringList mapName) throws MatrixException;

	/**
	 * Method to move the object from one directory to another
	 * @param previousPhysicalId id of the parent object from which the object comes (mays be same as new)
	 * @param newPhysicalId id of the parent object to which the object goes (mays be same as previous)
	 * @throws MatrixException
	 */
	void move(String previousPhysicalId, String newPhysicalId) throws MatrixException;


}
