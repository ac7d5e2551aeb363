/*
 * Exposes two HTTP POST endpoints that create or update person records through the
 * ENOCS3DDriveUserSynchronization helper. Each request first checks a header value against a hash
 * computed from request data, then gets an admin-level platform context from authenticateForUser,
 * and runs its changes inside a transaction that is committed on success or aborted on failure.
 * "/ticket" creates a single user once a one-time ticket stored on the authenticated person
 * matches the submitted one. "/synchro" walks an array of users, each in its own transaction, and
 * reports a code and message for each user. Hash and authentication failures answer HTTP 401 with
 * no body; every other outcome, including errors, is an HTTP 200 JSON body.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.ENOCS3DDriveUserSynchronization;
import com.lanvebex.ENOCsm.ENOCSUserSynchronization;
import com.lanvebex.platform.restServices.RestService;
import com.lanvebex.platform.restServices.monitoring.Constants;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * JAX-RS resource mounted at "/3ddriveusr". Both endpoints build the reply with a
 * JsonObjectBuilder. JSON-P replaces the value when a key is added twice, so the later CODE and
 * MSG values override the defaults set at the start.
 */
@Path("/3ddriveusr")
public class ENOCS3DDriveUserMgmt extends RestService
{
    static final XLogger _log = XLoggerFactory.getXLogger(ENOCS3DDriveUserMgmt.class);
    /**
     * Response keys. CODE carries 0 for success and 1 for an unknown or failed result;
     * createFirstUser also uses 2 for a ticket that does not match. MSG carries a status word or
     * the exception text.
     */
    private static final String CODE="code";
    private static final String MSG="msg";
    private static final String FAILCREATEMSG="Exception in createUser";

    /**
     * Closes the context only when isOnPremise is false. On premise the context was pushed with
     * ContextUtil in authenticateForUser and is left open. Callers reach this only on their normal
     * path, after the last commit or abort.
     */
    private void shutdownContext(Context context) throws MatrixException
    {
        if(!ENOCS3DDriveUserSynchronization.isOnPremise(context))
        {
            context.shutdown();
        }
    }

    /**
     * Returns an admin context, or null when any step throws, so callers must null-check before
     * use. The platform argument chooses the cloud login user; the request argument is not read
     * here.
     */
    private Context authenticateForUser(HttpServletRequest request, String platform)
    {
        Context enovia = null;
        try
        {
            // A non-empty ODTEnoviaServer environment variable means a context already exists for
            // this thread. That context is reused as it is, with no role change or connect.
            String odtEnoviaServer = System.getenv("ODTEnoviaServer");

            if(null != odtEnoviaServer && !odtEnoviaServer.equals(""))
            {
                _log.debug("In ODT Mode, already authenticated.");
                enovia=Context.getExistingContext();

            }

            else
            {
                // The empty-string context is filled in below in one of two ways: pushed and
                // re-roled on premise, or given credentials and connected otherwise.
                enovia = new Context("");
                // The role name is built from the schema property role_CompanyName. For example, a
                // company name "Acme" gives "ctx::VPLMAdmin.Acme.Default".
                String companyName = PropertyUtil.getSchemaProperty(enovia, "role_CompanyName");
                //Check of it is on premise
                if(ENOCS3DDriveUserSynchronization.isOnPremise(enovia))
                {
                    // Pushing the context before resetRole lets the admin role apply without a
                    // separate login.
                    ContextUtil.pushContext(enovia);
                    enovia.resetRole("ctx::VPLMAdmin."+companyName+".Default");
                }
                else
                {
                    String user="VPLMAdminUser";
                    String password="<VPLM_ADMIN_PASSWORD>";
                    //for cloud
                    if(null != platform && !(platform.equals("")))
                    {
                        user="ENOVIA_CLOUD@@"+platform;
                        password="<CLOUD_ADMIN_PASSWORD>";
                    }
                    _log.debug("authenticateForUser user:{}", user);
                    enovia.setUser(user);
                    enovia.setRole("ctx::VPLMAdmin."+companyName+".Default");
                    enovia.setPassword(password);
                    // The locale is fixed to en_US whatever the caller's request locale is.
                    enovia.setLocale(new Locale("en", "US"));
                    enovia.connect();
                }
            }
        	
        }
        catch(Exception exception)
        {
            // Any failure, including a failed connect, is logged and turned into a null return
            // instead of being rethrown.
            exception.printStackTrace();
            _log.error("Exception in authenticateForUser",exception);
            enovia=null;

        }
        if(enovia != null)
        {
            // Logging MDC keys are set only for a usable context. The monitoring debug line below
            // runs in both cases.
            MDC.put("frameContextId", enovia.getSession().getSessionId() );
            MDC.put("userName", enovia.getUser());
            MDC.put("tenant",enovia.getTenant());
        }
        Constants.I3DXMONITORINGLOGGER.debug("UPDATE");
        return enovia;
    }
    
