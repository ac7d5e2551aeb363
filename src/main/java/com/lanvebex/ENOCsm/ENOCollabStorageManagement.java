/*
 * Collects the storage-level operations around one platform Context: paged listing of active
 * persons as storage members, listing collaborative spaces found through security context names,
 * checking, granting and revoking the space creation privilege, changing a space owner, and
 * searching persons by typed words. Every operation runs on the shared _context. The privileged
 * ones save the caller's role, switch to a VPLMAdmin role through ENOCollabSpaceManagement, call
 * CollaborativeSpaceServices, and restore the role in a finally block. The _onPremise flag set at
 * construction decides whether three fixed logins are hidden from listings and whether
 * owner-change mail is sent with links based on _urlServer.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkLicenseUtil;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENOCollabStorageManagement {
    /**
     * Shared by all instances and by the static isInnovation; what gets written depends on the
     * ENOCSG monitor's tracing levels.
     */
    private static final Trace _trace = new Trace();
    private static final String PROPERTY_FILE_CSG = "emxCollabSpaceCentral";
    /**
     * Set once by init and used by every query; grant, revoke and ChangeOwner switch its role
     * temporarily and put the previous role back before returning.
     */
    private Context _context = null;
    /**
     * Stays false when FrameworkUtil.isOnPremise throws, so a failed check behaves like a cloud
     * setup: filtered logins are hidden and ChangeOwner sends mail.
     */
    private boolean _onPremise = false;
    /**
     * Logins hidden from ListMembers and getListofUsers when not on premise; isFiltered matches
     * them without regard to case.
     */
    private StringList _filteredUsers = null;
    /**
     * Base URL passed to the owner-change mail; stays empty when the instance was built without a
     * request.
     */
    private String _urlServer = "";

    /**
     * Leaves _urlServer empty, so owner-change mail gets no base URL.
     */
    public ENOCollabStorageManagement(Context context) {
        init(context);
    }

    /**
     * Builds _urlServer from the request, preferring X-Forwarded-* headers over the servlet's own
     * scheme, port and host.
     */
    public ENOCollabStorageManagement(Context context, HttpServletRequest hsr) {
        init(context);
        if (hsr != null) {
            String scheme = hsr.getHeader("X-Forwarded-Proto");
            String serverPort = hsr.getHeader("X-Forwarded-Port");
            String serverName = hsr.getHeader("X-Forwarded-Host");
            if (scheme == null)
                scheme = hsr.getScheme();
            if (serverPort == null)
                serverPort = "" + hsr.getLocalPort();
            if (serverName == null)
                serverName = hsr.getServerName();
            String jspContext = hsr.getContextPath();

            _urlServer = scheme + "://" + serverName;
            // Only an X-Forwarded-Port header that is present but empty skips the port, because
            // the getLocalPort fallback always yields digits.
            if (serverPort.length() > 0)
                _urlServer += ":" + serverPort;
            _urlServer += jspContext;
            _urlServer += '/';
        }
    }

    /**
     * Shared by both constructors; errors from the two context calls are printed and swallowed, so
     * construction does not fail on them.
     */
    private void init(Context context) {
        try {
            // Defaults the application to VPLM only when none is set, keeping any application the
            // caller already chose.
            if (context.getApplication() == null) {
                context.setApplication("VPLM");
            }
        } catch (MatrixException m) {
            m.printStackTrace();
        }

        _context = context;

        try {
            _onPremise = FrameworkUtil.isOnPremise(_context);
        } catch (MatrixException m) {
            m.printStackTrace();
        }

        // Rebuilt for each instance; isFiltered compares logins against these entries ignoring
        // case.
        _filteredUsers = new StringList(3);
        _filteredUsers.add("creator");
        _filteredUsers.add("ENOVIA_CLOUD");
        _filteredUsers.add("3DIndexAdminUser");
    }

    /**
     * Resolves the caller's security context from the context role with its prefix removed; a role
     * shorter than five characters makes substring throw StringIndexOutOfBoundsException before
     * any lookup.
     */
    private SecurityContext GetCurrentSecurityContext() throws Exception {
        String strRole = _context.getRole();
        strRole = strRole.substring(5); // drop the 5-character role prefix
        SecurityContext securityContext = null;
        try {
            // Only a FrameworkException is rewrapped, with the localized
            // ErrorGetCurrentSecurityContext message and the original as cause.
            securityContext = SecurityContext.getSecurityContext(_context, strRole);
        } catch (FrameworkException fe) {
            fe.printStackTrace();
            throw new Exception(
                    getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGetCurrentSecurityContext"),
                    fe);
        }
        return securityContext;
    }

    /**
     * Returns one page of active persons as ENOCollabStorageMember objects and writes the total
     * count into totalresult[0], which must have at least one slot. rangeMin is the number of
     * entries to skip and rangeMax the page size, zero or less meaning no limit. Example with five
     * unfiltered entries, rangeMin 2 and rangeMax 3: entries 1 and 2 are skipped, entries 3 to 5
     * are added, and the loop breaks at three.
     */
    public List ListMembers(int rangeMax, int rangeMin, int[] totalresult) throws Exception {
        List listMember = new ArrayList();
        int i = 0;
        int added = 0;

        // The TreeSet drops duplicate names before they are resolved to person details.
        TreeSet personNames = new TreeSet();
        // the members of the storage: every active person
        MapList personList = DomainObject.findObjects(_context, DomainObject.TYPE_PERSON, "*", "*", "*", null,
                "current == 'Active'", false, new StringList(DomainConstants.SELECT_NAME));
        for (Iterator iterator = personList.iterator(); iterator.hasNext();) {
            personNames.add(((Map) iterator.next()).get(DomainConstants.SELECT_NAME));
        }

        StringList prjPersonsSelectList = new StringList(4);
        prjPersonsSelectList.add(DomainConstants.SELECT_NAME);
        prjPersonsSelectList.add(Person.SELECT_FIRST_NAME);
        prjPersonsSelectList.add(Person.SELECT_LAST_NAME);
        prjPersonsSelectList.add(Person.SELECT_EMAIL_ADDRESS);

        // Person details keyed by login; the page order follows the iteration order of this
        // returned map.
        Map objectMap = Person.getPersonsFromNames(_context, personNames, prjPersonsSelectList);

        Set personSet = objectMap.entrySet();
        // Starts from every resolved person; filtered logins are subtracted below, but only those
        // reached before the loop stops on a full page.
        totalresult[0] = personSet.size();

        Iterator mapIterator = personSet.iterator();

        while (mapIterator.hasNext()) {
            i++;
            Map.Entry mapme = (Map.Entry) mapIterator.next();
            String login = (String) mapme.getKey();
            // Skipping a filtered login also raises rangeMin, so hidden entries do not use up the
            // requested offset: with entry 1 filtered and rangeMin 2, rangeMin becomes 3 and
            // entries 2 and 3 are the ones skipped.
            if (!_onPremise) {
                if (isFiltered(login) == true) {
                    totalresult[0]--;
                    rangeMin++;
                    continue;
                }
            }

            // i counts every entry visited, filtered ones included, which is why rangeMin is
            // raised for each of them.
            if (i <= rangeMin)
                continue;

            // One privilege service call per added member, so the page size bounds the number of
            // calls.
            boolean isCreationPrivilege = hasCreationPrivilege(login);
            String email = (String) ((Map) mapme.getValue()).get(Person.SELECT_EMAIL_ADDRESS);
            String lname = (String) ((Map) mapme.getValue()).get(Person.SELECT_LAST_NAME);
            String fname = (String) ((Map) mapme.getValue()).get(Person.SELECT_FIRST_NAME);
            ENOCollabStorageMember storageMember = new ENOCollabStorageMember();
            storageMember.setLogin(login);
            storageMember.setFName(fname);
            storageMember.setLName(lname);
            storageMember.setEmail(email);
            storageMember.setCreateRole(isCreationPrivilege);

            listMember.add(storageMember);
            added++;

            // A non-positive rangeMax returns every remaining entry after the offset.
            if (rangeMax <= 0)
                continue;

            if (added >= rangeMax) {
                break;
            }
        }
        return listMember;
    }

    /**
     * Linear, case-insensitive check of a login against _filteredUsers; for example Creator
     * matches creator.
     */
    private boolean isFiltered(String login) {
        boolean rc = false;

        for (int i = 0; i < _filteredUsers.size(); i++) {
            if (_filteredUsers.get(i).equalsIgnoreCase(login)) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    // return a list of ENOCollabSpace
    public List ListCollabSpaceWithProperties() throws Exception {
        // Delegates with list mode 0.
        return ListCollabSpaceWithProperties((short) 0);
    }

    /**
     * Reads every security context name, keeps the space part of names shaped
     * role.organization.space whose role is one of four VPLM roles, then loads each space's
     * properties. Example: VPLMCreator.Org.Alpha yields Alpha, VPLMAdmin.Org.Beta is ignored, and
     * a name with any other number of dot-separated parts is skipped.
     */
    public List ListCollabSpaceWithProperties(short listMode) throws Exception {
        _trace.debug("ListCSWithProp - Enter");

        StringList spSelects = new StringList(1);
        spSelects.add(DomainConstants.SELECT_NAME);

        MapList entityList = SecurityContext.getSecurityContexts(_context, "*", spSelects, "");
        _trace.debug("ListCSWithProp - NumberSecurityCtx : " + entityList.size());
        Iterator it = entityList.iterator();
        StringList filterNames = new StringList(4);
        filterNames.add("VPLMProjectLeader");
        filterNames.add("VPLMCreator");
        filterNames.add("VPLMViewer");
        filterNames.add("VPLMExperimenter");

        StringList csNames = new StringList();
        while (it.hasNext()) {

            Map mapSecurityCtx = (Map) it.next();
            String fullName = (String) mapSecurityCtx.get(DomainConstants.SELECT_NAME);
            // Split on a literal dot; the regex escape is needed because a bare dot matches any
            // character.
            String[] ctx = fullName.split("\\.");
            if (ctx.length == 3) {
                String role = ctx[0];
                String collabSpaceName = ctx[2];

                // Keeps first-seen order and lists each space once even when several roles grant
                // access to it.
                if ((!csNames.contains(collabSpaceName)) && (filterNames.contains(role))) {

                    csNames.add(collabSpaceName);

                }
            }
        }
        _trace.debug("ListCSWithProp - Number of real CS : " + csNames.size());
        List listCollabSpace = new ArrayList();
        ENOCollabSpaceManagement sm = new ENOCollabSpaceManagement(_context);

        Iterator iter = csNames.iterator();
        while (iter.hasNext()) {
            String csName = (String) iter.next();
            ENOCollabSpace collabSp = sm.GetProperties(csName);
            // Spaces for which GetProperties returns null are left out of the result.
            if (collabSp != null) {
                listCollabSpace.add(collabSp);
            }
        }

        _trace.debug("ListCSWithProp - Exit");

        return listCollabSpace;

    }

    /**
     * Grants the collaborative space creation privilege to a login and does nothing when it is
     * already held. The caller's role is saved, the context switches to the VPLMAdmin role for the
     * company role, the service is called, and the role is restored. Any failure after validation
     * is reported as the same Fail to get ADMIN role FrameworkException.
     */
    public void grantCreationPrivilege(String userLogin) throws FrameworkException {
        _trace.debug("grantCreationPrivilege - enter");
        if ((userLogin == null) || userLogin.equals("")) {
            _trace.debug("grantCreationPrivilege - Wrong input params");
            throw (new FrameworkException("Wrong input params"));
        }

        if (hasCreationPrivilege(userLogin) != true) {

            _trace.debug("grantCreationPrivilege step 1 - OK");
            SecurityContext securityContext = null;
            String currentProject = "";
            String currentOrganization = "";
            String currentRole = "";
            // Raw role kept for the restore when no security context could be resolved.
            String savedRole = null;
            String companyName = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
            // Failures resolving the security context are swallowed; the method goes on with only
            // savedRole to restore.
            try {
                savedRole = _context.getRole();
                securityContext = GetCurrentSecurityContext();

                if (securityContext != null) {
                    _trace.debug("grantCreationPrivilege Found SC - OK");
                    currentProject = securityContext.getProjectName(_context);
                    currentOrganization = securityContext.getOrganizationName(_context);
                    currentRole = securityContext.getRoleName(_context);
                } else {
                    _trace.debug("grantCreationPrivilege No Found SC - OK");
                }
            } catch (Exception e) {
                _trace.debug("grantCreationPrivilege catch Exception SC - OK");
                // fall its ok if we catch an exception
            }
            try {
                ENOCollabSpaceManagement csm = new ENOCollabSpaceManagement(_context);
                if (csm.useAdminRole("VPLMAdmin", "Default", companyName) == false) {
                    throw (new FrameworkException(
                            getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorAdminRole")));
                }

                _trace.debug("grantCreationPrivilege step 2 - OK");
                try {
                    CollaborativeSpaceServices service = CollaborativeSpaceServicesFactory
                            .getCollaborativeSpaceServices();
                    // With no service available nothing is granted and no error is raised.
                    if (service != null) {
                        service.grantCollaborativeSpaceCreationPrivilege(_context, userLogin);
                        _trace.debug("grantCreationPrivilege step 3 - OK");
                    }

                } catch (FrameworkException e) {
                    _trace.exception("grant privilege - KO", e);
                    throw e;
                } finally {
                    // Restores through the security context parts when they were read, otherwise
                    // resets the raw role saved before the switch; runs on success and on failure.
                    if (securityContext != null)
                        csm.restoreRole(currentRole, currentProject, currentOrganization);
                    else if (savedRole != null)
                        _context.resetRole(savedRole);
                }
            } catch (Exception e) {
                // This catch also receives the ErrorAdminRole exception and any rethrown service
                // error, so callers see one generic message while the original is only traced.
                _trace.exception("grantCreationPrivilege Fail to get ADMIN role - KO", e);
                throw (new FrameworkException("Fail to get ADMIN role."));
            }
        }
        _trace.debug("grantCreationPrivilege - exit");
    }

    /**
     * Revokes the creation privilege from a login that holds it, under the VPLMAdmin role, and
     * restores the caller's role afterwards. When the security context resolves to null nothing is
     * revoked and no error is raised. Every failure, including a refused admin role or a service
     * error, surfaces as the localized ErrorGetAdminRole message.
     */
    public void revokeCreationPrivilege(String userLogin) throws FrameworkException {
        if ((userLogin == null) || userLogin.equals("")) {
            _trace.debug("revokeCreationPrivilege - Wrong input params");
            throw (new FrameworkException("Wrong input params"));
        }
        if (hasCreationPrivilege(userLogin) == true) {
            SecurityContext securityContext = null;
            try {
                securityContext = GetCurrentSecurityContext();
                // Unlike grantCreationPrivilege, the admin switch happens only when the caller's
                // security context is known, since its parts are the only way the role is restored
                // here.
                if (securityContext != null) {
                    String currentProject = securityContext.getProjectName(_context);
                    String currentOrganization = securityContext.getOrganizationName(_context);
                    String currentRole = securityContext.getRoleName(_context);
                    String companyName = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
                    ENOCollabSpaceManagement csm = new ENOCollabSpaceManagement(_context);
                    if (csm.useAdminRole("VPLMAdmin", "Default", companyName) == true) {
                        try {

                            CollaborativeSpaceServices service = CollaborativeSpaceServicesFactory
                                    .getCollaborativeSpaceServices();
                            if (service != null) {
                                service.revokeCollaborativeSpaceCreationPrivilege(_context, userLogin);
                            }

                        } catch (FrameworkException e) {
                            throw e;
                        } finally {
                            csm.restoreRole(currentRole, currentProject, currentOrganization);
                        }
                    } else {
                        throw (new FrameworkException(
                                getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorAdminRole")));
                    }

                }
            } catch (Exception e) {
                // Wraps every exception from the block above, so the ErrorAdminRole message from
                // the else branch is replaced by ErrorGetAdminRole.
                throw (new FrameworkException(
                        getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGetAdminRole")));
            }
        }
    }

    /**
     * Asks the collaborative space service; returns false when no service is available and throws
     * for a null or empty login.
     */
    public boolean hasCreationPrivilege(String userLogin) throws FrameworkException {

        if ((userLogin == null) || userLogin.equals("")) {
            _trace.debug("hasCreationPrivilege - Wrong input params");
            throw (new FrameworkException("Wrong input params"));
        }
        boolean rc = false;
        CollaborativeSpaceServices service = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        if ((service != null) && (service.hasCollaborativeSpaceCreationPrivilege(_context, userLogin))) {
            rc = true;
        }
        return rc;
    }

    /**
     * Makes userlogin the owner of the named space under the VPLMAdmin role and returns the owner
     * as read back afterwards. Returns null without changes when the caller's security context
     * resolves to null. Throws the localized ErrorChangePropertiesPrivilege message when the admin
     * role is refused or the space is not found.
     */
    public ENOCSMember ChangeOwner(String spacename, String userlogin) throws Exception {
        ENOCSMember ownerMember = null;
        SecurityContext securityContext = null;
        securityContext = GetCurrentSecurityContext();
        if (securityContext != null) {
            String currentProject = securityContext.getProjectName(_context);
            String currentOrganization = securityContext.getOrganizationName(_context);
            String currentRole = securityContext.getRoleName(_context);
            String companyName = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");

            ENOCollabSpaceManagement csm = new ENOCollabSpaceManagement(_context);
            if (csm.useAdminRole("VPLMAdmin", "Default", companyName) == true) {
                Project cs = Project.getProject(_context, spacename);
                if (cs != null) {
                    try {

                        // A transaction is started only when none is active; the commit below runs
                        // either way, so it also ends a transaction the caller already had open.
                        if (!_context.isTransactionActive())
                            _context.start(true);
                        ownerMember = new ENOCSMember();
                        ownerMember.setLogin(userlogin);
                        csm.GetFullNameAndEmail(ownerMember);
                        csm.GiveMemberOwnerRole(ownerMember, companyName, spacename);
                        cs.setOwner(_context, userlogin);
                        cs.update(_context);
                        // Mail is sent only in cloud mode and inside the transaction, so an
                        // exception from sendEmail aborts the ownership change.
                        if (!_onPremise) {
                            ENOCSMMailManagement mailManagement = new ENOCSMMailManagement(_context);

                            // mail type 2: collaborative space owner changed
                            mailManagement.sendEmail(ownerMember, spacename, _urlServer, 2);

                        }

                        _context.commit();

                    } catch (FrameworkException fe) {
                        fe.printStackTrace();
                        // Aborts only while a transaction is still open, then rethrows the
                        // original exception unchanged.
                        if (_context.isTransactionActive())
                            _context.abort();
                        throw fe;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (_context.isTransactionActive())
                            _context.abort();
                        throw e;
                    } finally {
                        // Runs before the properties are read back, so that read happens under the
                        // caller's restored role.
                        csm.restoreRole(currentRole, currentProject, currentOrganization);
                    }
                    // The member built above is replaced by the owner stored on the space after
                    // the change.
                    ENOCollabSpace space = csm.GetProperties(spacename);
                    ownerMember = space.getOwner();

                } else {
                    throw (new Exception(getNLSProperties(
                            "emxCollabSpaceCentral.Model.StorageManagement.ErrorChangePropertiesPrivilege")));
                }
            } else {
                throw (new Exception(getNLSProperties(
                        "emxCollabSpaceCentral.Model.StorageManagement.ErrorChangePropertiesPrivilege")));
            }
        }
        return ownerMember;
    }

    /**
     * Sets the owner of the fixed Common Space project through the service, without switching
     * roles or opening a transaction; when the project or the service is missing, nothing happens.
     */
    public void ChangeOwnerCommonSpace(String userlogin) throws Exception {
        Project cs = Project.getProject(_context, "Common Space");
        if (cs != null) {
            CollaborativeSpaceServices service = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
            if (service != null) {
                service.setCollaborativeSpaceOwner(_context, cs, userlogin);
                cs.update(_context);
            }
        }
    }

    /**
     * Searches active persons whose chosen attributes match the typed words and returns them as
     * ENOCSMember objects whose display name is first and last name. The where clause ANDs one
     * group per word, each group ORing every attribute, for at most the first three words. Example
     * with toMatch jo sm and attributes name only: (name ~~ 'jo') and (name ~~ 'sm*').
     */
    public List getListofUsers(String toMatch, String[] attributes) throws Exception {
        List listPerson = new ArrayList();
        // Input containing any configured bad character returns an empty list before any query
        // runs.
        String[] badChars = EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentral", _context.getLocale(),
                "emxCollabSpaceCentral.addMemberInput.badcharacters").split(" ");
        for (String badchar : badChars) {
            if (toMatch.contains(badchar))
                return listPerson;
        }

        String[] toMatchlist = toMatch.split(" ");
        String whereClause = "current == 'Active' and (";
        String vaultPattern = "*";
        int max_words = 3;
        // Words past the third are ignored.
        int loop_max = toMatchlist.length > max_words ? max_words : toMatchlist.length;

        // The selected fields are always the same four, whatever attributes holds.
        StringList prjPersonsSelectList = new StringList(attributes.length);
        prjPersonsSelectList.add(DomainConstants.SELECT_NAME);
        prjPersonsSelectList.add(Person.SELECT_FIRST_NAME);
        prjPersonsSelectList.add(Person.SELECT_LAST_NAME);
        prjPersonsSelectList.add(Person.SELECT_EMAIL_ADDRESS);

        for (int j = 0; j < loop_max; j++) {
            for (int i = 0; i < attributes.length; i++) {
                // name is used bare as a basic property; every other entry is wrapped as
                // attribute[...].
                if (!attributes[i].equals("name"))
                    whereClause += "attribute[";
                whereClause += attributes[i];
                if (!attributes[i].equals("name"))
                    whereClause += "]";
                whereClause += " ~~ '";
                // Email words longer than three characters get a star on each side; for other
                // attributes and short email words, only the last word gets a trailing star, so
                // earlier words carry no wildcard.
                if (attributes[i].equals(Person.ATTRIBUTE_EMAIL_ADDRESS)) {
                    if (toMatchlist[j].length() > 3)
                        whereClause += "*";
                }
                whereClause += toMatchlist[j];
                // Trailing star for the last word or for any email word longer than three
                // characters; when both apply, still only one star is added.
                if ((j == loop_max - 1)
                || attributes[i].equals(Person.ATTRIBUTE_EMAIL_ADDRESS) && (toMatchlist[j].length() > 3)) {
                    whereClause += "*";
                }

                whereClause += "'";
                if (i != attributes.length - 1)
                    whereClause += " or ";
            }
            // Closes the current word group and opens the next, or closes the final group.
            if (j != loop_max - 1)
                whereClause += " ) and ( ";
            else
                whereClause += ")";
        }

        MapList listUsers = DomainObject.findObjects(_context, DomainObject.TYPE_PERSON, vaultPattern, "*", "*",
                null, whereClause, false, prjPersonsSelectList);
        if (listUsers != null) {

            for (Iterator iterator = listUsers.iterator(); iterator.hasNext();) {
                Map personInfo = (Map) iterator.next();
                if (personInfo != null) {
                    String login = (String) personInfo.get(DomainConstants.SELECT_NAME);
                    String fname = (String) personInfo.get(Person.SELECT_FIRST_NAME);
                    String lname = (String) personInfo.get(Person.SELECT_LAST_NAME);
                    String email = (String) personInfo.get(Person.SELECT_EMAIL_ADDRESS);
                    String displayName = fname + " " + lname;
                    // Both names empty give a lone space, which becomes an empty display name.
                    if (displayName.equals(" "))
                        displayName = "";

                    // On cloud env filter ENOVIA_CLOUD , creator and 3DIndexAdminUser
                    if (!_onPremise)
                        if (isFiltered(login))
                            continue;

                    ENOCSMember ownerMember = new ENOCSMember();
                    ownerMember.setLogin(login);
                    ownerMember.setFirstname(fname);
                    ownerMember.setLastname(lname);
                    ownerMember.setEmail(email);
                    ownerMember.setName(displayName);
                    listPerson.add(ownerMember);
                }
            }
            // Clears the query result once its rows are copied into members.
            listUsers.clear();
        }
        return listPerson;
    }

    /**
     * Wraps every listed space in one storage entry named My Storage, returned as a one-element
     * list.
     */
    public List getListCollabStorageAndSpace() throws Exception {
        List store = new ArrayList();
        ENOCollabStorage collabStorage = new ENOCollabStorage();
        collabStorage.setName("My Storage");
        store.add(collabStorage);
        List listSpaces = ListCollabSpaceWithProperties();
        collabStorage.setListSpaces(listSpaces);
        return store;
    }

    /**
     * Returns true only when the license check for CNV does not throw; the ENOCSGLevel environment
     * value is traced but does not affect the result.
     */
    public static boolean isInnovation(Context context) {
        boolean rc = true;
        _trace.debug("Enter isInnovation");
        try {
            String level = System.getenv("ENOCSGLevel");
            _trace.debug("ENOCSGLevel value=" + level);
            FrameworkLicenseUtil.checkLicenseReserved(context, "CNV");
        } catch (Exception e) {
            rc = false;
        }
        _trace.debug("Exit isInnovation rc=" + rc);
        return rc;
    }

    /**
     * Looks up a localized message in emxCollabSpaceCentralStringResource for the context locale.
     */
    private String getNLSProperties(String key) {
        return EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentralStringResource", _context.getLocale(),
                key);
    }

    /**
     * True unless the FormerTyping environment property has a non-empty value.
     */
    public boolean isOCDX() throws Exception {
        boolean result = true;
        String factoryProperty = PropertyUtil.getEnvironmentProperty(_context, "FormerTyping");
        if ((factoryProperty != null) && (!factoryProperty.isEmpty())) {
            result = false;
        }

        return result;
    }

}
