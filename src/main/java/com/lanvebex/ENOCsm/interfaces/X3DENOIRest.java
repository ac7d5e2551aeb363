package com.lanvebex.ENOCsm.interfaces;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIRest INTERFACE
  * Interface for a REST compliant Object
  * 
  */
public interface X3DENOIRest extends X3DENOIJsonObj {

    /**
     * Set the informations for this Object
     * @param infos The info map where to get the informations from
     */
    public void setInformations( final Map infos);

    /**
     * Return an object with Id =id
     * @return an object with Id =id
     */
     public X3DENOIJsonObj get( final Map kwargs) throws MatrixException;

    /**
     * Create a new Object and return its new Id
     * @return the new Object id
     */
     public String add( final Map kwargs) throws MatrixException;

     /**
      * Edit an Object
      * @return True if the Object was edited
      */
     public boolean edit( final Map kwargs) throws MatrixException;

    /**
     * Remove an Object
     * @return True if the Object was removed
     */
     public boolean remove( final Map kwargs) throws MatrixException;
}
