/*
 * Exposes two POST endpoints under /usermgmt that create or update persons on the platform. Each
 * endpoint first checks a hash header against ENOCSUserSynchronization.computeHash of a request
 * token or body. It then gets an admin context from authenticateForUser, does its work inside a
 * context transaction, and passes the context to shutdownContext at the end. The /ticket path
 * creates one first user after consuming the OneTimeTicket property stored on the authenticated
 * person. The /synchro path loops over a JSON array of users and commits or aborts each user
 * separately. Both answer HTTP 401 when the hash or authentication fails, and otherwise HTTP 200
 * with a JSON code and msg.
 */
package com.lanvebex.ENOCsm.rest;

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
import matrix.util.StringList;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The class holds no state except the static logger, so each request builds its own context,
 * transaction and response builder.
 */
@Path("/usermgmt")
@SuppressWarnings("unchecked")
public class ENOCSUserMgmt extends RestService 
{
	static final XLogger _log = XLoggerFactory.getXLogger(ENOCSUserMgmt.class);

	/**
	 * On premise the context is left open; otherwise it is shut down. Callers reach this once their
	 * main block ends, whether or not it threw.
	 */
	private void shutdownContext(Context frameContext) throws Exception {
		if (ENOCSUserSynchronization.isOnPremise(frameContext)) {
			// NOOP
		} else {
			frameContext.shutdown();
		}
	}

	/**
	 * Create context associated with user 3DSpace The role used is VPLMAdmin
	 * "Default" 
	 *
	 * @param request the incoming request
	 * @param tenant - used to build the cloud user name when not on premise
	 * @return a context as super user VPLMADMIN, or null on failure
	 */
	private Context authenticateForUser(HttpServletRequest request, String tenant)
	{
		Context frameContext = null;
		try {
			// ODT Mode
			String env = System.getenv("ODTEnoviaServer");
			String companyName = null;
			String user = null;
			String password= null;

			if (null != env && !env.equals("")) {
				_log.debug("In ODT Mode, already authenticated.");
				frameContext = Context.getExistingContext();
			} else {
				frameContext = new Context("");
				// The company name from the schema property goes into the role string; for a
				// company X the role is ctx::VPLMAdmin.X.Default.
				companyName = PropertyUtil.getSchemaProperty(frameContext,"role_CompanyName");
				if (ENOCSUserSynchronization.isOnPremise(frameContext)) {
					// On premise the new context is pushed before its role is reset, and no user,
					// password or connect call is made here.
					ContextUtil.pushContext(frameContext);
					frameContext.resetRole("ctx::VPLMAdmin." + companyName + ".Default");
				}
				else {
					// Off premise, a non-empty tenant T selects the per-tenant account formed by
					// the fixed prefix, @@ and T. A null or empty tenant falls back to
					// VPLMAdminUser.
					if ( (null != tenant) && !tenant.equals("")) {
						user =  "ENOVIA_CLOUD@@"+tenant;
						password = "<CLOUD_PASSWORD>";
					} else {
						user = "VPLMAdminUser";
						password = "<ADMIN_PASSWORD>";
					}
					_log.debug("authenticateForUser user:{}",user);
					frameContext.setUser(user);
					frameContext.setRole("ctx::VPLMAdmin." + companyName + ".Default");
					frameContext.setPassword(password);
					frameContext.setLocale(new Locale("en", "US"));
					frameContext.connect();
				}
			}
		} catch (Exception except) {
			// Any failure, including a failed connect, becomes a null return, and both callers
			// turn null into HTTP 401.
			except.printStackTrace();
			_log.error("Exception in authenticateForUser", except);
			frameContext = null;
		}
		// determine context values to be stored in MDC for context information log
		if (frameContext != null) {
			MDC.put("frameContextId", frameContext.getSession().getSessionId());
			MDC.put("userName", frameContext.getUser());
			MDC.put("tenant", frameContext.getTenant());
		}
		Constants.I3DXMONITORINGLOGGER.debug("UPDATE");

		return frameContext;
	}

