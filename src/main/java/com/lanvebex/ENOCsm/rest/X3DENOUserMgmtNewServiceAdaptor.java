/*
 * Provides shared plumbing for REST endpoints that create and synchronize user records. Each
 * request is first verified by a keyed SHA-1 hash of its payload. An administrative database
 * Context is then opened by authenticateForUser, the work runs inside a transaction, and the
 * context is released by shutdownContext. doSynchroFirstUser creates one first user if it does not
 * exist yet, while doSynchroUser applies a batch of user changes, each in its own transaction, and
 * reports a result per user. The person operations themselves are delegated to the service
 * returned by getSynchroUserByService, which a subclass chooses by whether the installation is on
 * premise.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUserNewService;
import com.lanvebex.platform.restServices.RestService;
import com.lanvebex.platform.restServices.monitoring.Constants;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Subclasses must implement getSynchroUserByService; the helpers here carry no JAX-RS annotations
 * of their own.
 */
public abstract class X3DENOUserMgmtNewServiceAdaptor extends RestService {
	
	/**
	 * Shared by all instances; entry and exit calls on it trace the two synchronization entry
	 * points.
	 */
	static final XLogger _log = XLoggerFactory.getXLogger(X3DENOUserMgmtNewServiceAdaptor.class);
	
	/**
	 * shutdown context.
	 * @param iContext session context
	 * @throws Exception 
	 */
	protected void shutdownContext(Context iContext) throws Exception {
		// Only cloud contexts are shut down. On premise the context is left open, so callers can
		// call this from a finally block on either kind of installation.
		if (!isOnPremise(iContext)) {
			iContext.shutdown();
		}
	}
	
	/**
	 * Authenticate the service.
	 * @param iRequest Http Request
	 * @return session context
	 */
	protected Context authenticateForUser(HttpServletRequest iRequest,String iOrganisationId) {

	  // Stays null after any exception, which callers treat as an authentication failure and turn
	  // into HTTP 401.
	  Context context = null;
	  try {
		/**
		  * If service running in ODT mode
		  */
		  String odtEnoviaServer = System.getenv("ODTEnoviaServer");
		  	
		  // A non-empty ODTEnoviaServer environment variable means a context already exists in the
		  // running process, so it is reused instead of logging in.
		  if (null != odtEnoviaServer && !odtEnoviaServer.equals("")) {
		  	_log.debug("In ODT Mode, already authenticated.");
		  	context = Context.getExistingContext();
		  }
		  else {
			// A context is created before login because both the schema property lookup and the
			// on-premise test need one.
			context = new Context("");
	    	// The resolved company name builds the role string ctx::VPLMAdmin.<company>.Default,
	    	// which every branch below uses.
	    	String propCompany =  PropertyUtil.getSchemaProperty(context,"role_CompanyName");
	    	if (isOnPremise(context)) {
			    // On premise the current context is pushed before its role is reset, instead of
			    // connecting with credentials.
			    ContextUtil.pushContext(context);
  			    context.resetRole("ctx::VPLMAdmin."+propCompany+".Default");
	    	}
	    	else {
	    		 String userName;
			     String password;
			     // With an organisation id, the cloud login is the fixed prefix joined to that id,
			     // so id 12 gives user ENOVIA_CLOUD@@12. The password is read from the .cldusr
			     // file under MATRIXHOME.
			     if (iOrganisationId!=null && !iOrganisationId.equals("")) {
		          String pwdFile = Environment.getValue(context, "MATRIXHOME") + ".cldusr";
		          userName = "ENOVIA_CLOUD@@" + iOrganisationId;
		          context.setLocale(new java.util.Locale("en", "US"));
		          context.resetContext(userName, Context.makeFileBasedPassword(pwdFile), null);
			      context.resetRole("ctx::VPLMAdmin."+propCompany+".Default");
			    }
			     else {
			       // Without an organisation id, the context connects explicitly with a fixed
			       // admin user, password and role, all set before connect().
			       userName = "VPLMAdminUser";
			       password = "<VPLMADMIN_PASSWORD>";
			       context.setUser(userName);
			       context.setPassword(password);
			       context.setRole("ctx::VPLMAdmin."+propCompany+".Default");
			       context.setLocale(new java.util.Locale("en", "US"));
			       context.connect();
			     }
			     _log.debug("authenticateForUser user:{}",userName);
			     context.setLocale(new java.util.Locale("en", "US"));
    		}
		  }
	  }
	  catch (Exception ex) {
		ex.printStackTrace();
		_log.error("Exception in authenticateForUser", ex);
	    // Any failure, such as an unreadable password file or a connect error, is logged and
	    // turned into a null result rather than propagated.
	    context = null;
	  }
	  
	  if (context != null) {
		  // Session id, user and tenant go into the SLF4J MDC so that later log lines of this
		  // thread carry them; nothing in this class removes them.
		  MDC.put("frameContextId", context.getSession().getSessionId());
		  MDC.put("userName", context.getUser());
		  MDC.put("tenant", context.getTenant());
	  }
	  
	  // This monitoring entry is written whether or not authentication succeeded.
	  Constants.I3DXMONITORINGLOGGER.debug("UPDATE");
	  return context;
	}

