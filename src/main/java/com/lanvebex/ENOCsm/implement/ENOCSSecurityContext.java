package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOISecurityContext;

import jakarta.json.JsonObjectBuilder;

import matrix.util.StringList;

/**
 * <p>
 * SecurityContext (concrete implementation for X3DENOISecurityContext interface)<br>
 * This class manages a security context coming from a data object.<br>
 * It provides the JsonObjectBuilder representing the instance.<br>
 * </p>
 */
public class ENOCSSecurityContext implements X3DENOISecurityContext {
	
	//Name
	private String _name;
	//Role
	private String _role;
	//Organisation
	private String _organisation;
	//Security organisation title
	private String _organisationtitle;
	//Role OCDX
	private String _roleOCDX;
	
	/**
	 * ENOCSSecurityContext constructor
	 * @param strSC_name	: security context name
	 * @param strSC_role	: role name
	 * @param strSC_org		: organisation 
	 * @param strRoleOCDX : OCDX role
	 * @param strSecurityContextOrgTitle : organisation title
	 */
	public ENOCSSecurityContext( String strSC_name , String strSC_role , String strSC_org, String strRoleOCDX , String strSecurityContextOrgTitle) {
		// The strings are kept as given, and nothing here checks them for null.
		_name = strSC_name;
		_role = strSC_role;
		_organisation = strSC_org;
		_roleOCDX = strRoleOCDX;
		_organisationtitle = strSecurityContextOrgTitle;

	}
	
	public JsonObjectBuilder getJson() {
		return this.getJson(new StringList(),true);
	}
	
	@Override
	public JsonObjectBuilder getJson(StringList strfilters, boolean fcomplete ){
		JsonObjectBuilder job = Json.createObjectBuilder();
		job.add("name",_name);
		job.add("role",_role);
		job.add("organisation",_organisation);
		job.add("orgtitle", _organisationtitle);
		job.add("ocdx", _roleOCDX);
		return job;
	
	}

	@Override
	public final String getName()
	{
		return _name;
	}
	
	@Override
	public String getRole() {
		return _role;
	}
	
	public String getOrganization() {
		return _organisation;
	}
	
}
