/*
 * Collects the distinct business object types and relationship types found in one collaborative
 * space. get reads "collabspace" and switches to the project administrator context through
 * ENOCSCommonServices. Only when that switch returns true does it run getListTypes and then
 * getListConnection, both of which add labelled entries to _types. getJson writes the list as the
 * "types" array, object types first. Query failures are logged or printed, and whatever was
 * collected by then is kept.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

class X3DENOTypesLeftList extends X3DENORestListAdaptor {

  /**
   * Entries are labelled "(BO) " or "(Rel) ", so an object type and a relationship type with the
   * same name stay separate and duplicates are found by plain string comparison.
   */
  private StringList _types;
  private String _collabspace;

  public X3DENOTypesLeftList(Context context) {
    super(context);
    _types = new StringList();
    _collabspace = "";
  }

  public X3DENOIJsonObj get(Map params) {
    _trace.debug("Enter getTypesLeft Query");
    _collabspace = (String) params.get("collabspace");
    try {
      // If the switch returns false, no query runs and getJson returns an empty "types" array.
      if (ENOCSCommonServices.switchToProjectAdmin(_context, _collabspace, false)) {
        getListTypes(_collabspace);
        getListConnection(_collabspace);
      }
    } catch (MatrixException e) {
      _trace.error("Impossible to getListTypes", e);
    }
    _trace.debug("Exit getTypesLeft Query");
    return this;
  }

  private void getListTypes(String collabspace) {

    StringList list = new StringList();
    list.add("type");

    // The where clause compares each object's project with the collaborative space name.
    String strWhereClause = "project=='" + collabspace + "'";
    _trace.debug(strWhereClause);

    _trace.debug("Start query type");

     final Query query  = new Query();
     query.setVaultPattern("*");
     query.setWhereExpression(strWhereClause);
     query.setBusinessObjectType("*");
     try {
       // The query runs in a read transaction, which the finally block always aborts because
       // nothing is written.
       _context.start(false);
       // Pages hold 100 objects and only the first page is drained, so at most 100 objects are
       // scanned for their types.
       QueryIterator queryIterator = query.getIterator(_context,  list, (short)  100, null);
       BusinessObjectWithSelectList queryMembers = null;
       try {
         queryMembers = queryIterator.drainPage(); 
         queryIterator.nextPage();
       } catch (Exception e) {
         _trace.error("Fail get type left", e); 
       } finally {
         queryIterator.close(); 
       }
       // keep at most 20 distinct business object types
       if (queryMembers != null) { 
         // The loop stops at the end of the page or at 20 entries. Repeated types and
         // PLMPosSettingsRef are skipped, so a page of 100 objects of two types yields two
         // entries.
         for(int i = 0; i < queryMembers.size() && _types.size() < 20; i++) { 
           BusinessObjectWithSelect element = (BusinessObjectWithSelect) queryMembers.getElement(i);
           String tmp = "(BO) " + element.getSelectData("type");
            
           if(!_types.contains(tmp) && !"(BO) PLMPosSettingsRef".equals(tmp)) {
             _types.add(tmp);
           }
         }
       }
     } catch (MatrixException e) { 
    	 _trace.error("Fail get type left", e);
     } finally {
       try {
         // The query is closed after the abort; a failure in either step is only printed.
         _context.abort(); 
         query.close(_context); 
       } catch (MatrixException e) {
         e.printStackTrace(); 
       }
     }


  }

  private void getListConnection(String collabspace) {
    StringList list = new StringList();
    list.add("type");

    String strWhereClause = "project=='" + collabspace + "'";
    _trace.debug(strWhereClause);
    _trace.debug("Start query connection");
    try {
      // The MQL query takes positional $ arguments and returns at most 100 connections, one
      // relationship type per output line.
      String strQuery = MQLCommand.exec(_context,
          "query $1 type $2 where $3 limit $4",
          new String[] { "connection", "*", strWhereClause, "100" });
      if (null != strQuery && !strQuery.isEmpty()) {
    	  // Lines split on LF or CRLF. Each new type is added with the "(Rel) " label; the
    	  // 20-entry cap on object types does not apply here.
    	  String[] queryResult = strQuery.split("\\r?\\n");
        for (int i = 0; i < queryResult.length; i++) {
          String tmp = "(Rel) " + queryResult[i];
          if(!_types.contains(tmp)) {
            _types.add(tmp);
          }
        }
      }
    } catch (MatrixException e) {
      e.printStackTrace();
    }
  }

  @Override
  public JsonObjectBuilder getJson(StringList returnedFields, boolean isShortResponse) {
    JsonObjectBuilder jsoWs = Json.createObjectBuilder();
    JsonArrayBuilder jsaWsItems = Json.createArrayBuilder();

    // Entries are written in insertion order.
    for (Iterator iterator = _types.iterator(); iterator.hasNext();) {
      String type = (String) iterator.next();
      jsaWsItems.add(type);
    }
    jsoWs.add("types", jsaWsItems);
    return jsoWs;
  }
}
