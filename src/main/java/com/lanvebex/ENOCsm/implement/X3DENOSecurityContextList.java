/*
 * Lists the security contexts of a person, by default the logged-in user, for a JSON response. get
 * reads the optional "limit", "login", "page" and "sort" parameters and passes them to
 * getSecurityContextsList. That method queries the contexts, adds a role display title, fills in
 * missing organization titles and sorts the rows. Each row then becomes an X3DENOSecurityContext
 * in _items, which getJson writes out as the "items" array. Errors are logged and the list itself
 * is still returned.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRest;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSSortServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class X3DENOSecurityContextList extends X3DENORestListAdaptor {

  private List<X3DENOIRest> _items = new ArrayList<X3DENOIRest>();

  public X3DENOIJsonObj get(Map params) {

    short limit = 0;
    String login = _context.getUser();
    int page = 0;
    boolean order = true;
    // By default the list is sorted by project title in ascending order.
    String sort = ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_PROJECT_TITLE;

    for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();

      String attr = entry.getKey();
      if ("limit".equals(attr)) {
        String limitstring = entry.getValue();
        // A non-numeric value throws NumberFormatException. Narrowing to short wraps large values,
        // so "70000" becomes 4464.
        limit = (short) Integer.parseInt(limitstring);
      } else if ("login".equals(attr)) {
        // Without a "login" parameter, the contexts of the context user are listed.
        login = entry.getValue();
      } else if ("page".equals(attr)) {
        String pagestring = entry.getValue();
        page = Integer.parseInt(pagestring);
      } else if ("sort".equals(attr)) {
        sort = entry.getValue();

        // first character gives the order ("a" for ascending), the rest is the sort key
        if (0 < sort.length()) {
          // Any first character other than "a" means descending. For example, "dcompany" gives
          // descending order on key "company", and "a" alone leaves an empty key that maps to
          // project title below.
          order = "a".equals(sort.substring(0, 1));

          sort = sort.substring(1);
        }

      }
    }

    return this.getSecurityContextsList(login, limit, page, sort, order);
  }

  private X3DENOIJsonObj getSecurityContextsList(String login, short limit, int page, String sort, boolean order) {

    // real query
    StringList returnedFields = new StringList(7);
    // The role display title is not selected here; it is looked up per row below and stored as
    // "role_title".
    returnedFields.add("name");
    returnedFields.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_NAME);
    returnedFields.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE);
    returnedFields.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_PROJECT_NAME);
    returnedFields.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_PROJECT_TITLE);
    returnedFields.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ROLE_NAME);

    String strWhereClause = "";

    Person Ourperson = null;

    try {
      Ourperson = Person.getPerson(_context, login);
    } catch (FrameworkException e) {
      _trace.error("Could not retreive person " + login, e);
      // If the person lookup or the query fails, the error is logged and this is returned without
      // adding any items.
      return this;
    }

    _trace.debug("X3DENOSecurityContextList - Get Person End");
    _trace.debug("X3DENOSecurityContextList - Get SecurityContexts Begin");

    MapList mSecurityContext;
    try {
      mSecurityContext = SecurityContext.getSecurityContexts(_context, Ourperson, "*", returnedFields, strWhereClause,
          false);
    } catch (FrameworkException e) {
      _trace.error("Error while getting securitycontexts of " + login, e);
      return this;
    }
    _trace.debug("X3DENOSecurityContextList - Add NLS on SecurityContexts");
    String securityRole = "";
    String roleName = "";
    String orgTitle = "";

    // Role titles are cached by role name, so each distinct role is looked up in the resource
    // bundle only once per call.
    Map hRoleToName = new HashMap();
    Map hm1 = null;
    for (Iterator itrObjects = mSecurityContext.iterator(); itrObjects.hasNext();) {

      hm1 = (Map) itrObjects.next();
      securityRole = (String) hm1.get(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ROLE_NAME);
      roleName = (String) hRoleToName.getOrDefault(securityRole, null);
      if (null == roleName) {
        roleName = getRoleNLS(securityRole);
        hRoleToName.put(securityRole, roleName);
      }
      hm1.put("role_title", roleName);

      orgTitle = (String) hm1.getOrDefault(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE, null);
      // A null or empty organization title is replaced by the organization name, so the company
      // display value and the company sort have something to use.
      if (null == orgTitle || orgTitle.isEmpty()) {
        hm1.put(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE,
            hm1.get(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_NAME));
      }
    }

    String strSortKey = sort;

    // Public keys map to row keys: "" or "project" to project title, "company" to organization
    // title, "role" to "role_title". Any other key is passed to sortMapList unchanged.
    if ("".equals(strSortKey) || "project".equals(strSortKey)) {
      strSortKey = ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_PROJECT_TITLE;
    } else if ("company".equals(strSortKey)) {
      strSortKey = ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE;

    } else if ("role".equals(strSortKey)) {
      strSortKey = "role_title";
    }
    _trace.debug("X3DENOSecurityContextList - Do the sort");
    mSecurityContext = ENOCSSortServices.sortMapList(mSecurityContext, strSortKey, order);

    // Construction output
    _trace.debug("X3DENOSecurityContextList - Create Objects");
    Map map = null;
    for (Iterator iterator = mSecurityContext.iterator(); iterator.hasNext();) {
      map = (Map) iterator.next();

      // Each sorted row map becomes one item, so the order of _items is the sorted order.
      X3DENOIRest item = new X3DENOSecurityContext();
      item.setInformations(map);
      _items.add(item);

    }
    
    return this;
  }

  /**
   * Example: role "VPLMViewer" is looked up as key "emxFramework.Role.VPLMViewer" in
   * emxFrameworkStringResource for the context's locale.
   */
  private String getRoleNLS(String sSymbolicRole) {
    StringBuilder sbNLSRole = new StringBuilder("emxFramework");
    sbNLSRole.append(".Role.");
    sbNLSRole.append(sSymbolicRole);
    return EnoviaResourceBundle.getProperty(_context, "emxFrameworkStringResource", _context.getLocale(),
        sbNLSRole.toString());
  }

  public X3DENOSecurityContextList(Context context) {
    super(context);
  }

  @Override
  public JsonObjectBuilder getJson(StringList returnedFields, boolean isShortResponse) {

    JsonObjectBuilder jsoWs = Json.createObjectBuilder();
    JsonArrayBuilder jsaWsItems = Json.createArrayBuilder();

    // Each item's JSON is added in list order, and the arguments are passed through unchanged.
    _items.forEach((ws) -> {
      jsaWsItems.add(ws.getJson(returnedFields, isShortResponse));
    });

    jsoWs.add("items", jsaWsItems);

    return jsoWs;

  }

}
