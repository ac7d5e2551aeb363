/*
 * A REST resource for a download that, beyond its JSON form, reports how many files it covers and
 * their total size. The size is a long, so totals above the int range still fit.
 */
package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIDownload INTERFACE
	* Interface to define an Download
  * 
  */
public interface X3DENOIDownload extends X3DENOIRest {

	public JsonObjectBuilder getJson();

	public int getFileCount();

	public long getCheckoutSize();

	public void setInformations( final Map infos);

	public X3DENOIJsonObj get( final Map kwargs) throws MatrixException;

	public String add( final Map kwargs) throws MatrixException;

	public boolean edit( final Map kwargs) throws MatrixException;

	public boolean remove( final Map kwargs) throws MatrixException;
}
