/*
 * Specializes the shared user synchronizer for 3DDrive. Any requested company resolves to the host
 * company. After a full creation, an update or a pending-user activation, the user gets a
 * VPLMCreator security context, which is also set as preferred. On premise, with ADL_ODT_IN unset
 * or empty, that context targets the shared "3DS Private Collab Space". Otherwise a private
 * collaborative space named after the user is created. All platform access goes through the
 * inherited _adapter and _collabspaceService, and the deployment check reads the inherited
 * _onPremise field.
 */
package com.lanvebex.ENOCsm.synchro.drive;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncCompany;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.impl.X3DENOSynchroUserAdaptor;
import com.matrixone.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class X3DENOSynchroUser3DDrive extends X3DENOSynchroUserAdaptor {

	/**
	 * 
	 * Collabspace suffix name.
	 */
	private static String COLLABSPACE_PREFIX = "_drv";

	public X3DENOSynchroUser3DDrive(boolean iIsSI) {
		super(iIsSI);
	}

	@Override
	protected X3DENOISyncCompany doGetCompany(Context iCtx, X3DENOISyncCompany iCompany) {
		// The company passed in is not consulted; a new company object is always built from the
		// host company name.
		X3DENOISyncCompany returnedCompany = null;
		try {
			String hostCompany = _adapter.getHostCompany(iCtx);
			returnedCompany = _adapter.getNewCompany(hostCompany);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to get the host company", e);
		}
		return returnedCompany;
	}

	@Override
	protected void afterCreateFullUser(Context iCtx, X3DENOISyncPerson iUser, String iLoginName, String iFirstName,
			String iLastName, Map<String, String> iAttrs, String iEmail, Integer iLibEnvType, Integer iDeploymentMode,
			Map<String, StringList> iRoles, String iRoleNames, String iDomainId) throws MatrixException {

		// All three post-hooks run this same step, so creation, update and activation give the
		// same security context setup.
		setUserSecurityContexts(iCtx, iUser);
		_log.debug("afterCreateFullUser" + " 3DDrive" + " - OK");
	}

	@Override
	protected void afterUpdateUser(Context iCtx, X3DENOISyncPerson iUser, String iLoginName, String iFirstName,
			String iLastName, Map<String, String> iAttrs, String iEmail, Integer iLibEnvType, Integer iDeploymentMode,
			Map<String, StringList> iRoles, String iRoleNames, String iDomainId, String iPreviousEmail,
			String iPreviousLoginName) throws MatrixException {
		
		setUserSecurityContexts(iCtx, iUser);
		_log.debug("afterUpdateUser" + " 3DDrive" + " - OK");

	}

	@Override
	protected void afterActivePendingUser(Context iCtx, X3DENOISyncPerson iUser, String iLoginName, String iFirstName,
			String iLastName, Map<String, String> iAttrs, String iEmail, Integer iLibEnvType, Integer iDeploymentMode,
			Map<String, StringList> iRoles, String iRoleNames, String iDomainId) throws MatrixException {

		setUserSecurityContexts(iCtx, iUser);
		_log.debug("afterActivePendingUser" + " 3DDrive" + " step - OK");
	}

	/**
	 * setUserSecurityContexts
	 * 
	 * @param iCtx
	 *            Context
	 * @param iUser
	 *            The ISyncPerson
	 * @throws MatrixException
	 */
	private void setUserSecurityContexts(Context iCtx, X3DENOISyncPerson iUser) throws MatrixException {

		long startTime = System.currentTimeMillis();

		String env_ADL_ODT_IN = System.getenv("ADL_ODT_IN");
		// A non-empty ADL_ODT_IN selects the per-user space even on premise.
		boolean bIsNotOneDrive = (null == env_ADL_ODT_IN) || env_ADL_ODT_IN.isEmpty();

		// With _onPremise false, the per-user space is always used, whatever ADL_ODT_IN holds.
		if (_onPremise && bIsNotOneDrive) {
			addUsertoOnPremiseDriveCollabspace(iCtx, iUser);
		} else {
			createUserCollabspace(iCtx, iUser);
		}
		long endTime = System.currentTimeMillis();
		_log.info("setUserSecurityContexts - {}ms.", (endTime - startTime));

	}

	/**
	 * This method creates a Collabspace that is specific to this person.
	 * 
	 * @param iContext
	 * @param iUser
	 * @throws MatrixException
	 */
	
	private String createUserCollabspace(Context iContext, X3DENOISyncPerson iUser) throws MatrixException {

		String userName = iUser.getName();
		String newCollabspaceName = userName + COLLABSPACE_PREFIX;
		// Backslashes, asterisks, dollars, question marks, quotes, commas, semicolons, line breaks
		// and dots become underscores, so user.one_drv becomes user_one_drv. This form is returned
		// only when the space already exists.
		String validCollabspaceName = newCollabspaceName.replaceAll("[\\\\*$?\"',;\\n\\r.]", "_");

		StringList projectNames = new StringList();
		projectNames.add(newCollabspaceName);
		// The lookup and the creation both use the raw name. A space is created only when no
		// project of that exact name exists; otherwise no security context is added here.
		MapList existingCollabspaces = _adapter.getProjects(iContext, projectNames);
		if (existingCollabspaces == null || existingCollabspaces.isEmpty()) {
			// create a new collabspace
			Map<String, String> anAttributes = new HashMap<>();
			anAttributes.put("PnO Solution", "Team");
			anAttributes.put("PnO Family", "DesignTeam");
			anAttributes.put("PnO Visibility", "Private");		
			// The name that the creation call assigns replaces the cleaned one, so the security
			// context refers to the space as it was actually named.
			validCollabspaceName = _adapter.createCollaborativeSpace(iContext, newCollabspaceName,
					newCollabspaceName, anAttributes, _collabspaceService).getName();

			String strCompanyName = _adapter.getSchemaProperty(iContext, "role_CompanyName");

			// Security contexts are written role.company.space, for example
			// VPLMCreator.Company.user42_drv.
			String strSecCtx = "VPLMCreator" + "." + strCompanyName + "." + validCollabspaceName;
			StringList roleList = new StringList(1);
			roleList.add(strSecCtx);
			_adapter.addSecurityContexts(iContext, iUser, roleList);
			_adapter.setPreferredSecurityContext(iContext, userName, strSecCtx);
		}

		return validCollabspaceName;
	}

	/**
	 * This method adds the user to the default collabspace for on-premise.
	 * 
	 * @param iCtx
	 * @param iPerson
	 * @throws MatrixException
	 */

	private void addUsertoOnPremiseDriveCollabspace(Context iCtx, X3DENOISyncPerson iPerson) throws MatrixException {

		String username = iPerson.getName();
		String projectName = "3DS Private Collab Space";

		// If the shared space does not exist, the user gets no security context and no error is
		// raised.
		if (!_adapter.doesProjectExists(iCtx, projectName)) {
			return;
		}

		String companyName = _adapter.getSchemaProperty(iCtx, "role_CompanyName");
		String role = "VPLMCreator";

		// The context is added only when it is not already assigned, so repeated updates add
		// nothing twice. An existing assignment also leaves the preferred context unchanged.
		if (!_collabspaceService.isSecurityContextAssigned(iCtx, username, role, companyName, projectName)) {
			// add the user to the default collabspace
			String fullyQualifiedSecurityContext = role + "." + companyName + "." + projectName;
			StringList securityContextNames = new StringList(1);
			securityContextNames.add(fullyQualifiedSecurityContext);
			_adapter.addSecurityContexts(iCtx, iPerson, securityContextNames);
			_adapter.setPreferredSecurityContext(iCtx, username, fullyQualifiedSecurityContext);
		}
	}
}