	/**
	 * compute Hash of inputs parameters
	 * performed based on a given secret key
	 * @param iData
	 * @param iHash
	 * @throws Exception
	 */
	protected void checkHash(String iData, String iHash) throws Exception {
		
		// Null or empty data or hash fail before any hashing is done.
		if (iData == null 
				|| iData.equals("") 
				|| iHash == null 
				|| iHash.equals("")) {
			
			_log.error("ENOCSUserMgmt - Hash error: wrong inputs");
			throw new Exception("Wrong inputs");
		}
		// The catch also receives the mismatch thrown just above, so apart from wrong inputs every
		// failure reaches callers as the same Hash error message; callers map any exception to
		// HTTP 401.
		try {
			String hashComputed = computeHash(iData);
			// The match is exact and case-sensitive, so the caller's hash must be lowercase hex as
			// built by computeHash.
			if (!hashComputed.equals(iHash)) {
				_log.error("checkHash - computed hash:{}",hashComputed);
				throw new Exception("Hash do not match");
			}
		}
		catch (Exception ex) {
			_log.error("Hash error", ex);
			throw new Exception("Hash error");
		}
	}
	
	/**
	 * return true when the installation is on premise
	 * @param iContext
	 * @throws FrameworkException 
	 */
	protected boolean isOnPremise(Context iContext) throws FrameworkException {
		
		// Callers use this result both to pick the synchro service and to decide whether the
		// context must be shut down.
		return FrameworkUtil.isOnPremise(iContext);
	}