    /**
     * Throws MatrixException unless hash equals ENOCS3DDriveUserSynchronization.computeHash(data)
     * exactly, with a case-sensitive String.equals.
     */
    private void checkHash(String data, String hash) throws MatrixException{
    	// Null and empty values on either side are rejected before hashing, with the message
    	// "Wrong inputs".
    	if ((data == null) || (data.equals("")) || (hash == null) || (hash.equals(""))){
    		_log.error("ENOCSUserMgmt - Hash error: wrong inputs");
       	 	throw new MatrixException("Wrong inputs");
       	 }
    	String computedHash;
		try {
			computedHash = ENOCS3DDriveUserSynchronization.computeHash(data);
			 if(!computedHash.equals(hash)){
				 	_log.error("checkHash - computed hash does not match");
				 	throw new MatrixException("Hash do not match");
			 }
		} catch (Exception e) {
			_log.error("Hash error", e);
        	throw new MatrixException("Hash error");
		}
    }
    
    /**
     * Packs email, first name and last name into an attribute map and delegates creation to
     * createPersonOn3DDrive. It returns true or throws; it never returns false. The caller owns
     * the transaction and must commit it.
     */
    private boolean createUserInternal(Context enovia, String userId, String firstName, String lastName, String email,
			String company, Integer active, Integer admin, Integer internal, Map<String, StringList> mLicense, String casual, String location) throws MatrixException {
    	//Create the user
        Map<String,String> userAttrs = new HashMap<>();
        userAttrs.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
        userAttrs.put(Person.ATTRIBUTE_FIRST_NAME, firstName);
        userAttrs.put(Person.ATTRIBUTE_LAST_NAME, lastName); 
        ENOCS3DDriveUserSynchronization sync = new ENOCS3DDriveUserSynchronization(enovia);
        sync.createPersonOn3DDrive(userId, userAttrs, company, active, admin, internal, mLicense, casual, location);
        _log.debug("createUserInternal - OK");
		return true;
	}

