/*
 * Holds one security context (name plus project, company and role, each as a stored value and a
 * display title) and writes it as JSON. setInformations fills the fields from a row map keyed by
 * select names, and getJson reads them back out. The REST methods get, add, edit and remove do
 * nothing and return null or false.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRest;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;

import jakarta.json.JsonObjectBuilder;

import java.util.Iterator;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class X3DENOSecurityContext implements X3DENOIRest {

  /**
   * These fields are set only by setInformations; the NLS fields hold the display titles that
   * getJson writes under "name".
   */
  String _name;
  String _project;
  String _projectNLS;
  String _company;
  String _companyNLS;
  String _role;
  String _roleNLS;

  public X3DENOIJsonObj get(Map params) throws MatrixException {
    return null;
  }

  public String add(Map params) throws MatrixException {
    return null;
  }

  public boolean edit(Map params) throws MatrixException {
    return false;
  }

  public boolean remove(Map params) throws MatrixException {
    return false;
  }

  /**
   * This is the same as getJson(null, false); the overload does not read either argument.
   */
  public JsonObjectBuilder getJson() {
    return getJson(null, false);
  }

  @Override
  public JsonObjectBuilder getJson(StringList returnedFields, boolean isShortResponse) {

    JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();

    // Output shape: {"name":n,"project":{"name":title,"value":name},"company":{...},"role":{...}}.
    // A jakarta.json builder throws NullPointerException on a null String value, so all seven
    // fields must be set first.
    jsonObjectBuilder.add("name", _name)
       .add("project", Json.createObjectBuilder().add("name", _projectNLS)
         .add("value", _project))
      .add("company", Json.createObjectBuilder().add("name", _companyNLS)
        .add("value", _company))
      .add("role", Json.createObjectBuilder().add("name", _roleNLS)
        .add("value", _role));

    return jsonObjectBuilder;
  }

  @Override
  public void setInformations(Map infos) {
    // Keys are matched ignoring case and unknown keys are skipped. "role_title" is the key
    // X3DENOSecurityContextList adds for the role display name.
    for (Iterator iterator = infos.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();

      String attr = entry.getKey();
      if ("name".equalsIgnoreCase(attr)) {
        _name = (String) entry.getValue();
      } else if (ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_PROJECT_NAME.equalsIgnoreCase(attr)) {
        _project = (String) entry.getValue();
      } else if (ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_NAME.equalsIgnoreCase(attr)) {
        _company = (String) entry.getValue();
      } else if (ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ROLE_NAME.equalsIgnoreCase(attr)) {
        _role = (String) entry.getValue();
      } else if (ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_PROJECT_TITLE.equalsIgnoreCase(attr)) {
        _projectNLS = (String) entry.getValue();
      } else if (ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE.equalsIgnoreCase(attr)) {
        _companyNLS = (String) entry.getValue();
      } else if ("role_title".equalsIgnoreCase(attr)) {
        _roleNLS = (String) entry.getValue();
      }
    }

  }

}