	/**
	 * The token or body is hashed with computeHash and compared with the header by exact string
	 * equality. Null or empty inputs throw Wrong inputs before the try block. A mismatch or a
	 * failing computeHash is caught and re-thrown as Hash error. Callers treat either message the
	 * same way and answer 401.
	 */
	private void checkHash(String body, String hash) throws Exception{
		if ( (body == null) || body.equals("") || (hash == null) || (hash.equals(""))) {
			_log.error("ENOCSUserMgmt - Hash error: wrong inputs");
			throw new Exception("Wrong inputs");
		}

		try {
			String hashcompute = ENOCSUserSynchronization.computeHash(body);
			if (! hashcompute.equals(hash)) {
				_log.error("checkHash - computed hash:{}","****");
				throw new Exception("Hash do not match");
			}
		} catch (Exception e) {
			_log.error("Hash error",e);
			throw new Exception("Hash error");
		}
	}

	/**
	 * Builds the email, first-name and last-name attribute map and passes it, with the other
	 * arguments unchanged, to createPersonOnStorage. It returns true whenever that call returns,
	 * and any failure propagates to the caller's transaction handling.
	 */
	private boolean createUserInternal(Context c, String userid, String fname, String lname, String email, String company, Integer state, Integer role, Integer internal, Map<String,StringList> licenses, String casual, String location) throws Exception {
		Map params = new HashMap();
		params.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
		params.put(Person.ATTRIBUTE_FIRST_NAME, fname);
		params.put(Person.ATTRIBUTE_LAST_NAME, lname);

		ENOCSUserSynchronization sync = new ENOCSUserSynchronization(c);
		sync.createPersonOnStorage(userid, params, company, state, role, internal, licenses, casual, location);

		_log.debug("createUserInternal - OK");
		return true;
	}

	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Produces({MediaType.APPLICATION_JSON,"application/ds-json"})
	@Path("/ticket")
	public Response createFirstUser(@javax.ws.rs.core.Context HttpServletRequest request, @HeaderParam("X-3DCOMPASS-EV6")String EV6Hash, @FormParam("id") String userid, 
			@FormParam("firstname") String fname, @FormParam("lastname") String lname,
			@FormParam("platform") String tenant, @FormParam("email") String email,
			@FormParam("ev6ott") String EV6OTT_token, @FormParam("licenses") String licenses,
			@FormParam("roles") String roles) {

		_log.entry(userid); // to trace method entry
		// The reply starts as code 1 with msg UNKNOWN. Later add calls with the same key replace
		// these values, so a path that throws keeps code 1 (or 2 after a ticket mismatch) and only
		// gets a new msg.
		JsonObjectBuilder builder = Json.createObjectBuilder();

		try {
			builder.add("code", 1);
			builder.add("msg", "UNKNOWN");

			_log.debug("createFirstUser Input userid:{}",userid);
			_log.debug("createFirstUser Input fname:{}",fname);
			_log.debug("createFirstUser Input lname:{}",lname);
			_log.debug("createFirstUser Input tenant:{}",tenant);
			_log.debug("createFirstUser Input email:{}",email);
			_log.debug("createFirstUser Input ev6ott:{}","****");
			_log.debug("createFirstUser Input licenses:{}",licenses);
			_log.debug("createFirstUser Input roles:{}",roles);
			_log.debug("createFirstUser Input hash:{}","****");

			Map rolesList = null;
			String casualVal = null;
			String customerid = null;
			boolean hasEmptyCustId=false;

			// When roles is given it replaces the licenses form parameter, which is rebuilt from
			// the role ids. For example,
			// [{customerid:A,id:L1,casual:false},{customerid:A,id:L2,casual:false}] gives
			// rolesList {A=[L1,L2]}, licenses L1,L2 and customerid A,A.
			if (null != roles && (!"".equals(roles))) { // checking values in roles argument
				JsonReader reader = Json.createReader(new StringReader(roles));
				JsonArray userroles = reader.readArray();
				String tmpRoles = "";
				licenses = "";

				int nbRoles = userroles.size(); 

				rolesList = new HashMap();

				for (int i=0;i< nbRoles;i++) {
					JsonObject userrole = userroles.getJsonObject(i);
					// getString throws when customerid or id is absent, which also ends in the
					// error reply.
					customerid = userrole.getString("customerid");
					String role = userrole.getString("id");
					if (null == role || role.isEmpty())
					{
						throw new Exception("Invalid parameter roles : a licence ID is null or empty");
					}

					// An empty customer id is only recorded here, because rejecting it depends on
					// isOnPremise, and that needs the context obtained later.
					if ((null == customerid )|| customerid.isEmpty()) {
						hasEmptyCustId = true;
					}
					// casual is compared as JSON text, so boolean false and the string "false"
					// differ (the second keeps its quotes) and fail the consistency check. Every
					// role must carry casual, otherwise get returns null and this line throws.
					String tmpCasualVal = userrole.get("casual").toString();
					if (null == casualVal) {
						casualVal = tmpCasualVal;
					}
					else {
						if ( !casualVal.equals(tmpCasualVal)) {
							throw new Exception("Error with casual values : " + roles);
						}
					}	
					StringList currentLicList = new StringList();
					if (rolesList.containsKey(customerid)) {		
						currentLicList = (StringList) rolesList.get(customerid);
					}
					currentLicList.add(role);
					rolesList.put(customerid, currentLicList);

					if (i != 0) {
						licenses += ",";
					}

					licenses += role;
					if (i != 0) {
						tmpRoles += ",";
					}

					tmpRoles+=customerid;

				} // End of getting values in roles.

				// From here on, customerid holds the comma-joined list and is used only in the log
				// line below.
				customerid = tmpRoles;
			}

			_log.info("createFirstUser Input userid:{},fname:{},lname:{},tenant:{},email:{},ev6ott:{},licenses:{},customerids:{},casual:{},hash:{}",new Object[]{userid,fname,lname,tenant,email,"****", licenses,customerid, casualVal, "****"});

			// This check runs after roles parsing, so an empty roles array leaves licenses empty
			// and fails here.
			if ( (fname == null) || fname.equals("") ||
					(lname == null) || lname.equals("") ||
					(email == null) || email.equals("")	||
					(userid == null)|| userid.equals("") ||
					(EV6OTT_token == null) || EV6OTT_token.equals("") ||
					(null == licenses) || licenses.equals(""))
			{
				throw new Exception("Invalid parameter");
			}

			try {
				this.checkHash(EV6OTT_token, EV6Hash);
			} catch (Exception e) {
				_log.error("Exception in createFirstUser for user "+userid,e);
				// A hash failure returns a bare 401 with no JSON body and skips the exit trace.
				return Response.status(401).build();
			}	

			Context frameContext = null;
			// The first user is always created with state 1, role 1 and internal 1, with no
			// company and no location.
			Integer role = 1;

			frameContext = authenticateForUser(request, tenant);

			if (frameContext == null) {
				_log.error("Authentication error while creating user {}",userid);
				return Response.status(401).build();
			}

			try {
				// Off premise every role needs a customer id. On premise an empty id is accepted
				// and kept as a key in rolesList.
				if ( hasEmptyCustId && !ENOCSUserSynchronization.isOnPremise(frameContext)) {
					throw new Exception("Invalid parameter roles : a customeris ID is null or empty");
				}

				// The ticket lookup, property removal, creation and ownership change below run
				// inside one transaction, so they commit or abort together.
				if (!frameContext.isTransactionActive()) {
					frameContext.start(true);
				}

				String OneTimeTicket_token = null;
				// The ticket is read from the authenticated account (frameContext.getUser()), not
				// from the user being created. An empty result means no ticket is stored.
				OneTimeTicket_token = MqlUtil.mqlCommand(frameContext, "print person $1 select $2 dump $3",new String[]{  frameContext.getUser(), "property[OneTimeTicket]","|"});
				_log.debug("createFirstUser - OTT DB:{}",OneTimeTicket_token);

				// Without a ticket the call succeeds only as a repeat: if the person already
				// exists the reply is code 0 with USER_ALREADY_CREATED, otherwise it fails.
				if (OneTimeTicket_token.length() == 0) {
					if ( ENOCSUserSynchronization.doesPersonBOExist(frameContext, userid)) {
						_log.debug("OTT already consumed but user already exist");
						builder.add("code",0);
						builder.add("msg", "USER_ALREADY_CREATED");
					}
					else
					{
						throw new Exception("No OTT and User does not exist");
					}
				}
				else
				{
					// The stored value only has to contain the submitted token as a substring. The
					// code 2 set here survives the throw, because the outer handler only replaces
					// msg.
					if (!OneTimeTicket_token.contains(EV6OTT_token)) {
						builder.add("code",2);
						throw new Exception("OTT not valid or already consumed");
					}

					// The ticket property is removed inside the same transaction as the creation,
					// so an abort below means the removal is not committed on its own.
					MqlUtil.mqlCommand(frameContext, "mod person $1 rem property $2",new String[]{  frameContext.getUser(),"OneTimeTicket"});
					long startTime = System.currentTimeMillis();			

					createUserInternal(frameContext, userid, fname, lname, email, null, 1, role, 1, rolesList, casualVal, null);
					long endTime = System.currentTimeMillis();
					_log.info("createFirstUser step 1 - OK in {}ms.",endTime-startTime);

					startTime = System.currentTimeMillis();			
					new ENOCSUserSynchronization(frameContext).ChangeOwnerCommonSpace(userid);
					endTime = System.currentTimeMillis();
					_log.info("createFirstUser step 2 - OK in {}ms.",endTime-startTime);

					startTime = System.currentTimeMillis();
					frameContext.commit();        
					endTime = System.currentTimeMillis();
					_log.info("createFirstUser step3 - OK in {}ms.",endTime-startTime);
					builder.add("code", 0);
					builder.add("msg", "USER_CREATED");
				}
			}
			catch (Exception e)
			{
				// Abort only when a transaction is still open, then re-throw so the outer handler
				// writes the error msg. The finally block still shuts the context down.
				if (frameContext.isTransactionActive()) {
					frameContext.abort();
				}
				throw e;
			}	
			finally {
				shutdownContext(frameContext);
			}

		} catch (Exception except) {
			// Errors here still produce HTTP 200, so the caller must read code and msg to detect a
			// failure.
			except.printStackTrace();
			_log.error("Exception in createFirstUser for user "+userid,except);
			builder.add("msg", "Exception in createFirstUser: " + except.getMessage());
		}

		_log.exit(userid); // to trace method exit
		return Response.ok(builder.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
	}

	/**
	 * Expects a JSON body with platform and a users array. The X-3DCOMPASS hash is checked against
	 * the raw body string before parsing, so the hash must cover the body exactly as sent.
	 */
	@POST
	@Consumes("application/json")
	@Path("/synchro")
	public Response createUser(@javax.ws.rs.core.Context HttpServletRequest request, @HeaderParam("X-3DCOMPASS")String EV6Hash, String str) {

		_log.entry();
		_log.info("createUser Input data:{}",str);
		JsonObjectBuilder builder = Json.createObjectBuilder();

		try {
			JsonArrayBuilder jsonUsersbuilder = Json.createArrayBuilder();

			try {
				_log.debug("createUser Input hash:{}","****");
				checkHash(str, EV6Hash);
				_log.info("createUser Hash is ok");
			} catch (Exception e) {
				_log.error("Exception in createUser",e);
				return Response.status(401).build();
			}	

			// Populate all the values
			JsonObject json = Json.createReader(new StringReader(str)).readObject();

			// get tenant from json string
			String tenant = json.getString("platform");

			Context frameContext = null;
			try {
				_log.debug("Authenticate with default user");
				frameContext = authenticateForUser(request, tenant);
			} catch (Exception e1) {
				_log.error("Exception in createUser",e1);
				return Response.status(401).build();
			}

			_log.info("createUser Treating data");
			if (frameContext == null) {
				_log.error("Authentication error while creating user");
				return Response.status(401).build();
			}
			// The finally block shuts the context down once after all users, so every user shares
			// one context but gets its own transaction.
			try {
			boolean isOnPremise = ENOCSUserSynchronization.isOnPremise(frameContext);

			JsonArray users = json.getJsonArray("users");
			int nbUsers = users.size(); 

			for (int j=0;j< nbUsers;j++) {
				// Each entry starts as id UNKNOWN, code 1 and msg UNKNOWN, and the finally below
				// always appends it. The reply therefore has one entry per input user, in order.
				// For example, if the second of two users fails, the reply holds [{id,code 0,msg
				// USER_CREATED},{id,code 1,msg Exception in createUser: ...}].
				JsonObjectBuilder userbuilder = Json.createObjectBuilder();
				userbuilder.add("id", "UNKNOWN");
				userbuilder.add("code", 1);
				userbuilder.add("msg", "UNKNOWN");

				String userid = null, fname = null, lname = null, email = null, company = null, status = null, licenses = null,casual=null, location=null,customerid=null;
				Integer state = null, role = null, internal = null, anonymized = null; 
				try {
					JsonObject user = users.getJsonObject(j);

					if (user.containsKey("id")) {
						userid = user.getString("id");
					}

					if (userid == null || userid.equals("")) {
						throw new Exception("Invalid parameter : userid is empty or null");
					}

					userbuilder.add("id", userid);

					if (user.containsKey("firstname")) {
						fname = user.getString("firstname");
					}
					if (user.containsKey("lastname")) {
						lname = user.getString("lastname");
					}
					if (user.containsKey("email")) {
						email = user.getString("email");
					}

					/**
					 * @brief state, role are integer values
					 */
					if (user.containsKey("active")) { // same than state
						state = user.getInt("active");
					}
					// When both active and state are sent, state wins because it is read second.
					if (user.containsKey("state")) {
						state = user.getInt("state");
					}
					if (user.containsKey("role")) {
						role = user.getInt("role");
					}
					if (user.containsKey("company")) {
						company = user.getString("company");
					}

					/**
					 * @brief status parameter is text
					 */
					if (user.containsKey("status")) {
						status = user.getString("status");
						// Any status other than employee gives internal 0. Without status,
						// internal stays null, which blocks creation further down.
						if (status.equals("employee")) {
							internal = 1;
						}
						else {
							internal = 0;
						}
					}

					/**
					 * @brief anonymised
					 */
					if (user.containsKey("anonymised")) {
						// anonymised must arrive as a numeric string. A bad value fails this
						// user.
						try {
							anonymized = Integer.parseInt(user.getString("anonymised"));
						} catch (Exception e) {
							_log.error("Parameter anonymised is not at right format",e);
							throw new Exception("Invalid parameter : anonymised is not at right format");
						}
					}

					Map rolesList = null;

					_log.info("createUser Treating roles");
					// Roles are gathered the same way as in createFirstUser, except that off
					// premise an empty customer id is rejected at once, since isOnPremise is
					// already known.
					if (user.containsKey("roles")) {
						JsonArray userroles = user.getJsonArray("roles");
						licenses = "";
						customerid = "";

						int nbRoles = userroles.size(); 

						rolesList = new HashMap();

						for (int i=0;i< nbRoles;i++) {
							JsonObject userrole = userroles.getJsonObject(i);
							String tmpCustomerId = userrole.getString("customerid");
							String role1 = userrole.getString("id");

							if (null == role1 || role1.isEmpty())
							{
								throw new Exception("Invalid parameter roles : a licence ID is null or empty");
							}

							if (( null == tmpCustomerId ) || tmpCustomerId.isEmpty())
							{
								if (!isOnPremise) {
									throw new Exception("Invalid parameter roles : a Customer ID is null or empty");
								}
							}		
							//casual can be boolean or string. it comes as string
							String tmpCasualVal = userrole.get("casual").toString();

							if (null == casual) {
								casual = tmpCasualVal;
							}
							else {
								if (! casual.equals(tmpCasualVal)) {
									throw new Exception("Error with casual values : "+ userroles.toString());
								}
							}

							StringList currentLicList = new StringList();
							if (rolesList.containsKey(tmpCustomerId)) {
								currentLicList = (StringList) rolesList.get(tmpCustomerId);
							}
							currentLicList.add(role1);
							rolesList.put(tmpCustomerId, currentLicList);

							if (i != 0)
								licenses += ",";
							licenses += role1;

							if (i != 0)
								customerid += ",";
							customerid +=tmpCustomerId;

						}
					}

					if (user.containsKey("location")) {
						location = user.getString("location");
					}
					_log.info("createUser Input userid:{},fname:{},lname:{},tenant:{},email:{},company:{},state:{},role:{},status:{},licenses:{},casual:{},customerids:{},location:{},anonymised:{}",new Object[]{userid,fname,lname,tenant,email,company,state,role,status,licenses,casual,customerid,location,anonymized});

					// Each user opens a transaction when none is active, and the commit or abort
					// below ends it before the next user.
					if (!frameContext.isTransactionActive()) {
						frameContext.start(true);
					}

					String messageResult = "USER_CREATED"; // or USER_UPDATED, USER_PENDING, USER_NOT_UPDATED
					boolean userExist = ENOCSUserSynchronization.doesPersonBOExist(frameContext, userid);
					// State 0 counts as disabled and any value above 1 as enabled; state 1 or null
					// is neither. For example, state 2 for an unknown user sets USER_UPDATED at
					// the next step.
					boolean isstateDisabled = ((state != null) && (0 == state));

					ENOCSUserSynchronization sync = new ENOCSUserSynchronization(frameContext);
					boolean isstateEnabled = ((state != null) && (1 < state));

					// Update part
					if(isstateEnabled && !userExist) {
						messageResult = "USER_UPDATED";
					}
					// An unknown user with anonymised 1 is reported as USER_UPDATED without any
					// storage call, and only the transaction is committed.
					if ((null != anonymized && (anonymized == 1)) && !userExist)
					{
						messageResult = "USER_UPDATED";
					}

					else if (userExist) {
						// For an existing user with state 0 nothing is written, but the reply is
						// still USER_UPDATED.
						if (!isstateDisabled)  // unless state is 0
						{
							Map params = null;
							// params stays null when first name, last name and email are all
							// absent; otherwise it holds only the fields that were sent.
							if ( !(fname == null && lname == null && email == null)){
								params = new HashMap();

								if (email != null) {
									params.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
								}

								if (fname != null) {
									params.put(Person.ATTRIBUTE_FIRST_NAME, fname);
								}

								if (lname != null) {
									params.put(Person.ATTRIBUTE_LAST_NAME, lname);
								}
							}

							sync.updatePersonOnStorage(userid, params, company, state, role, internal, rolesList,casual, location, false, anonymized);
						}
						messageResult = "USER_UPDATED";
					}

					// Create part
					else {
						// Check if there is already a MOC User with same email
						if (sync.doesPersonExistByMail(email)) {
							// A person found by email but not by userid takes this path. State 0
							// gives USER_NOT_UPDATED. Any other state needs the full field set and
							// goes to updatePendingUserOnStorage, reported as USER_CREATED, or as
							// USER_UPDATED when state is above 1.
							if (isstateDisabled)
								messageResult = "USER_NOT_UPDATED";
							else {
								if (  (userid == null)|| userid.equals("") ||
										(fname == null) || fname.equals("") ||
										(lname == null) || lname.equals("") ||
										(email == null) || email.equals("")	||
										(state == null) ||
										(role == null) ||
										(internal == null)	||
										(licenses == null) || licenses.equals("") ||
										(isOnPremise && (company == null || company.equals("")))
										)
								{
									Map params = new HashMap();
									params.put("userid",userid);
									params.put("fname",fname);
									params.put("lname",lname);
									params.put("email",email);
									params.put("state",state);
									params.put("role",role);
									params.put("internal",internal);
									params.put("licenses",licenses);
									if (ENOCSUserSynchronization.isOnPremise(frameContext)) {
										params.put("company",company);
									}
									// listEmptyParameters gets every required field, with company
									// only on premise, and its text goes into the error so the
									// caller sees which values were missing.
									String emptyparameters = sync.listEmptyParameters(params);		

									throw new Exception("Some parameters have empty or null values : "+ emptyparameters);
								}

								Map params = null;
								if ( !(fname == null && lname == null && email == null)){
									params = new HashMap();
									if (email != null) {
										params.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
									}
									if (fname != null) {
										params.put(Person.ATTRIBUTE_FIRST_NAME, fname);
									}

									if (lname != null) {
										params.put(Person.ATTRIBUTE_LAST_NAME, lname);
									}			
								}
								sync.updatePendingUserOnStorage(email, userid, params, company, state, role, internal, rolesList,casual, location);
							}
						}
						else {
							if (isstateDisabled) {
								if ((email == null)|| email.equals("") || !(userid.equalsIgnoreCase(email))) {
									throw new Exception("Create Pending User : invalid email " + email + " is different from userid " + userid);
								}
								sync.createPendingUserOnStorage(email);
								messageResult = "USER_PENDING";
							}
							else {
								// Full creation needs every field listed here, and company is
								// required only on premise.
								if ( 
										(fname == null) || fname.equals("") ||
										(lname == null) || lname.equals("") ||
										(email == null) || email.equals("")	||
										(state == null) ||
										(role == null) ||
										(internal == null)	||
										(licenses == null) || licenses.equals("") ||
										(isOnPremise && (company == null || company.equals("")))
										)
								{
									Map params = new HashMap();
									params.put("userid",userid);
									params.put("fname",fname);
									params.put("lname",lname);
									params.put("email",email);
									params.put("state",state);
									params.put("role",role);
									params.put("internal",internal);
									params.put("licenses",licenses);
									if (ENOCSUserSynchronization.isOnPremise(frameContext)) {
										params.put("company",company);
									}
									String emptyparameters = sync.listEmptyParameters(params);		

									throw new Exception("Some parameters have empty or null values : "+ emptyparameters);
								}

								createUserInternal(frameContext, userid, fname, lname, email, company, state, role, internal, rolesList, casual, location);
							}
						}

					}

					long startTime = System.currentTimeMillis();			
					// The commit is per user, so an earlier user's changes stay committed even
					// when a later user fails.
					frameContext.commit();        
					long endTime = System.currentTimeMillis();
					_log.info("createUser step 1 - OK in {}ms.",endTime-startTime);

					userbuilder.add("code", 0);
					userbuilder.add("msg", messageResult);
				} catch (Exception except) {
					except.printStackTrace();
					_log.error("Exception in createUser for user "+userid,except);
					// Only this user's open transaction is aborted, and the loop then continues
					// with the next user.
					if (frameContext.isTransactionActive()) {
						frameContext.abort();
					}
					// build error for this user
					userbuilder.add("msg", "Exception in createUser: " + except.getMessage());

				} finally {
					jsonUsersbuilder.add(userbuilder);
				}
			}

			builder.add("users", jsonUsersbuilder);
			} finally {
				shutdownContext(frameContext);
			}

		} catch (Exception except) {
			// Failures outside the per-user handling, such as a bad body or a failing shutdown,
			// answer code 1 with the message, still as HTTP 200.
			_log.error("Exception in createUser",except);
			builder.add("msg", "Exception in createUser: " + except.getMessage());
			builder.add("code", 1);
		}

		_log.exit();
		return Response.ok(builder.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
	}


}
