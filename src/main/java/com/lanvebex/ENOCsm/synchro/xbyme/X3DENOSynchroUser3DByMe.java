/*
 * Adds steps that run after a user is created or activated. For the first user, the shared
 * collaborative space is looked up and, when found, given that user as owner. For full users and
 * reactivated pending users, one security context on that space is added and made preferred.
 */
package com.lanvebex.ENOCsm.synchro.xbyme;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncProject;
import com.lanvebex.ENOCsm.synchro.impl.X3DENOSynchroUserNewServiceAdaptor;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class X3DENOSynchroUser3DByMe extends X3DENOSynchroUserNewServiceAdaptor {
    /**
     * Name of the shared space, used both for the ownership lookup and as the last segment of the
     * security context.
     */
    private static final String NAME_COMMON_SPACE = "Common Space";

    public X3DENOSynchroUser3DByMe(boolean fullSync) {
        super(fullSync);
    }

    /**
     * Only the context and the user name are used; the other arguments exist to match the
     * inherited hook signature.
     */
    @Override
    protected void afterCreateFirstUser(Context ctx, X3DENOISyncPerson person, String userId, String userName, String companyName, Map<String, String> userAttributes, String firstName, Integer creation, Integer workspaceExpirationAllowed, Map<String, StringList> wsRoleList, String lastName, String spaFirstName ) throws MatrixException {
        // Make the user owner of the shared collaborative space
        X3DENOISyncProject collabsp = _adapter.getProject(ctx, NAME_COMMON_SPACE); //get "Common Space" collaborative space
        // When no space of that name exists, ownership is skipped and only the debug line is
        // written.
        if (collabsp != null) {
            _collabspaceService.setCollaborativeSpaceOwner(ctx, collabsp.get(), userName);
            collabsp.update(ctx);
        }
        _log.debug("afterCreateFirstUser 3DByMe - OK");
    }

    /**
     * Full creation and activation of a pending user share the same security-context step.
     */
    @Override
    protected void afterCreateFullUser(Context ctx, X3DENOISyncPerson user, String userId, String userName, String companyName, Map<String, String> userAttributes, String firstName, Integer creation, Integer workspaceExpirationAllowed, Map<String, StringList> wsRoleList, String lastName, String spaFirstName) throws MatrixException {
        // Securite - liste des SC de l'utilisateur
        addSecurityContextsToUser(ctx, user);
        _log.debug("afterCreateFullUser 3DByMe - OK");
    }

    @Override
    protected void afterActivePendingUser(Context ctx, X3DENOISyncPerson user, String userId, String userName, String companyName, Map<String, String> userAttributes, String firstName, Integer creation, Integer workspaceExpirationAllowed, Map<String, StringList> wsRoleList, String lastName, String spaFirstName) throws MatrixException {
        // Securite - liste des SC de l'utilisateur
        addSecurityContextsToUser(ctx, user);
        _log.debug("afterActivePendingUser 3DByMe - OK");
    }

    /**
     * Builds one context string, adds it to the person, marks it preferred and logs the elapsed
     * time; the same person is returned.
     */
    private X3DENOISyncPerson addSecurityContextsToUser(Context ctx, X3DENOISyncPerson user) throws FrameworkException {
        long startTime = System.currentTimeMillis();
        String roleCompanyName = _adapter.getSchemaProperty(ctx, "role_CompanyName");
        String preferredSecurityContext;
        StringList scContextList = new StringList();
        // The format is role.company.space; for example, a resolved role name X gives
        // VPLMCreator.X.Common Space.
        String sc = "VPLMCreator" + "." + roleCompanyName + "." + NAME_COMMON_SPACE;
        preferredSecurityContext = sc;    // Default security context
        scContextList.add(sc);
        // Add the Common Space SC, then set it as preferred SC
        if (scContextList.size() != 0) {
            _log.debug("addPersonSecurityContext - Add {}", scContextList.toString());
            // Adding comes before the preferred-context call, so the context is already on the
            // person when it is marked preferred.
            _adapter.addSecurityContexts(ctx, user, scContextList);
            _log.debug("addPersonSecurityContext - Add End");
        }
        if (! "".equals(preferredSecurityContext)) {
            _log.debug("addPersonSecurityContext - SetPreferredSC {}", preferredSecurityContext);
            // The preferred context is set by person name rather than by the person object.
            _adapter.setPreferredSecurityContext(ctx, user.getName(), preferredSecurityContext);
            _log.debug("addPersonSecurityContext - SetPreferredSC End");
        }
        long endTime = System.currentTimeMillis();
        // Logs at info level the milliseconds spent on both adapter calls.
        _log.info("addSecurityContextsToUser - {}ms", endTime - startTime);
        return user;
    }
}
