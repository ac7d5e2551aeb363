/*
 * Binds the /resources/enocsmrest application path and, by overriding getServices from
 * ModelerBase, names the resource classes that belong to it, such as ENOCSRestCollabspaces,
 * ENOCSRestCollabspace, ENOCSRestCollabspacePreviews and ENOCSRestBusinessObjects.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/enocsmrest")

public class ENOCSRestConfig extends ModelerBase {
	 @Override
	    public Class<?>[] getServices() {
	        // Each class adds its own @Path to the application path; for example,
	        // ENOCSRestCollabspacePreviews answers at /resources/enocsmrest/collabspaces/previews.
	        // Under standard JAX-RS matching, a request for /collabspaces/previews goes to that
	        // class and not to the {collabspace} template of ENOCSRestCollabspace, because the
	        // path with more literal characters wins.
	        return new Class[] {
	                //Analytics
	                ENOCSRestAnalytics.class,

	                ENOCSRestCollabspaces.class,
	                ENOCSRestCollabspace.class,

	                ENOCSRestContents.class,
	                ENOCSRestContent.class,

	                ENOCSRestDownload.class,
	                
	                ENOCSRestDownloadVersion.class,

	                ENOCSRestPreviews.class,

	                ENOCSRestPreview.class,
	                ENOCSRestTicket.class,

	                ENOCSRestVersions.class,

	                ENOCSRestBusinessObjects.class,

	                ENOCSRestSession.class,

	                ENOCSRestTags.class,


	                ENOCSRestAdminCollabspace.class,

	                ENOCSRestAdminCollabspaces.class,

	                ENOCSRestAdminPeople.class,

	                ENOCSRestAdminPeoples.class,
	                
	                //rest for collabspace previews
	     
	                ENOCSRestCollabspacePreviews.class,
	    	       
	                ENOCSRestCollabspacePreview.class,
	                
	                ENOCSRestPublish.class,
	                
	                ENOCSRestAdminConfig.class,
	                
	                ENOCSRestFileUrl.class,
	                
	                X3DENORestTypesNotDeleted.class,

	                X3DENORestMembers.class,
	                
	                X3DENORestMember.class,
	                
	                X3DENORestSecurityContexts.class,

	                X3DENORestPersonalCSpace.class,
	                
	                X3DENORestAdminMembers.class,

	                X3DENORestBatchMembers.class,
	                
	                X3DENORestAdminBatchMembers.class

	        };
	    }
}