	/**
     * To be used only for user creation
     * */
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({MediaType.APPLICATION_JSON, "application/ds-json"})
    @Path("/ticket")
    public Response createFirstUser(@javax.ws.rs.core.Context HttpServletRequest request,  @HeaderParam("X-3DCOMPASS-DRIVE") String hash, @FormParam("id")  String userId,
            @FormParam("firstname")  String firstName, @FormParam("lastname")  String lastName, @FormParam("platform")  String platform,
            @FormParam("email")  String email, @FormParam("driveott")  String driveott, @FormParam("ebomott")  String ebomott, @FormParam("licenses")  String licenses, @FormParam("roles") String roles)
    {
        // Creates one user from form fields, gated by two checks: the X-3DCOMPASS-DRIVE header
        // must hash-match the driveott field, and the expected ticket must appear in the
        // OneTimeTicket property of the authenticated admin person. The ticket is removed, the
        // user is created and the transaction is committed. Failures after the hash and
        // authentication checks still return HTTP 200, with CODE and MSG describing the error.
        _log.entry(userId);
        JsonObjectBuilder builder = Json.createObjectBuilder();
        try{
        	 // Defaults returned if an exception escapes before a later CODE or MSG is set.
        	 builder.add(CODE, 1);
             builder.add(MSG, "UNKNOWN");
            _log.debug("createFirstUser Input userid:{}",userId);
            _log.debug("createFirstUser Input fname:{}",firstName);
            _log.debug("createFirstUser Input lname:{}",lastName);
            _log.debug("createFirstUser Input tenant:{}",platform);
            _log.debug("createFirstUser Input email:{}",email);
            _log.debug("createFirstUser Input licenses:{}",licenses);
            _log.debug("createFirstUser Input roles:{}",roles);
            
            // These stay null when roles is absent. The method then depends on the licenses form
            // field for its required-field check, and passes a null license map on.
            Map<String, StringList> mLicense = null;	
            String customerIds = null;
            String casual = null;
            int miss = 0;
            
            // Build HashMap
            if (null != roles && !"".equals(roles)) {   
                // roles must be a JSON array of objects. Each object needs string "customerid" and
                // "id" members and a "casual" member. A parse error lands in the outer catch.
                JsonReader jsonReader = Json.createReader(new StringReader(roles));
                JsonArray requestRolesArray = jsonReader.readArray();
                customerIds = "";
                // When roles is given, the licenses form field is discarded and rebuilt from the
                // role ids.
                licenses = "";
                int listSize = requestRolesArray.size();

                // mLicense key:  customer id
                // mLicense elem: list of string for license ids list
                mLicense = new HashMap<String, StringList>();
                // Example:
                // [{customerid:"C1",id:"L1"},{customerid:"C1",id:"L2"},{customerid:"C2",id:"L3"}]
                // gives mLicense {C1:[L1,L2], C2:[L3]}, licenses "L1,L2,L3" and customerIds
                // "C1,C1,C2".
                for (int i = 0 ; i < listSize ; i++) { 
                    JsonObject obj = requestRolesArray.getJsonObject(i);
                    String customerid = obj.getString("customerid");
                    String id = obj.getString("id");
                    //check if id is null or empty
                    if (null != id && !(id.isEmpty())) {                                   
                    	// - Case customer portal licence, customer ID can be null or empty
                    	if (null == customerid || customerid.isEmpty()) {
                    		// An empty customer id is only flagged here. It is rejected later,
                    		// after authentication, unless the environment is on premise.
                    		miss = 1;
                    	}
                    }
                    else{
                        throw new Exception("Invalid parameter roles : a licence ID is null or empty");
                    }


                    // casual is compared as the raw JSON text of the value, so true and "true"
                    // count as different. Every role must carry the same text or the request
                    // fails.
                    JsonValue e = obj.get("casual");
                    String str = e.toString();

                    if (null == casual ) {
                        casual = str;
                    } else { // compare previous casual values 
                        if (!(casual.equals(str))) {
                            throw new Exception("Error with casual values : " + roles);
                        }
                    }

                    // Ids for the same customer id are appended to one StringList, keeping their
                    // input order.
                    StringList idsList = new StringList(); 
                    if (mLicense.containsKey(customerid)) {
                        // get current ids list
                        idsList=mLicense.get(customerid);
                    }
                    idsList.add(id);

                    mLicense.put(customerid, idsList);
                    
                    // customer ID can be null in case of customer portal licence.
                    if (0 != i ) {
                        licenses = licenses + ','; 
                    }
                    licenses = licenses + id;

                    if (0 != i ) {
                        customerIds = customerIds + ',';
                    }
                    
                    customerIds = customerIds + customerid;     
                }             
            }

      

            // Log
            _log.info("createFirstUser Input userid:{},fname:{},lname:{},tenant:{},email:{},licenses:{},customerids:{},casual:{}",userId,firstName,lastName,platform,email,licenses,customerIds,casual);
            //Check data provided
            if ((userId == null) || (userId.equals("")) || (firstName == null) || (firstName.equals("")) || (lastName == null) || (lastName.equals("")) ||(email == null) || (email.equals("")) || (driveott == null) || (driveott.equals("")) || (licenses == null) || (licenses.equals(""))){
            	// Every listed field is mandatory here. With roles present, licenses is empty only
            	// when roles is an empty array.
            	throw new Exception("Invalid parameter");
            }
            //computing hash
            try{
        	// The header hash is computed over driveott alone, not over the whole form.
        	checkHash(driveott, hash);
            }
            catch(Exception exception){
        	_log.error("Exception in createFirstUser for user "+userId, exception);
        	return Response.status(401).build();
            }
            // Fixed role category passed as the admin argument when creating the user.
            Integer role = 1; //user category
            Context enovia = authenticateForUser(request, platform);
            //getting PodDefinitionName property from platform
            String platformProductName = PropertyUtil.getEnvironmentProperty(enovia,"PodDefinitionName");
            String validOTT = driveott;
            if("3DeBOM".equalsIgnoreCase(platformProductName)){
        	validOTT = ebomott;
            }
            // A null context from authenticateForUser means authentication failed; answer 401.
            if(enovia == null){
            	_log.error("Authentication error while creating user {}", userId);
            	return Response.status(401).build();
            }
            // Check Case customer portal licence : customer ID can be null or empty
            // only on an On-Premise environment (Product)
            if (1 == miss ) {
                // Empty customer ids found while parsing roles are accepted only when isOnPremise
                // is true.
                if (!(ENOCSUserSynchronization.isOnPremise(enovia))) {
                    throw new Exception("Invalid parameter roles : a customeris ID is null or empty");
                }
            }
               
            try
            {
            	// start(true) opens a transaction for the ticket removal and the user creation
            	// unless one is already active.
            	if(!enovia.isTransactionActive()){
        			enovia.start(true);
        		}
            	// Get User OTT
                String ott = MqlUtil.mqlCommand(enovia, "print person $1 select $2 dump $3", new String[]{enovia.getUser(),"property[OneTimeTicket]","|"});
                _log.debug("createFirstUser - OTT DB:{}",ott);
                // An empty ticket is treated as already consumed. If the person already exists the
                // reply is CODE 0 with USER_ALREADY_CREATED; otherwise it is an error.
                if(ott.length() == 0){
                	// Should not happen are OTT is filled when user is created
                	// Need to check if user exists
                	if(ENOCSUserSynchronization.doesPersonBOExist(enovia, userId)){
                		_log.debug("OTT already consumed but user already exist");
                		builder.add(CODE, 0);
                        builder.add(MSG, "USER_ALREADY_CREATED");
                	}else{
                		throw new Exception("No OTT and User does not exist");
                	}
                }else{
                	// contains is a substring test, so the submitted ticket matches when it
                	// appears anywhere in the stored property text.
                	if(ott.contains(validOTT)){
                		//success, remove OTT
                		MqlUtil.mqlCommand(enovia, "mod person $1 rem property $2", new String[]{enovia.getUser(),"OneTimeTicket"});
                		long start = System.currentTimeMillis();
	                	// Fixed arguments for a first user: no company, active 1, internal 1, and
	                	// no location.
	                	createUserInternal(enovia, userId, firstName,lastName,email,null,1,role,1,mLicense, casual, null);
	                	long end1 = System.currentTimeMillis();
	                	_log.info("createFirstUser step 1 - OK in {}ms.", end1-start);
	                	start = System.currentTimeMillis();
	                	// Commit makes both the ticket removal and the new person permanent; the
	                	// timings are only logged.
	                	enovia.commit();
	                	end1 = System.currentTimeMillis();
	                	_log.info("createFirstUser step 2 - OK in {}ms.", end1-start);
	                	builder.add(CODE, 0);
	                	builder.add(MSG, "USER_CREATED");
                	}
                	else{
                		// CODE 2 is set before throwing. Because the outer catch only replaces
                		// MSG, the reply keeps CODE 2 and carries the exception text.
                		builder.add(CODE, 2);
                		throw new Exception("OTT not valid or already consumed");
                	}
                }
            }
            catch(Exception exception){
        		// Any failure inside the transaction aborts it if still active and is rethrown to
        		// the outer handler, which builds the error reply.
        		if(enovia.isTransactionActive()){
        			enovia.abort();
        		}
        		throw exception;
            }
            // Reached only when the transaction block completed without throwing.
            shutdownContext(enovia);
        }catch(Exception exception){
        	// Covers parse, validation and transaction errors. CODE stays at its last value (1, or
        	// 2 for a ticket mismatch) and MSG gets the exception message.
        	exception.printStackTrace();
        	_log.error("Exception in createFirstUser for user "+userId, exception);
            builder.add(MSG, "Exception in createFirstUser: "+exception.getMessage());
        }
        _log.exit(userId);
        return Response.ok(builder.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
    }
    
    
    /**
     * Synchronizes the users given in the JSON data with 3DDrive
     * */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/synchro")
    public Response createUser(@javax.ws.rs.core.Context HttpServletRequest request,  @HeaderParam("X-3DCOMPASS") String hash, String data)
    {
        // Synchronizes a batch described by a JSON body of the form {"platform":...,
        // "users":[...]}. The X-3DCOMPASS header must hash-match the raw body. Each user is
        // created, updated, made pending or skipped depending on whether it exists by id or by
        // email and on its "active" or "state" value. Each user commits or aborts on its own, so
        // one bad entry does not undo the others.
        _log.entry();
        _log.info("createUser Input data:{}",data);
        JsonObjectBuilder builder = Json.createObjectBuilder();
        try{
        	// for each result, create the pair field/value to be returned
        	JsonArrayBuilder returnUsersArrayBuilder = Json.createArrayBuilder();
        	
        	//computing hash
            try{
            	// The hash covers the exact body string, so any change to the body, even in
            	// whitespace, changes the expected header value.
            	checkHash(data, hash);
            	_log.info("createUser Hash is ok");
            }
            catch(Exception exception){
            	_log.error("Exception in hash check in createUser", exception);
            	return Response.status(401).build();
            }
        	JsonReader jsonReader = Json.createReader(new StringReader(data));
            JsonObject requestObject = jsonReader.readObject();
            // getString throws when "platform" is missing or not a string. The outer catch then
            // replies with CODE 1 and no "users" array.
            String platform = requestObject.getString("platform");
            Context enovia = null;
            try{
            	_log.info("createUser Authenticate with default user");
            	enovia = authenticateForUser(request, platform);
            }
            catch(Exception exception){
            	_log.error("Exception in createUser", exception);
        	    return Response.status(401).build();
            }
            _log.info("createUser Treating data");
            if(enovia == null){
            	_log.error("Authentication error while creating user");
            	return Response.status(401).build();
            }
            
            // Computed once and reused by every user's roles check and required-field check.
            boolean isOnPremise = ENOCSUserSynchronization.isOnPremise(enovia);
            JsonArray array = requestObject.getJsonArray("users");
            int arraySize = array.size();
            for(int i = 0 ; i < arraySize; i++){
            	String userId = null;
                String firstName = null;
                String lastName = null;
                String email = null;
                String company = null;
                String status = null;
                String licenses = null;
          	    String casual = null;
          	    String location = null;
          	    String customerIds = null;
                Integer active = null;
                Integer role = null;
                Integer internal = null;
                Integer anonymised = null;
                // for this result, create the pair field/value to be returned
            	JsonObjectBuilder returnUserBuilder = Json.createObjectBuilder();
            	// Default entry for this user. The finally block below adds it to the result array
            	// whether the user succeeded or failed, so the output has one entry per input
            	// element, in input order.
            	returnUserBuilder.add("id", "UNKNOWN");
                returnUserBuilder.add(CODE, 1);
                returnUserBuilder.add(MSG, "UNKNOWN");
                
                try {
                    JsonObject json = array.getJsonObject(i);
                    if(json.containsKey("id")){
                        userId = json.getString("id");
                    }
                    // A missing or empty id fails only this user; its entry keeps "UNKNOWN" as the
                    // id.
                    if((userId == null) || ("".equals(userId))){
                    	throw new Exception("Invalid parameter");
                    }
                    // Adding "id" again replaces the "UNKNOWN" placeholder.
                    returnUserBuilder.add("id", userId);
                    //optional paramters
                    if(json.containsKey("firstname")){
                        firstName = json.getString("firstname");
                    }
                    if(json.containsKey("lastname")){
                        lastName = json.getString("lastname");
                    }
                    if(json.containsKey("email")){
                        email = json.getString("email");
                    }
                    // When both "active" and "state" are present, "state" is read second and wins.
                    if(json.containsKey("active")){
                        active = json.getInt("active");
                    }
                    if(json.containsKey("state")){
                        active = json.getInt("state");
                    }
                    if(json.containsKey("role")){
                        role = json.getInt("role");
                    }
                    if(json.containsKey("company")){
                        company = json.getString("company");
                    }
                    
                    // status "employee" gives internal 1, and any other status gives 0. With no
                    // status, internal stays null, which the create paths reject as missing.
                    if(json.containsKey("status")){
                    	status = json.getString("status");
                    	if("employee".equals(status)){
                    		internal = 1;
                    	}
                    	else{
                    		internal = 0;
                    	}
                    }
                    
                    // anonymised must be a JSON string holding an integer, such as "1". A number
                    // or bad text fails this user.
                    if (json.containsKey("anonymised")){
						try {
							Integer parsedAnonymised = Integer.parseInt(json.getString("anonymised"));
							anonymised = parsedAnonymised;
						} 
						catch(Exception exception){
							_log.error("Parameter anonymised is not at right format", exception);
							throw new Exception("Invalid parameter : anonymised is not at right format");
						}
					}

                    // Parsed as in createFirstUser. Here an empty customer id is rejected right
                    // away unless on premise, and an absent "roles" leaves mLicense and licenses
                    // null.
                    Map<String, StringList> mLicense = null;
                    _log.info("createUser Treating roles");
                    if(json.containsKey("roles")){
                    	JsonArray rolesArray = json.getJsonArray("roles");
                    	licenses = "";
                    	customerIds = "";

                    	// mLicense key:  customer id
                        // mLicense elem: list of string for license ids list
                    	mLicense = new HashMap<String, StringList>();
                    	int listSize = rolesArray.size();
        				for (int j = 0 ; j < listSize ; j++) {
                    		JsonObject obj = rolesArray.getJsonObject(j);
        					String customerid = obj.getString("customerid");
        					String id = obj.getString("id");
        					//check if id is null or empty
        					if (null != id && !(id.isEmpty())) {                                   
                        		// - Case customer portal licence, customer ID can be null or empty
                        		//   only on an On-Premise environment (Product)
                        		if( (null == customerid || customerid.isEmpty()) && !isOnPremise) {
        							throw new Exception("Invalid parameter roles : a Customer ID is null or empty");
        						}
        					}
        					else{
        						throw new Exception("Invalid parameter roles : a licence ID is null or empty");
        					}


        					// Raw JSON text of "casual". All roles of one user must match exactly,
        					// or the user fails.
        					JsonValue e = obj.get("casual");
        					String str = e.toString();

        					if (null == casual ) {
        						casual = str;
        					} 
                            else { // compare previous casual values 
        						if (!(casual.equals(str))) {
        							throw new Exception("Error with casual values : " + rolesArray.toString());
        						}
        					}


        					// Groups the license ids by customer id. Example: C1/L1 and C1/L2 give
        					// {C1:[L1,L2]}.
        					StringList idsList = new StringList(); 
                        	if (mLicense.containsKey(customerid)) {
                        		// get current ids list
                        		idsList=mLicense.get(customerid);
                        	}
                        	idsList.add(id);

        					mLicense.put(customerid, idsList);

        					// Builds the comma-joined licenses and customerIds strings used in the
        					// log line and in the required-field checks.
        					if (0 != j ) {
        						licenses = licenses + ','; 
        					}
        					licenses = licenses + id;
                            if (0 != j ) {
        						customerIds = customerIds + ',';
        					}
        					customerIds = customerIds + customerid;

                    	}
                    }
                    
                    if(json.containsKey("location")){
                        location = json.getString("location");
                    }
                    
                    _log.info("createUser Input userid:{},fname:{},lname:{},tenant:{},email:{},company:{},state:{},role:{},status:{},licenses:{},casual:{},customerids:{},location:{}",userId,firstName,lastName,platform,email,company,active,role,status,licenses,casual,customerIds,location);
                    // Each user runs in its own transaction, opened here if none is active and
                    // closed by the commit or abort below.
                    if(!enovia.isTransactionActive()){
            			enovia.start(true);
            		}
                    
                    //default 
                    String msgCode = "USER_CREATED";
                    
                    // Check if user exists by id
                    boolean userExists = ENOCSUserSynchronization.doesPersonBOExist(enovia, userId);
                    // active 0 requests deactivation. A null active means neither deactivation nor
                    // activation.
                    boolean isDisactivation = (null==active) ? false : (0 == active);

                    // Do the synchro
                    ENOCS3DDriveUserSynchronization sync = new ENOCS3DDriveUserSynchronization(enovia);

                    // Values above 1 count as activation. Example: active 2 for an id not yet
                    // known makes no change and reports USER_UPDATED; active 1 follows the normal
                    // create or update path.
                    boolean isActivation = (null==active) ? false :(1 < active);
                    
                    // Apply Activation
                    if(isActivation && !userExists){
                    	// Case where activation is requested and user does not exist
                        msgCode = "USER_UPDATED";
                    }
                    else{
                        // For an existing id, the attributes given are passed to
                        // updatePersonOn3DDrive unless this is a deactivation. In both cases the
                        // reply is USER_UPDATED.
                        if(userExists){
                        	if(!isDisactivation){
                        		Map<String,String> attrs = null;
                            	//Check if informations are given
                                if(firstName != null || lastName != null || email != null){
                                    attrs = new HashMap<>();
                                    if(email != null){
                                        attrs.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
                                    }
                                    if(firstName != null){
                                        attrs.put(Person.ATTRIBUTE_FIRST_NAME, firstName);
                                    }
                                    if(lastName != null){
                                        attrs.put(Person.ATTRIBUTE_LAST_NAME, lastName);
                                    }
                                }
                        		//user exists 
                            	sync.updatePersonOn3DDrive(userId, attrs, company, active, role, internal, mLicense, casual, location, anonymised);
                        	}
                            msgCode = "USER_UPDATED";
                        }
                        else{
                        	// The id is unknown here, so an existing person with this email is
                        	// treated as pending and gets attached to the id.
                        	boolean personExists = sync.doesPersonExistByMail(email);
                        	// Case where user exists by mail and is not yet attached to its id
                            if(personExists){
                            	if(!isDisactivation){
                            		// Attaching a pending person needs every core field. company
                            		// is required only on premise. The error message lists the
                            		// empty fields found by listEmptyParameters.
                            		if((userId == null) || (userId.equals("")) || (firstName == null) || (firstName.equals("")) || (lastName == null) || (lastName.equals("")) ||(email == null) || (email.equals("")) || (active == null) || (role == null) || (internal == null) || (licenses == null) || (licenses.equals("")) || ( isOnPremise && (company == null || company.equals(""))) ){
                            			Map <String, Object> fields = new HashMap <String, Object> (); 
                            			fields.put("userid", userId);
                            			fields.put("fname", firstName);
                            			fields.put("lname", lastName);
                            			fields.put("email", email);                   			
                            			fields.put("state", active);
                            			fields.put("role", role);
                            			fields.put("internal", internal);
                            			fields.put("licenses", licenses);            			
                            			if(ENOCSUserSynchronization.isOnPremise(enovia)){
                            				fields.put("company", company);
                            			}
                            			String listEmptyParameters = sync.listEmptyParameters(fields);
                            			throw new Exception("Some parameters have empty or null values : "+listEmptyParameters);
                            		}
                            		// Same attribute map as for an existing user.
                            		// updatePendingUserOn3DDrive receives the email to find the
                            		// pending person and the id to attach.
                            		Map<String,String> attrs = null;
                                	//Check if informations are given
                                    if(firstName != null || lastName != null || email != null){
                                        attrs = new HashMap<>();
                                        if(email != null){
                                            attrs.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
                                        }
                                        if(firstName != null){
                                            attrs.put(Person.ATTRIBUTE_FIRST_NAME, firstName);
                                        }
                                        if(lastName != null){
                                            attrs.put(Person.ATTRIBUTE_LAST_NAME, lastName);
                                        }
                                    }
                            		//user exists 
                            		sync.updatePendingUserOn3DDrive(email, userId, attrs, company, active, role, internal, mLicense, casual, location);
                            	}
                            	else{
                            		// Deactivating a person known only by email changes nothing
                            		// and reports USER_NOT_UPDATED.
                            		msgCode = "USER_NOT_UPDATED";
                            	}
                            }
                            else{
                            	if(isDisactivation){
                            		//create a pending user and return a specific message code
                            		if(email == null || email.equals("") || !userId.equalsIgnoreCase(email)){
                            			throw new Exception("Create Pending User : invalid email "+email+" is different from userid "+userId);
                            		}
                            		if(!personExists){
                            			sync.createPendingUserOn3DDrive(email);
                            		}
                            		// A pending user is created with only its email, and the reply
                            		// is USER_PENDING.
                            		msgCode = "USER_PENDING";
                            	}
                            	else{
                            		// A brand-new user needs the same fields as a pending attach.
                            		// These include internal, so a "status" must be sent.
                            		if((firstName == null) || (firstName.equals("")) || (lastName == null) || (lastName.equals("")) ||(email == null) || (email.equals("")) || (active == null) || (role == null) || (internal == null) || (licenses == null) || (licenses.equals("")) || ( isOnPremise && (company == null || company.equals("")))  ){
                            			Map <String, Object> fields = new HashMap <String, Object> (); 
                            			fields.put("userid", userId);
                            			fields.put("fname", firstName);
                            			fields.put("lname", lastName);
                            			fields.put("email", email);                   			
                            			fields.put("state", active);
                            			fields.put("role", role);
                            			fields.put("internal", internal);
                            			fields.put("licenses", licenses);            			
                            			if(ENOCSUserSynchronization.isOnPremise(enovia)){
                            				fields.put("company", company);
                            			}
                            			String listEmptyParameters = sync.listEmptyParameters(fields);
                            			throw new Exception("Some parameters have empty or null values : "+listEmptyParameters);
                            		}
                            		// Passes the caller's active, role and internal values, unlike
                            		// the fixed ones used by createFirstUser.
                            		createUserInternal(enovia, userId, firstName, lastName, email, company, active, role, internal, mLicense,casual,location);
                            	}
                            }
                        }
                    }
                    long start = System.currentTimeMillis();
                    // Commits even on paths that changed nothing, such as USER_NOT_UPDATED or the
                    // activation case for an unknown id.
                    enovia.commit();
                    long end1 = System.currentTimeMillis();
                    _log.info("createUser step 1 - OK in {}ms.", end1-start);
                	
                    // CODE 0 with msgCode is set only after the commit succeeds.
                    returnUserBuilder.add(CODE, 0);
                    returnUserBuilder.add(MSG, msgCode);
                }catch(Exception exception){
                	// Aborts this user's transaction only; earlier users are already committed.
                	// CODE stays 1 from the default.
                	if(enovia.isTransactionActive()){
                			enovia.abort();
                	}
                	exception.printStackTrace();
                	_log.error("Exception in createUser for user "+userId, exception);
                	returnUserBuilder.add(MSG, "Exception in createUser: "+exception.getMessage());
            	} // end try
                finally {
                	// always return response
                	returnUsersArrayBuilder.add(returnUserBuilder);
                }
			} // end for
            
            // Runs after all users are processed; per-user errors never reach this point as
            // exceptions.
            shutdownContext(enovia);
            builder.add("users", returnUsersArrayBuilder);
        }catch(Exception exception){
        	exception.printStackTrace();
        	_log.error("Exception in createUser", exception);
            // Only errors outside the per-user loop reach here, such as bad JSON, a missing
            // "platform" or "users", or a failed shutdown. The reply then has CODE 1 and no
            // "users" array.
            builder.add(MSG, "Exception in createUser: "+exception.getMessage());
            builder.add(CODE, 1);
        }
        _log.exit();
        // Batch results always return as HTTP 200; callers must inspect each user's CODE and MSG.
        return Response.ok(builder.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
    }
}
