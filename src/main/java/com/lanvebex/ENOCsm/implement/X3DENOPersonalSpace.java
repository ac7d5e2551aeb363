/*
 * Finds or creates the calling user's personal collaborative space and returns its name, or null
 * when personal spaces are turned off. add builds the space name from the login and the person's
 * physical id. If a project with that name exists, add puts the name into the param map and calls
 * the inherited get. Otherwise it creates the project in a transaction while the user-agent
 * context is pushed, commits, calls get and sends a notification. createCollaborativeSpace creates
 * the Project, then adds one or five security contexts for each company organization of the owner.
 * The param map is shared output: add writes "name" and "Project" into it before get runs.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSCollaborativeSpaceAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIFamily;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVisibility;
import com.lanvebex.ENOCsm.services.ENOCSConfServices;
import com.lanvebex.enocommon.services.ENOCSNotificationServices;
import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class X3DENOPersonalSpace extends ENOCSCollaborativeSpaceAdaptor {

  /**
   * Symbolic names, resolved to real schema names through PropertyUtil.getSchemaProperty each time
   * they are used.
   */
  private static final String SYMBOLICNAME_ATTRIBUTE_TITLE = "attribute_Title";
  private static final String SYMBOLICNAME_ROLE_VPLMCREATOR = "role_VPLMCreator";
  private static final String SYMBOLICNAME_ROLE_VPLMEXPERIMENTER = "role_VPLMExperimenter";
  private static final String SYMBOLICNAME_ROLE_VPLMPROJECTLEADER = "role_VPLMProjectLeader";
  private static final String SYMBOLICNAME_ROLE_VPLMPROJECTADMINISTRATOR = "role_VPLMProjectAdministrator";
  private static final String SYMBOLICNAME_ROLE_VPLMVIEWER = "role_VPLMViewer";
  /**
   * Environment variable read in createCollaborativeSpace; only the exact value "true" limits each
   * organization to the creator context.
   */
  private static final String VARIABLE_LIGHT_EVP_STACK = "LIGHT_EVP_STACK";

  public X3DENOPersonalSpace(Context context) {
    super(context);
  }

  @Override
  public String add(Map param) throws MatrixException {
    String collabSpaceName = null;

    // When the "personalspaceavailable" setting is off, add returns null without reading the
    // person or touching the database.
    if (ENOCSConfServices.getConfigProperty(_context, "personalspaceavailable")) {

      X3DENOIFamily cs_family = ENOCSOCDXFamily.DESIGNTEAM;
      X3DENOIVisibility cs_visibility = ENOCSVisibility.PRIVATE;
      String cs_solution = "Team";

      // get login
      String login = _context.getUser();
      // personal space name prefix: login_personal_space
      String collabSpacePrefix = login + "_personal_space";
      Person personObj = Person.getPerson(_context, login);
      String firstName = personObj.getInfo(_context, Person.SELECT_ATTRIBUTE_FIRSTNAME);
      String lastName = personObj.getInfo(_context, Person.SELECT_ATTRIBUTE_LASTNAME);
      // The physical id goes into the space name, so two logins that sanitize to the same prefix
      // still get different names.
      String id = personObj.getInfo(_context, "physicalid");

      // Example: first name "Ana" and last name "Ruiz" give "Ana R personal space". An empty last
      // name gives "Ana  personal space", with two spaces.
      String title = firstName + " " + (lastName.isEmpty() ? "" : lastName.substring(0, 1)) + " personal space";

      // Example: login "j.doe" gives prefix "j.doe_personal_space", which becomes
      // "j_doe_personal_space_<physicalid>" because the period is replaced by an underscore.
      collabSpaceName = getNameOfPersonalSpace(collabSpacePrefix, id);

      Project proj = null;

      // An existing space is returned by name even when "create" is FALSE, so a read-only fetch
      // still gets an answer.
      if (Project.doesProjectExists(_context, collabSpaceName)) {
        param.put("name", collabSpaceName);
        get(param);
        return collabSpaceName;
      }

      // A read only fetches: without an existing space there is nothing to answer
      if (Boolean.FALSE.equals(param.get("create"))) {
        return null;
      }

      String collabSpaceSolution = cs_solution;

      String description = "";

      // fill attributes map
      Map scAttributes = new HashMap();
      // These four values are written through setAttributeValues in createCollaborativeSpace,
      // after the Title attribute has been set to the space name.
      scAttributes.put(Project.ATTRIBUTE_SOLUTION, collabSpaceSolution);
      scAttributes.put(Project.ATTRIBUTE_FAMILY, cs_family.getFamily());
      scAttributes.put(Project.ATTRIBUTE_VISIBILITY, cs_visibility.getVisibility());
      scAttributes.put(Project.ATTRIBUTE_TITLE, title);

      try {
        // A transaction is started only when none is active. The commit and abort below act on
        // whichever transaction is active, including one the caller opened.
        if (!_context.isTransactionActive()) {
          _context.start(true);
        }

        PLMSecurityManager slmcontext = new PLMSecurityManager(_context);

        // Begin step 2
        try {
          // Creation runs under the user-agent context; the finally block below pops it, so the
          // user's own context comes back even if creation throws.
          slmcontext.pushUserAgentContext();
        } catch (MatrixException e) {
          throw new FrameworkException(e);
        }
        _trace.debug("createPersonalSpace - Step 2 - Create collabspace {} with title {}", collabSpaceName, title);
        try {
          proj = createCollaborativeSpace(_context, collabSpaceName, description, scAttributes, login);
          if (proj != null) {
            // Both keys are set only when a project was returned, so get sees the new space.
            param.put("Project", proj);
            param.put("name", collabSpaceName);
          }

        } finally {

          try {
            slmcontext.popUserAgentContext();
          } catch (MatrixException e) {
            throw new FrameworkException(e);
          }
        }

        _trace.debug("createPersonalSpace - Step2 after Createcollabspace OK");

        // The commit happens before get and the notification, so both see the space as stored. A
        // failure after this point cannot undo the creation.
        _context.commit();
        _trace.debug("createPersonalSpace - commit OK");
        get(param);

        // The URI is built from the tenant and the space name, and the notification is sent to the
        // login with the human-readable title.
        String spaceURI = ENOCSNotificationServices.getSpaceURIForNotif(_context.getTenant(), collabSpaceName, false);
        ENOCSNotificationServices.sendPersonalSpaceNotification(_context, login, title, spaceURI);

      } catch (MatrixException e) {
        // Any MatrixException is logged, the open transaction is aborted, and the exception is
        // rethrown, so the caller never gets a name for a failed creation.
        _trace.error("Error while creating collaborative space " + title, e);
        if (_context.isTransactionActive()) {
          _context.abort();
        }
        throw e;
      }

      return collabSpaceName;
    } else {
      return null;
    }
  }

  
  /**
   * Create a collaborative space.
   *
   * @param context the eMatrix Context object
   * @param collabSpaceName the name of the collaborative space
   * @param description the description of the collaborative space
   * @param attributes the attributes of the collaborative space
   * @param owner the owner of the collaborative space
   * @return eMatrix Project business object
   * @throws FrameworkException
   */
  private Project createCollaborativeSpace(final Context context, String collabSpaceName, String description,
      final Map<String, String> attributes, final String owner) throws FrameworkException {
    // The context's vault name is mapped through the schema properties, and the result is used for
    // the project and for every security context.
    String vaultName = context.getVault().getName();

    String vault = PropertyUtil.getSchemaProperty(context, vaultName);
    String project = collabSpaceName;
    Project proj = new Project();
    try {
      // The same character set is replaced with underscores as in getNameOfPersonalSpace. Because
      // the prefix is already sanitized, this pass changes only characters in the id part.
      proj.create(context, Pattern.compile("[\\\\*$?\"',;\\n\\r.]").matcher(project).replaceAll("_"),
          PropertyUtil.getSchemaProperty(context, Project.POLICY_PNO_PROJECT), vault, null);

    } catch (FrameworkException e) {
      throw e;
    }

    final String projectName;
    try {
      proj.setOwner(context, owner);
      proj.setDescription(context, description);
      // The Title attribute is set to the raw space name first. Any same-named entry in the
      // attributes map is written after it, on the next line.
      proj.setAttributeValue(context,
          PropertyUtil.getSchemaProperty(context, SYMBOLICNAME_ATTRIBUTE_TITLE), collabSpaceName);
      proj.setAttributeValues(context, attributes);
      proj.update(context);
      // The stored name is read back and used for the security contexts, so they match the project
      // name even if it differs from the input.
      projectName = proj.getInfo(context, "name");

    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }

    Person person = Person.getPerson(context, owner);

    // load up all the available org's for the person
    Set<String> coOrgList = (Set<String>) (Set) CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices()
        .getPersonCompanyOrganizations(context, person);

    // For each organization, a creator context is always created. Unless LIGHT_EVP_STACK is
    // "true", leader, administrator, viewer and experimenter contexts follow. An empty
    // organization list leaves the project with no security contexts.
    for (String coOrg : coOrgList) {
      SecurityContext secCtx = new SecurityContext();
      secCtx.create(context, PropertyUtil.getSchemaProperty(context, SYMBOLICNAME_ROLE_VPLMCREATOR), coOrg, projectName,
          PropertyUtil.getSchemaProperty(context, SecurityContext.POLICY_SECURITY_CONTEXT), vault, null);
      try {
        secCtx.setOwner(context, owner);
        secCtx.update(context);
      } catch (MatrixException e) {
        throw new FrameworkException(e);
      }

      // The variable is read on every iteration, and the comparison is case-sensitive, so "TRUE"
      // still creates all five contexts.
      String lightmode = System.getenv(VARIABLE_LIGHT_EVP_STACK);

      if (lightmode == null || !lightmode.equals("true")) {
        SecurityContext secCtxLeader = new SecurityContext();
        secCtxLeader.create(context, PropertyUtil.getSchemaProperty(context, SYMBOLICNAME_ROLE_VPLMPROJECTLEADER), coOrg,
            projectName, PropertyUtil.getSchemaProperty(context, SecurityContext.POLICY_SECURITY_CONTEXT), vault, null);

        try {
          secCtxLeader.setOwner(context, owner);
          secCtxLeader.update(context);
        } catch (MatrixException e) {
          throw new FrameworkException(e);
        }

        SecurityContext secCtxAdmin = new SecurityContext();
        secCtxAdmin.create(context, PropertyUtil.getSchemaProperty(context, SYMBOLICNAME_ROLE_VPLMPROJECTADMINISTRATOR), coOrg,
            projectName, PropertyUtil.getSchemaProperty(context, SecurityContext.POLICY_SECURITY_CONTEXT), vault, null);
        try {
          secCtxAdmin.setOwner(context, owner);
          secCtxAdmin.update(context);
        } catch (MatrixException e) {
          throw new FrameworkException(e);
        }

        // The owner is assigned as a person only to the leader and administrator contexts. The
        // other three are created and owned but get no assignment here.
        StringList assignPerson = new StringList();
        assignPerson.add(owner);
        secCtxLeader.assignPersons(context, assignPerson);
        secCtxAdmin.assignPersons(context, assignPerson);

        SecurityContext secCtxViewer = new SecurityContext();
        secCtxViewer.create(context, PropertyUtil.getSchemaProperty(context, SYMBOLICNAME_ROLE_VPLMVIEWER), coOrg, projectName,
            PropertyUtil.getSchemaProperty(context, SecurityContext.POLICY_SECURITY_CONTEXT), vault, null);
        try {
          secCtxViewer.setOwner(context, owner);
          secCtxViewer.update(context);
        } catch (MatrixException e) {
          throw new FrameworkException(e);
        }

        SecurityContext secCtxExperimenter = new SecurityContext();
        secCtxExperimenter.create(context, PropertyUtil.getSchemaProperty(context, SYMBOLICNAME_ROLE_VPLMEXPERIMENTER), coOrg,
            projectName, PropertyUtil.getSchemaProperty(context, SecurityContext.POLICY_SECURITY_CONTEXT), vault, null);

        try {
          secCtxExperimenter.setOwner(context, owner);
          secCtxExperimenter.update(context);
        } catch (MatrixException e) {
          throw new FrameworkException(e);
        }
      }
    }

    return proj;
  }

  /**
   * Example: prefix "a$b_personal_space" and id "X1" give "a_b_personal_space_X1".
   */
  private String getNameOfPersonalSpace(String strCollSpacePrefix, String personId) {
    return Pattern.compile("[\\\\*$?\"',;\\n\\r.]").matcher(strCollSpacePrefix).replaceAll("_")
        + "_" + personId;
  }

}
