/*
 * Creates collaborative spaces over REST under /cstorage in two variants. PUT createcspace maps a
 * family alias and needs creation privilege and a OneClick deployment; POST createcollabspace
 * validates the title's characters and passes an owner. Both authenticate, switch the context to
 * the company's VPLMAdmin Default role, open an update transaction only when none is active,
 * commit on success and abort on a MatrixException. Outcomes become status codes: 401 without a
 * context, otherwise 500 on failure, with the exception text as body when one was thrown.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;
import com.matrixone.vplm.poscollaborativespace.DeploymentType;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/cstorage")
public class ENOCSResource extends RestService {
	static final Logger _log = LoggerFactory.getLogger(ENOCSResource.class);
	@PUT  
	@Path("/createcspace")
	public Response createCollaborativeSpace(@Context HttpServletRequest httpRequest, @DefaultValue("") @QueryParam ("name") String name, 
			@DefaultValue("Private") @QueryParam ("visibility") String visibility,
			@DefaultValue("StandardTeam") @QueryParam ("family") String family, 
			@DefaultValue("") @QueryParam ("description") String description)  throws FrameworkException { 
		
		// getParameter sees query and form parameters alike, so a non-null value here replaces the
		// injected query value, even when the name was sent only in a form body.
		String name_parm= httpRequest.getParameter("name");
		if(null!=name_parm)
			name=name_parm;
		
		matrix.db.Context ctx=null;
		// An authentication failure is only logged: ctx stays null and the request ends with 401
		// below.
		try {
			ctx = getAuthenticatedContext(httpRequest,false);
		} catch ( Exception e) {
			_log.error("Exception in createCollaborativeSpace", e);
		}
		Response retval;
		if (ctx != null)
		{
			try {
				// The role is reset before any check, so later calls run as VPLMAdmin of the
				// company named by the role_CompanyName schema property. A failure here, like the
				// empty-name check, falls to the outer catch and gives 500.
				ctx.resetRole("ctx::VPLMAdmin." +PropertyUtil.getSchemaProperty(ctx, "role_CompanyName") +".Default");
				if (name == null || name.equals("") )
					throw new Exception("Invalid parameter");
				_log.debug("Start Creation");
				Project cspace=null;
				CollaborativeSpaceServices collabSpaceSvcs= CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
				if(null!=collabSpaceSvcs)
				{
					// Without this privilege, or without a OneClick deployment, nothing is
					// created, cspace stays null and the response is a 500 with no body.
					if(collabSpaceSvcs.hasCollaborativeSpaceCreationOrAdministrationPrivilege(ctx))
					{

						DeploymentType deploytype=collabSpaceSvcs.getDeploymentType(ctx);
						//new CSspace requires OneClick deploy				
						if(deploytype==DeploymentType.OneClick)
						{
							String solution="Team";
							Map parameters=new HashMap();
							// Upper-casing then mapping turns the default StandardTeam into
							// STANDARDTEAM, stored as StandardTeam, and design into DESIGN, stored
							// as DesignTeam. An unmatched value throws IllegalArgumentException,
							// which ends as a 500.
							String ENOC_family=ENOCSFamily.valueOf(family.toUpperCase()).toString();

							parameters.put(Project.ATTRIBUTE_SOLUTION, solution);
							parameters.put(Project.ATTRIBUTE_FAMILY, ENOC_family);
							parameters.put(Project.ATTRIBUTE_VISIBILITY, visibility);
							try {
								// An update transaction is opened only when the caller has none;
								// commit runs in both cases.
								if(!ctx.isTransactionActive())
									ctx.start(true);
								cspace= collabSpaceSvcs.createCollaborativeSpace(ctx,name,description,parameters);
								ctx.commit();	
								_log.debug("Creation DONE");
							} catch (MatrixException e) {
								_log.debug("Creation FAIL");
								// Aborts only if the transaction is still active, then rethrows so
								// the outer catch logs the error and answers 500 with its text.
								if(ctx.isTransactionActive())
									ctx.abort();
								throw e;
							}
						}
					}
				}

				if(null!=cspace)
					retval=Response.ok().build();	
				else
					retval=Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();	
			} catch(Exception e)
			{
				_log.error("Exception in createCollaborativeSpace", e);
				retval=Response.serverError().entity(e.toString()).build();
			}
		}
		else
			retval=Response.status(Response.Status.UNAUTHORIZED).build();	

		return retval;
	}



	@POST  
	@Path("/createcollabspace")
	public Response createCollaborativeSpaceWithOwner(@Context HttpServletRequest httpRequest, @DefaultValue("") @QueryParam ("name") String name, 
			@DefaultValue("Private") @QueryParam ("visibility") String visibility,
			@DefaultValue("StandardTeam") @QueryParam ("family") String family, 
			@DefaultValue("") @QueryParam ("description") String description,
			@DefaultValue("") @QueryParam ("owner") String owner)  throws FrameworkException { 

		_log.debug("Create Collabspace "+name+ " with owner "+owner);
		
		matrix.db.Context ctx=null;
		try {
			ctx = getAuthenticatedContext(httpRequest,false);
			
		} catch ( Exception e) {
			_log.error("Exception in createCollaborativeSpace", e);
		}
		_log.debug("Authenticate OK");
		Response retval;
		if (ctx != null)
		{
			try {
				ctx.resetRole("ctx::VPLMAdmin." +PropertyUtil.getSchemaProperty(ctx, "role_CompanyName") +".Default");
				_log.debug("Role set on context");
				if (name == null || name.equals("") )
					throw new Exception("Invalid parameter");
				_log.debug("Start Creation");

				Project cspace=null;
				CollaborativeSpaceServices collabSpaceSvcs= CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
				if(null!=collabSpaceSvcs)
				{
					String solution="Team";
					Map parameters=new HashMap();
					
					parameters.put(Project.ATTRIBUTE_SOLUTION, solution);
					// Unlike createcspace, the family string is stored as given, without the
					// ENOCSFamily mapping, and neither privilege nor deployment type is checked.
					parameters.put(Project.ATTRIBUTE_FAMILY, family);
					parameters.put(Project.ATTRIBUTE_VISIBILITY, visibility);
					try {
						// The title is checked before any transaction starts, so a rejected name
						// throws MatrixException with nothing to abort and ends as a 500 carrying
						// its message.
						checkTitleisCorrect(name);
						if(!ctx.isTransactionActive())
							ctx.start(true);
						// The owner defaults to an empty string when not supplied and is passed
						// through unchanged.
						collabSpaceSvcs.createCollaborativeSpace(ctx,name,description,parameters,owner);
						ctx.commit();	
						_log.debug("Creation DONE");
					} catch (MatrixException e) {
						_log.debug("Creation FAIL");
						if(ctx.isTransactionActive())
							ctx.abort();
						throw e;
					}
				}							

				// Success here rests only on the services object being present; the space created
				// above is not inspected.
				if(null!=collabSpaceSvcs)
					retval=Response.ok().build();	
				else
					retval=Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();	

			} catch(Exception e)
			{
				_log.error("Exception in createCollaborativeSpace", e);
				retval=Response.serverError().entity(e.toString()).build();
			}
		}
		else
		{
			_log.debug("Authenticate FAIL");
			retval=Response.status(Response.Status.UNAUTHORIZED).build();	
		}
		return retval;
	}

	/**
	 * Accepts both short and full family names: DESIGN and DESIGNTEAM both give DesignTeam,
	 * STANDARD and STANDARDTEAM both give StandardTeam. Any other upper-cased input fails in
	 * valueOf.
	 */
	private enum ENOCSFamily { DESIGN{public String toString() { return "DesignTeam"; }}, STANDARD{public String toString() { return "StandardTeam"; }},
		DESIGNTEAM{public String toString() { return "DesignTeam"; }}, STANDARDTEAM{public String toString() { return "StandardTeam"; }},
		ADMIN{public String toString() { return "Admin"; }}, UNKNOWN{public String toString() { return "Unknown"; }}};

		protected void checkTitleisCorrect(String title) throws MatrixException {

			// The first character must be a word character (in Java, an ASCII letter, digit or
			// underscore) or one of the listed symbols, and later ones may also be spaces. So My
			// Team-2 passes, while an empty title, a leading space, a slash or an accented letter
			// fails.
			Pattern pattern = Pattern.compile("^[\\w!&()+=^_`{}~-][\\w !&()+=^_`{}~-]*$");
			Matcher matcher = pattern.matcher(title);

			if (!matcher.matches()) {
				throw new MatrixException("Unsupported character");
			}
		}

}
