/*
 * Implements the sync dependency adapter by forwarding each call to a static platform service or
 * to a platform object. Factory methods wrap platform people, companies, projects and license
 * assignments in the sync classes, so callers work only with the interface types. Methods that
 * take a sync person unwrap it with get() before calling the platform. The class has no fields, so
 * every result depends only on the arguments and the context passed in.
 */
package com.lanvebex.ENOCsm.synchro.dep.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncCompany;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncDependencyAdapter;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncLUA;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncProject;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.PeopleUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;
import com.matrixone.vplm.posmodel.license.LicenseInfo;

import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class X3DENOSyncDependencyImpl implements X3DENOISyncDependencyAdapter {

	@Override
	public void enableAdminPersonMail(Context context, String contextUser) throws FrameworkException {
		PeopleUtil.enableAdminPersonMail(context, contextUser);
	}
	
	@Override
	public X3DENOISyncPerson getNewPerson() {
		return new X3DENOSyncPerson();
	}

	@Override
	public X3DENOISyncPerson getNewPerson(String id) throws Exception {
		return new X3DENOSyncPerson(id);
	}

	@Override
	public X3DENOISyncPerson getPerson(Context context, String name) throws FrameworkException {
		// The wrapper constructor declares Exception, so any failure from the lookup or the copy
		// is rethrown as FrameworkException to fit this method's narrower throws clause.
		try {
			return new X3DENOSyncPerson(com.matrixone.apps.common.Person.getPerson(context, name));
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	@Override
	public MapList findPersons(Context context, String additionalWhere, StringList selectables, short end) throws FrameworkException {
		// Queries objects of type Person with "*" for name and vault and "-" for revision, so only
		// additionalWhere narrows the match; selectables and end are passed through unchanged.
		return com.matrixone.apps.common.Person.findObjects(context, DomainConstants.TYPE_PERSON, "*", "-", "*", null, additionalWhere, "QueryBOPerson", false, selectables, end);
	}

	@Override
	public void createAdminPerson(Context context, String name, String password) throws FrameworkException {
		// The password argument is first resolved through getSchemaProperty, and only that
		// resolved value reaches PeopleUtil, not the raw argument.
		PeopleUtil.createAdminPerson(context, name, getSchemaProperty(context, password));
	}

	@Override
	public void deleteAdminPerson(Context context, String name) throws FrameworkException {
		PeopleUtil.deleteAdminPerson(context, name);
	}

	@Override
	public String getSchemaProperty(Context context, String property) {
		return PropertyUtil.getSchemaProperty(context, property);
	}

	@Override
	public X3DENOISyncCompany getNewCompany(String name) throws Exception {
		return new X3DENOSyncCompany(name);
	}

	@Override
	public String getHostCompany(Context context) throws FrameworkException {
		return com.matrixone.apps.common.Company.getHostCompany(context);
	}

	@Override
	public MapList getCompanies(Context context, String additionalWhere, StringList selectables, String end) throws FrameworkException {
		return com.matrixone.apps.common.Company.getCompanies(context, additionalWhere, selectables, end);
	}

	@Override
	public void getUserLicenses(Context context, String user, Map<String, Vector<String>> userLicenseSet) {
		// Nothing is returned: results are written into the caller's userLicenseSet, so the caller
		// must supply a non-null map and read it afterwards.
		LicenseInfo.getUserLicenses(context, user, userLicenseSet);
	}

	@Override
	public X3DENOISyncLUA getNewLicenceUserAssignment(String license) {
		return new X3DENOSyncLUA(license);
	}

	@Override
	public MapList getSecurityContexts(Context context, X3DENOISyncPerson person, String type, StringList selectables, String output) throws FrameworkException {
		// person.get() yields the underlying platform Person; a null person fails here with
		// NullPointerException before the platform is reached, and the same holds for the add and
		// remove methods below.
		return SecurityContext.getSecurityContexts(context, person.get(), type, selectables, output);
	}

	@Override
	public void addSecurityContexts(Context context, X3DENOISyncPerson person, StringList securityContexts) throws FrameworkException {
		SecurityContext.addSecurityContexts(context, person.get(), securityContexts);
	}

	@Override
	public void removeSecurityContexts(Context context, X3DENOISyncPerson person, StringList securityContexts) throws FrameworkException {
		SecurityContext.removeSecurityContexts(context, person.get(), securityContexts);
	}

	@Override
	public void setPreferredSecurityContext(Context context, String person, String securityContext) throws FrameworkException {
		// Unlike the methods above, this one takes the person as a plain String, so no unwrapping
		// is needed.
		SecurityContext.setPreferredSecurityContext(context, person, securityContext);
	}

	@Override
	public X3DENOISyncProject getProject(Context context, String name) throws FrameworkException {
		return new X3DENOSyncProject(Project.getProject(context, name));
	}

	@Override
	public MapList getProjects(Context context, StringList selectables) throws FrameworkException {
		// Only selectables is supplied; the title filter and the other two arguments are passed as
		// null.
		return Project.getProjectsWithTitleFilter(context, null, selectables, null, null);
	}

	@Override
	public String mqlCommand(Context context, String command, String... arg) throws MatrixException {
		// Runs the command through MQLCommand.exec and declares MatrixException, whereas
		// mqlCommandAdmin goes through MqlUtil with the flag argument set to true and declares
		// FrameworkException.
		return MQLCommand.exec(context, command, arg);
	}

	@Override
	public String mqlCommandAdmin(Context context, String command, String... arg) throws FrameworkException {
		return MqlUtil.mqlCommand(context, command, true, arg);
	}

	@Override
	public boolean doesProjectExists(Context context, String projectName) throws FrameworkException {
		return Project.doesProjectExists(context, projectName);
	}
	
	@Override
	public String getNLSProperties(Context context, String projectName) {
		// projectName is used as the lookup key in the emxCollabSpaceCentralStringResource bundle,
		// resolved for the context's locale.
		return EnoviaResourceBundle.getProperty(context, "emxCollabSpaceCentralStringResource", context.getLocale(), projectName);
	}
	
	@Override
	public X3DENOISyncProject createCollaborativeSpace(Context context, String strProjectName, String strOrganization, Map mpAttributes, CollaborativeSpaceServices css) throws FrameworkException {
		// The caller supplies css, typically the instance from getCollaborativeSpaceServices, and
		// the created space is wrapped so it can be returned as the sync project interface.
		return new X3DENOSyncProject(css.createCollaborativeSpace(context, strProjectName, strOrganization, mpAttributes));
	}

	@Override
	public CollaborativeSpaceServices getCollaborativeSpaceServices() {
		// Each call asks the factory again; this adapter keeps no reference to the returned
		// service.
		return CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
	}
}
