package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.m1mapping.MappingManager;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;

import java.util.HashMap;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 * Common Collaboration Space services
 * 
 */

public class ENOCSCommonServices {
	


	/**
	 * Returns the security context of the current role of the context.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static SecurityContext getCurrentSecurityContext(Context context) throws Exception {

		SecurityContext sc = null;
		String strRole = "";
		try
		{
			strRole = context.getRole().substring(5);
			sc = SecurityContext.getSecurityContext(context, strRole);
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw new Exception(ENOCSCommonServices.getNLSValue(context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorGetCurrentSecurityContext")+ strRole + ".", e);
		}

		return sc;
	}

	/**
	 * 
	 * @return
	 */
	public static SecurityContext getExistingSecurityContext(Context context, String securityContextName) throws Exception {

		SecurityContext securityContext = null;
		
		if(SecurityContext.doesSecurityContextExists(context, securityContextName)){
			securityContext = SecurityContext.getSecurityContext(context, securityContextName);
		} else {
			securityContext = new SecurityContext();

			String[] tokens = securityContextName.split("\\.");
			String orga = tokens[0];
			String collabspace = tokens[1];
			String role = tokens[2];

			securityContext.create(context, orga, collabspace, role, 
					PropertyUtil.getSchemaProperty(context, SecurityContext.POLICY_SECURITY_CONTEXT), 
					PropertyUtil.getSchemaProperty("vault_eServiceProduction"),new HashMap());
			securityContext.update(context);
		}
		return securityContext;
	}

	/**
	 * This mehod allows to get localized text
	 * @param context
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static  String getNLSValue(Context context, String key) throws Exception {
		

		String strRes = EnoviaResourceBundle.getProperty(context, "emxCollabSpaceCentralStringResource", context.getLocale(),
				key);

		return strRes;
	}

	/**
	 * Currently always returns false.
	 * 
	 * @param context
	 * @param userPS
	 * @param prjName
	 * @return
	 * @throws Exception
	 */
	public static boolean switchToProjectAdmin(Context context, String userPS, String prjName) throws Exception{

		boolean middleContextExecuted = false;


		return middleContextExecuted;
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param context
	 * @throws Exception
	 */
	public static  void restoreRole(Context context) throws Exception{

	}

	/**
	 * Currently returns null.
	 * 
	 * @param context
	 * @param logMember
	 * @param prjName
	 * @return
	 * @throws Exception
	 */
	public static StringList getSecurityContextsForCS(Context context, String logMember, String prjName) throws Exception{


		StringList scReturned = null;

		return scReturned;
	}

	/**
	 * Builds the role matching the given role names. The project administrator role
	 * only marks the role as leader.
	 * 
	 * @param  scNames
	 * @param  extRole
	 * @return
	 */
	public static ENOICSRole getRoleFromSecurityContexts(StringList scNames, boolean extRole) {
		if (scNames.size() == 0)
			return null;

		StringList securityContextNamesClone = (StringList)scNames.clone();
		ENOICSRole roleClass = null;

		boolean isRoleLeader = securityContextNamesClone.contains("VPLMProjectAdministrator");
		//We remove the role leader part from the security context
		//since this role change the main role role class affected
		//by being associated to a user
		securityContextNamesClone.remove("VPLMProjectAdministrator");

		//First, we check RACE roles
		for(ENOCSRaceRole.ENOCSRaceRoleEnum raceRole : ENOCSRaceRole.ENOCSRaceRoleEnum.values())
		{
			
			String roleName = raceRole.role;

			if (securityContextNamesClone.contains(roleName))
			{

				roleClass = new ENOCSRaceRole(raceRole , isRoleLeader, extRole);
				break;
			}
		}


		if (roleClass == null) {
			roleClass = new ENOCSRole("OtherRole",securityContextNamesClone, isRoleLeader);
		}
		return roleClass;
	}
	
	/**
	 * Currently performs no check.
	 * 
	 * @param string
	 * @param badChars
	 * @throws Exception
	 */
	static public void checkBadChars(Context context, String string, String[] badChars) 
			throws Exception {
		
		

	}
	
	/**
	 * Currently returns null.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getCSGSessionId(Context context) throws Exception{

		String sessionId = null;
		

		return sessionId;
	}
	
	/**
	 * Currently performs no check.
	 * 
	 * @param clientSessionId
	 * @throws Exception 
	 */
	public static void checkCSGSessionId(Context context, String clientSessionId) 
			throws Exception{
	}
	
	private static String generateCSGSessionId(){
		String sessionId = null;
		

		return sessionId;
	}
	
	/**
	 * Add member full name and email address to member parameter
	 * 
	 * @param member
	 */
	public static void getPersonInfos(Context context, ENOCSMember member) {
		
		if(null == member) return;
		
		String fullName = member.getLogin();
		
		String emailAddress = "";
		String firstName = ""; 
		String lastName = "";

		
		if(!member.getLogin().equals("creator") && !member.getLogin().equals("")) {
	
			try {
				Person person = Person.getPerson(context, member.getLogin());
				StringList slSelect = new StringList(3);
				slSelect.add(Person.ATTRIBUTE_LAST_NAME);
		        slSelect.add(Person.ATTRIBUTE_FIRST_NAME);
				slSelect.add(Person.ATTRIBUTE_EMAIL_ADDRESS);
				AttributeList list = person.getAttributes(context,slSelect);
	
		        if (list.size() == 3) {
		            for (Object aList1 : list) {
		                Attribute attribute = (Attribute) aList1;
		                String attrName = attribute.getName();
		                if (attrName.equals(Person.ATTRIBUTE_FIRST_NAME))
		    	               firstName = attribute.getValue();
		                else if (attrName.equals(Person.ATTRIBUTE_LAST_NAME)){
		                	lastName = attribute.getValue();
		                }
		                else if (attrName.equals(Person.ATTRIBUTE_EMAIL_ADDRESS)){
		                	emailAddress = attribute.getValue();
		                }
		            }
		            fullName = firstName + " " + lastName;
		        }
			}
			catch (FrameworkException e){
				String errorMessage = "GetFullNameAndEmail Error : " + e.getMessage();
				new Trace().exception(errorMessage, e);
			}
			catch(MatrixException e){
				String errorMessage = "GetFullNameAndEmail Error : " + e.getMessage();
				new Trace().exception(errorMessage, e);
			}
			
			// Si aucun nom, on va chercher login
			if (fullName.equals("") || fullName.equals(" ")) 
			{
				fullName = member.getLogin();
			}
			
			
			member.setName(fullName);
			member.setEmail(emailAddress);
			member.setFirstname(firstName);
			member.setLastname(lastName);
			
		} else {
			member.setName(fullName);

		}
	}
	
	/**
	 * Example getSelectString("ecm_LeadParts","relationship_PartSpecification")
	 * @param item
	 * @param nameMRL
	 * @return
	 */
	public static String getSelectString(String item, String nameMRL) {
		String selectString;

		if(MappingManager.nameMapping()) {
			if(nameMRL.equals("VPLMrel")) {
				selectString=nameMRL+"/"+item;
			} else if(nameMRL.equals("") || nameMRL.isEmpty()){
				selectString="VPLMtyp/"+item;
			} else {
				selectString="VPLMatt"+"/"+item+"/"+nameMRL;
			}
		}
		else 
		{
			selectString= item;
			if (!nameMRL.equals("") && !nameMRL.isEmpty()) {
				selectString+="."+nameMRL;
			}			
		}
		return selectString;

	}
}