	/**
	 * compute Hash of inputs parameters
	 * @param iData
	 * @throws MatrixException
	 */
	protected String computeHash(String iData) throws MatrixException {
		
		try {
			// The secret key is prepended to the data, so the digest is SHA-1 over key followed by
			// data; the sender must build its hash the same way.
			String hashSecretKey="<HASH_SECRET_KEY>";
    		String string = hashSecretKey + iData;
    		// getBytes() uses the platform default charset, so non-ASCII data gives the sender's
    		// hash only if both sides encode alike.
    		byte[] dataBytes = MessageDigest.getInstance("SHA1").digest(string.getBytes());
            StringBuffer hexString = new StringBuffer();
            int dataBytesLen = dataBytes.length;
            for (int i = 0; i < dataBytesLen; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // giving two zero-padded lowercase digits per byte. For example, byte 0x0A becomes
                // 266, then "10a", then "0a", and byte 0xFF becomes 511, then "1ff", then "ff".
                // SHA-1's 20 bytes therefore give 40 characters.
                hexString.append(Integer.toString((dataBytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return hexString.toString();

    	} catch (Exception ex) {
    		// Any failure, such as the algorithm being unavailable, is reported as a
    		// MatrixException with a generic message.
    		_log.error("Compute hash error", ex);
            throw new MatrixException("Hash error");
    	}
	}
	

	/**
	 * return synchro user class depending if install
	 * is cloud or on premise
	 * @param isOnPremise
	 */
	abstract protected X3DENOISynchroUserNewService getSynchroUserByService(boolean isOnPremise);
	
	/**
	 * Create the first user if it does not exist yet
	 * 
	 * @return JSon result with a code and a message
	 */
	protected Response doSynchroFirstUser(HttpServletRequest iRequest,
								String iHash,
								String iLoginName,
                                String iFirstName,
                                String iLastName,
                                String iTenant,
                                String iEmail,
                                String iLicenses,
                                String iRoles,
                                String iUid) {
        
		_log.entry(iLoginName);

		JsonObjectBuilder result = Json.createObjectBuilder();
        try {
        	// Later add calls with the same key replace these defaults, so code 1 and UNKNOWN
        	// remain only if an exception stops processing first.
        	result.add("code", 1);
        	result.add("msg", "UNKNOWN");

			_log.debug("doSynchroFirstUser Input userid:{}",iLoginName);
			_log.debug("doSynchroFirstUser Input fname:{}",iFirstName);
			_log.debug("doSynchroFirstUser Input lname:{}",iLastName);
			_log.debug("doSynchroFirstUser Input tenant:{}",iTenant);
			_log.debug("doSynchroFirstUser Input email:{}",iEmail);
			_log.debug("doSynchroFirstUser Input licenses:{}",iLicenses);
			_log.debug("doSynchroFirstUser Input roles:{}",iRoles);
			_log.debug("doSynchroFirstUser Input uid:{}",iUid);
			_log.debug("doSynchroFirstUser Input hash:{}",iHash);
			
			// When roles are absent, licensesMap stays null and the licenses parameter is used as
			// is; when roles are given, the licence list is rebuilt from them.
			Map<String,StringList> licensesMap=null;
			String customerid=null;
			String casual=null;			
			boolean customeridMissing=false;
			String licenses = iLicenses;
			
			if (null!=iRoles && !"".equals(iRoles)) {
				// roles must be a JSON array of objects that each carry customerid, id and casual;
				// a missing key makes the read fail, and the outer catch reports it.
				JsonReader jsonReader = Json.createReader(new StringReader(iRoles));
				JsonArray jsonRoles = jsonReader.readArray();
				licenses = "";
				customerid="";
				int rolesLen = jsonRoles.size();
				licensesMap = new HashMap<String,StringList>();
				String iCasualTmp=null;
				for (int i=0;i<rolesLen;i++) {
					JsonObject jsonRoleObjects = jsonRoles.getJsonObject(i);
					String customeridTmp = jsonRoleObjects.getString("customerid");
					String licenseTmp  = jsonRoleObjects.getString("id");
					
					if (null==licenseTmp || licenseTmp.isEmpty()) {
						throw new Exception("Invalid parameter roles : a licence ID is null or empty");
					}
					if (null==customeridTmp || customeridTmp.isEmpty()) {
						// A missing customer id is only recorded here; it is rejected later, and
						// only in the cloud, once authentication has shown the installation type.
						customeridMissing=true;
					}
					// toString keeps the JSON text form, so every role must carry the same casual
					// value in the same JSON type, or the request fails.
					iCasualTmp = jsonRoleObjects.get("casual").toString();
					if (null==casual) {
						casual = iCasualTmp;
					}
					else if (!casual.equals(iCasualTmp)) {
						throw new Exception("Error with casual values : "+iRoles);
					}
					
					// Licence ids are grouped by customer id. For example, roles (C1,L1), (C1,L2)
					// and (C2,L3) give the map {C1:[L1,L2], C2:[L3]}, licenses "L1,L2,L3" and
					// customerid "C1,C1,C2".
					StringList licensesList=new StringList();
					if (licensesMap.containsKey(customeridTmp)) {
						licensesList = licensesMap.get(customeridTmp);
 					}
					licensesList.add(licenseTmp);
					licensesMap.put(customeridTmp, licensesList);
					
					if (i!=0)
						licenses+=",";
					licenses+=licenseTmp;
					if (i!=0)
						customerid+=",";
					customerid+=customeridTmp;
				}
			}
			
			_log.info("doSynchroFirstUser Input userid:{},uid:{},fname:{},lname:{},tenant:{},email:{},licenses:{},customerids:{},casual:{},hash:{}",iLoginName,iUid,iFirstName,iLastName,iTenant,iEmail,licenses,customerid,casual,iHash);

        	// licenses is checked after role parsing, so its value may come from either iLicenses
        	// or the roles array.
        	if (iLoginName == null ||
        		iLoginName.equals("") ||
        		iFirstName== null ||
        		iFirstName.equals("") ||
        		iLastName== null ||
        		iLastName.equals("") ||
        		iEmail== null ||
        		iEmail.equals("") ||
        		licenses== null ||
        		licenses.equals("")) {
        		throw new Exception("Invalid parameter");
        	}

        	//The hash covers the login of the first user
        	try {
        		// A hash failure returns a bare 401 with no JSON body, unlike the other errors,
        		// which are reported inside a 200 response.
        		checkHash(iLoginName,iHash);
        	}
        	catch(Exception ex) {
        		_log.error("Hash error while creating user {}", iLoginName);
        		return Response.status(401).build();
        	}

         	Context clientContext = null;
      	   	// The tenant serves as organisation id, so in the cloud a missing tenant falls back to
      	   	// the fixed admin login.
      	   	clientContext = authenticateForUser(iRequest,iTenant);
      	  	
        	if (clientContext == null) {
          	  _log.error("Authentication error while creating user {}", iLoginName);
          	  return Response.status(401).build();
        	}
        	boolean isOnPremise = isOnPremise(clientContext);
        	
			if (customeridMissing && !isOnPremise) {
					// The context is shut down before throwing because this point is outside the
					// try/finally below.
					shutdownContext(clientContext);
					throw new Exception("Invalid parameter roles : a customeris ID is null or empty");
			}
             
        	try {
        		// A transaction is started only when none is active on the context.
        		if (!clientContext.isTransactionActive()) {
        			clientContext.start(true);
        		}

        		X3DENOISynchroUserNewService  synchroUserService = getSynchroUserByService(isOnPremise);
        		//Step 0 - check if users exists
        		boolean isExisting = (synchroUserService.getPersonByLogin(clientContext, iLoginName) !=null);
        		if (isExisting) {
                	_log.debug("User already exist");
                	result.add("code", 0);
                	result.add("msg", "USER_ALREADY_CREATED");
        		}
        		else {
        			long bTime = System.currentTimeMillis();
        			// The company id is passed as null on this path.
        			doCreateFirstUser(clientContext, synchroUserService, iUid, iLoginName, iEmail, iFirstName, iLastName, licensesMap, casual, null);
        			long eTime = System.currentTimeMillis();
        			_log.info("doSynchroFirstUser createUser - OK in {}ms.",eTime-bTime);
        			bTime = System.currentTimeMillis();
        			// The commit runs only after creation returns; any earlier exception aborts
        			// the open transaction in the catch below.
        			clientContext.commit();
        			eTime = System.currentTimeMillis();
        			_log.info("doSynchroFirstUser commit - OK in {}ms.",eTime-bTime);
                	result.add("code", 0);
                	result.add("msg", "USER_CREATED");
        		}
        	}
        	catch (Exception ex) {
        		if (clientContext.isTransactionActive())
        			clientContext.abort();
        		// The exception is rethrown after the abort so that the outer catch writes its
        		// message into the JSON result, while finally still shuts the context down.
        		throw ex;
        	}
        	finally {
        		shutdownContext(clientContext);
        	}
        }
        catch (Exception ex){
        	ex.printStackTrace();
        	_log.error("Exception in doSynchroFirstUser for user " + iLoginName ,ex);
        	// code stays 1 here, so the client receives code 1 and the exception message inside a
        	// 200 response.
        	result.add("msg", "Exception in doSynchroFirstUser: "+ex.getMessage());
        }
        _log.exit(iLoginName);
        return Response.ok(result.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
	}
	
	/**
	 * Remove the one time ticket of the context user and create the first user
	 */
	protected void doCreateFirstUser(Context ctx, X3DENOISynchroUserNewService synchroUserService,
								String pipologin, String login, String iEmail, String iFirstName, String iLastName,
								Map<String,StringList> iLicences,String iCasual,String iCompanyId) throws MatrixException {
        // nCreateTreated is fixed at 1 and only labels the timing log.
        int nCreateTreated = 1;
        String modSynchronizePersonPropCmd = "mod person $1 rem property $2";
        // Removes the OneTimeTicket property from the person the context is logged in as, before
        // the new user is created.
        MqlUtil.mqlCommand(ctx, modSynchronizePersonPropCmd, new String[] { ctx.getUser(), "OneTimeTicket" });
		long bTime = System.currentTimeMillis();
		// The names reach the service as a map keyed by the attribute names First Name and Last
		// Name.
		Map<String,String> iContextData = new HashMap<String,String>();
		iContextData.put("First Name", iFirstName);
		iContextData.put("Last Name", iLastName);
		
		synchroUserService.createFirstUser(ctx, pipologin,login,iEmail,iContextData,iLicences,iCasual,iCompanyId);
		long eTime = System.currentTimeMillis();
		_log.info("doCreateFirstUser step {} - OK in {}ms.",nCreateTreated,eTime-bTime);
	}
		
	
	/**
	 * Synchronize the set of users described in the hashed JSon data
	 * 
	 * @return JSon result with a code and a message for each user
	 */
	protected Response doSynchroUser(HttpServletRequest iRequest,
									String iHash,
                                    String iData) {
        _log.entry();

 
		// On success the result holds a users array; when something outside the per-user loop
		// fails, it holds msg and code 1 instead.
		JsonObjectBuilder result = Json.createObjectBuilder();
		
		try {
			_log.info("doSynchroUser Input data:{}",iData);

			JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

			//Step 1 - check hash
			try {
				_log.debug("doSynchroUser Input hash:{}",iHash);
				// The hash covers the whole raw JSON string, so the sender must hash the data
				// exactly as sent, before any parsing.
				checkHash(iData,iHash);
				_log.info("doSynchroUser Hash is ok");
			}
			catch(Exception ex) {
				_log.error("Exception in doSynchroUser", ex);
				return Response.status(401).build();
			}

			JsonReader jsonReader = Json.createReader(new StringReader(iData));
			JsonObject jsonObject = jsonReader.readObject();
			
        	// The platform value is the tenant, used as organisation id for the single login that
        	// the whole batch shares.
        	String iTenant = jsonObject.getString("platform");
		  	
        	Context clientContext = null;
			try {
        			_log.debug("Authenticate with default user");
          	  	clientContext = authenticateForUser(iRequest,iTenant);
			}
    	  	catch(Exception ex) {
    	  		_log.error("Exception in doSynchroUser", ex);
        		return Response.status(401).build();
    	  	}
      	  	
			_log.info("doSynchroUser Treating data");
			
			// authenticateForUser returns null on its own failures; that case also ends in 401.
			if (clientContext == null) {
          	  _log.error("Authentication error while creating user");
          	  return Response.status(401).build();
        	}
        	// Computed once, then used both to validate customer ids and to pick the synchro
        	// service for each user.
        	boolean isOnPremise = isOnPremise(clientContext);

			try {
			// A missing users key leaves this null, so the size call fails; that goes to the outer
			// catch after finally has shut the context down.
			JsonArray jsonUsers = jsonObject.getJsonArray("users");

			int nbUsers= jsonUsers.size();

			// Each user is handled on its own: a failure is recorded in that user's entry and the
			// loop continues, and entries follow the input order.
			for(int nbu=0; nbu<nbUsers; nbu++){

				// Defaults report id UNKNOWN and code 1 until the user is processed; the id is
				// replaced as soon as a non-empty one is read.
				JsonObjectBuilder returnparam = Json.createObjectBuilder();
				returnparam.add("id","UNKNOWN");
				returnparam.add("code",1);
				returnparam.add("msg", "UNKNOWN");
	        	
	        	String iUserId=null;
	        	String iFName=null;		
	        	String iLName=null;
	        	String iMail=null;
				String iCompany=null;	
				String iStatusDB=null;
				String iLicences=null;   
	        	String iCasual=null;
	        	String iLocations=null;
	        	String iCustomers=null;
	        	String iUid=null;
	        	
	        	Integer iActive=null;
	        	Integer iRole=null;
				Integer iEmployee=null;
				Integer iAnonymised=null;

				try {

					JsonObject jsonUser = jsonUsers.getJsonObject(nbu);

					if (jsonUser.containsKey("id"))
						iUserId = jsonUser.getString("id");
					if (iUserId==null || iUserId.equals(""))
		        		throw new Exception("Invalid parameter : userid is empty or null");
					returnparam.add("id",iUserId);

		        	if(jsonUser.containsKey("firstname"))
		        		iFName= jsonUser.getString("firstname"); 
		        	if(jsonUser.containsKey("lastname"))
		        		iLName= jsonUser.getString("lastname"); 
		    		if (jsonUser.containsKey("email")) 
		    			iMail= jsonUser.getString("email");
		    		
					if (jsonUser.containsKey("active"))
						iActive= jsonUser.getInt("active");
		    		// state is read after active, so when both are present state wins.
		    		if (jsonUser.containsKey("state"))
		    			iActive= jsonUser.getInt("state");
	
					if (jsonUser.containsKey("role"))
						iRole= jsonUser.getInt("role");
					if (jsonUser.containsKey("company"))
						iCompany= jsonUser.getString("company");
					if (jsonUser.containsKey("uid"))
						iUid= jsonUser.getString("uid");
					// status maps to iEmployee: employee gives 1, any other value gives 0, and an
					// absent key leaves it null.
					if (jsonUser.containsKey("status")) {
						iStatusDB= jsonUser.getString("status");
						if (iStatusDB.equals("employee"))
							iEmployee = 1;
						else
							iEmployee = 0;
					}

	    			if (jsonUser.containsKey("anonymised")) {
						try {
		    				// anonymised is read as a JSON string holding an integer, such as "1";
		    				// a JSON number makes getString fail, which is reported as a format
		    				// error.
		    				iAnonymised = Integer.parseInt(jsonUser.getString("anonymised"));
						}
						catch(Exception ex){
							_log.error("Parameter anonymised is not at right format", ex);
							throw new Exception("Invalid parameter : anonymised is not at right format");
						}
	    			}

					// rolesParse stays null when the roles key is absent, so updateUser then
					// receives no licence map.
					Map<String,StringList> rolesParse=null;
					_log.info("doSynchroUser Treating roles");
		        	if (jsonUser.containsKey("roles")) {
						JsonArray roles = jsonUser.getJsonArray("roles");
						iLicences = "";
						iCustomers = "";
						int rolesLen = roles.size();
						rolesParse = new HashMap<String,StringList>();
						String casualTmp=null;
						
						for (int i=0;i<rolesLen;i++) {

							JsonObject jsonObjects = roles.getJsonObject(i);
	
							String customeridTmp = jsonObjects.getString("customerid");
							String licenseTmp  = jsonObjects.getString("id");
							
							if (null==licenseTmp || licenseTmp.isEmpty() ) {
								throw new Exception("Invalid parameter roles : a licence ID is null or empty");
							}
							// Unlike doSynchroFirstUser, an empty customer id is rejected at once
							// in the cloud and accepted on premise.
							if (null==customeridTmp || customeridTmp.isEmpty()) {
								if (!isOnPremise)
									throw new Exception("Invalid parameter roles : a Customer ID is null or empty");
							}
							casualTmp = jsonObjects.get("casual").toString();
							if (null==iCasual) {
								iCasual = casualTmp;
							}
							else if (!iCasual.equals(casualTmp)) {
								throw new Exception("Error with casual values : "+roles.toString());
							}

							// Grouping works as in doSynchroFirstUser: licence ids are collected
							// per customer id, alongside comma-joined strings for logging.
							StringList licensesList=new StringList();
							if (rolesParse.containsKey(customeridTmp)) {
								licensesList = rolesParse.get(customeridTmp);
			 				}
							licensesList.add(licenseTmp);
							rolesParse.put(customeridTmp, licensesList);
							
							if (i!=0)
								iLicences+=",";
							iLicences+=licenseTmp;
							if (i!=0)
								iCustomers+=",";
							iCustomers+=customeridTmp;
						}
		        	}

        			if(jsonUser.containsKey("location"))
		        		iLocations= jsonUser.getString("location"); 
					
					_log.info("doSynchroUser Input userid:{},uid:{},fname:{},lname:{},tenant:{},email:{},company:{},state:{},role:{},status:{},licenses:{},casual:{},customerids:{},location:{},anonymised:{}",iUserId,iUid,iFName,iLName,iTenant,iMail,iCompany,iActive,iRole,iStatusDB,iLicences,iCasual,iCustomers,iLocations,iAnonymised);

	            	// Each user gets a transaction that is committed or aborted before the next
	            	// user starts.
	            	if (!clientContext.isTransactionActive()) {
	            		clientContext.start(true);
	            	}

	               	String msg = "USER_NOT_CHANGED";
	        		Map<String,String> iContextData = new HashMap<String,String>();
	        		if (iFName!=null)
	       				iContextData.put("First Name", iFName);
	        		if (iLName!=null)
	       				iContextData.put("Last Name", iLName);
	        		X3DENOISyncPerson newPerson=null;
	        		int code = 0;
	        		// bTime is taken before the service lookup, so the total logged later covers
	        		// the person operation and the commit.
	        		long bTime = System.currentTimeMillis();
	        		X3DENOISynchroUserNewService  synchroUserService = getSynchroUserByService(isOnPremise);
	        		
	        		// The existing person is looked up by uid rather than login, and the result is
	        		// handed to whichever operation runs below.
	        		X3DENOISyncPerson existingPerson = synchroUserService.getPersonByUUID(clientContext,iUid);
	        		
	        		//User Pseudonymisation
					if (null!=iAnonymised && iAnonymised == 1) {
	       				newPerson=synchroUserService.pseudonymiseUser(clientContext,existingPerson,iUid,iUserId,iMail,iContextData);
	       				msg="USER_PSEUDONYMISED";
					}
					else {

		        		// A missing state defaults to 1, so a user with neither active nor state
		        		// is updated.
		        		if (null==iActive)
		        			iActive=1;
		        		
						// State 0 creates a pending user, 1 updates, 2 deactivates and 3 removes.
						// Any other value changes nothing and yields code 2 with a message naming
						// the state.
						switch(iActive) {
							case 0:
		        				newPerson=synchroUserService.createPendingUser(clientContext,existingPerson,iUid,iMail,iContextData,iEmployee,iRole);
		        				//Person must be created
		        				msg="USER_PENDING";
		        				break;
							case 1:
		        				newPerson=synchroUserService.updateUser(clientContext,existingPerson,iUid,iUserId,iMail,iContextData,iCompany,iRole,iEmployee,rolesParse,iCasual,iLocations);
		        				msg="USER_UPDATED";
								break;
		        			case 2:
		           				newPerson=synchroUserService.disactivateUser(clientContext,existingPerson,iUid,iUserId,iMail,iContextData);
		        				msg="USER_DISACTIVATED";
		        				break;
		        			case 3:
		        				// A login equal to the email, ignoring case, selects removal of a
		        				// pending user; otherwise the full user is removed.
		        				if (iUserId.equalsIgnoreCase(iMail))
		        					newPerson=synchroUserService.removePendingUser(clientContext,existingPerson,iUid,iUserId,iMail,iContextData,iEmployee,iRole);
		        				else
		        					newPerson=synchroUserService.removeUser(clientContext,existingPerson,iUid,iUserId,iMail,iContextData);
		        				msg="USER_REMOVED";
		        				break;
		        			default:
		        				msg="User "+iUserId+" not created : state "+iActive+" is not valid";
		    	        		code = 2;
								break;	
						} 
	        		}
	        		
	        		// When the service returns null and code is 0, the message becomes
	        		// USER_NOT_CHANGED; for an invalid state, code 2 keeps its own message.
	        		if (null!=newPerson)
						newPerson.close(clientContext);
					else if (code == 0)
						msg = "USER_NOT_CHANGED";
					long cTime = System.currentTimeMillis();
		        	// The commit runs even when nothing changed, which ends the transaction
		        	// started for this user.
		        	clientContext.commit();
		        	long dTime = System.currentTimeMillis();
		        	_log.info("doSynchroUser Commit OK in {}ms.",dTime-cTime);
		        	_log.info("doSynchroUser total {}ms.",dTime-bTime);
		        	returnparam.add("code",code);
		        	returnparam.add("msg", msg);
	            }
        		catch (Exception ex){
        			_log.error("Exception in doSynchroUser for user " + iUserId ,ex);
        			// Abort only when a transaction is open, since parsing failures happen before
        			// start is called.
        			if (clientContext.isTransactionActive())
    					clientContext.abort();
                    returnparam.add("msg", "Exception in doSynchroUser: "+ex.getMessage());
                    returnparam.add("code",1);
                }
				finally {
					// Placed in finally so that every user adds exactly one entry, whether it was
					// processed or failed.
					arrayBuilder.add(returnparam);
	       		}
			}
			result.add("users", arrayBuilder);
			}
			finally {
        	// Shutdown runs once after the whole batch, including when reading the users array
        	// fails.
        	shutdownContext(clientContext);
			}
        }
        catch (Exception ex) {
            _log.error("Exception in createUser",ex);
            // In this case no users array is returned; only msg and code describe the failure.
            result.add("msg", "Exception in doSynchroUser: "+ex.getMessage());
            result.add("code",1);
        }
        _log.exit();

		// Batch-level failures also return HTTP 200, so clients must check code in the body or in
		// each users entry.
		return Response.ok(result.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
	}
	
}
