/*
 * Assigns licenses to a user: each comma-separated entry is offered as a license parameter, then
 * the assignment is written through the given context.
 */
package com.lanvebex.ENOCsm.services;

import com.matrixone.vplm.posmodel.license.LicenseUserAssignment;

import matrix.db.Context;

public class ENOCSUserServices 
{
	
	public static void assignLicencesToUser(Context context, String userName, String strLicences)
	{
		try
		{	
			LicenseUserAssignment lAssignment = new LicenseUserAssignment(userName);
			if(strLicences != null){
				String[] licencesStrings = strLicences.split(",");

				for(int count=0; count < licencesStrings.length; count++)
				{
					//Add the license parameter if it is valid
					lAssignment.addLicenseParameterIfValid("lic_" + licencesStrings[count] +"_chk",licencesStrings[count]);
				}
			}
			// Runs even when the list is null; failures here are only printed, never thrown.
			lAssignment.update(context, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
