package com.lanvebex.ENOCsm.interfaces;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;

import java.util.Map;

import matrix.db.Context;

/**
  * Description of X3DENOIObjectFactory INTERFACE
	* Interface to define an ObjectFactory
  * 
  */
public interface X3DENOIObjectFactory {

    /**
     * Return an new Content Object
     * @return new Content Object 
     */
	public X3DENOIContent createContent( final Context context, final Map infos);

    /**
     * Return an new BusinessObject Object
     * @return new BusinessObject Object 
     */
	public X3DENOIBusinessObject createBusinessObject( final Context context, final Map infos);

    /**
     * Return an new CollaborativeSpace Object
     * @return new CollaborativeSpace Object 
     */
	public X3DENOICollaborativeSpace createCollaborativeSpace( final Context context, final Map infos);

    /**
     * Return an new Member Object
     * @return new Member Object 
     */
	public X3DENOIMember createMember( final Context context, final Map infos);

    /**
     * Return an new People Object
     * @return new People Object 
     */
	public X3DENOIPeople createPeople( final Context context, final Map infos);

    /**
     * Return an new Preview Object
     * @return new Preview Object 
     */
	public X3DENOIPreview createPreview( final Context context, final Map infos);

    /**
     * Return an new Download Object
     * @return new Download Object 
     */
	public X3DENOIDownload createDownload( final Context context, final Map infos);

    /**
     * Return an new URL Object
     * @return new URL Object 
     */
	public X3DENOIDownload createFileURL( final Context context, final Map infos);

    /**
     * Return an new List Object
     * @return new List Object 
     */
	public X3DENORestListAdaptor createList( final Context context, final String listName);

	/**
	 * Like most create methods, this takes a context and an info map; only createList takes a list
	 * name instead.
	 */
	public X3DENOIVersion createVersion( final Context context, final Map infos);

	/**
	 * X3DENOIMoveable extends only X3DENOIJsonObj, so the result has no get, add, edit or remove.
	 */
	public X3DENOIMoveable createMoveableObject( final Context context, final Map infos);

}
