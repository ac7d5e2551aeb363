/*
 * Synchronises users into the platform database from hash-signed requests: doSynchroFirstUser
 * creates one user from separate parameters, and doSynchroUser applies a JSON batch of pending,
 * update, deactivate, remove or pseudonymise operations. Both entry points first check the hash
 * with checkHash. They then open an administrator context through authenticateForUser, which
 * chooses its login path by ODT, on-premise or cloud mode. The person operations themselves go to
 * the X3DENOISynchroUser that the subclass returns from getSynchroUserByService, and
 * shutdownContext closes the context at the end except on-premise. Results come back as HTTP 200
 * JSON with code and msg fields, while hash and authentication failures give a 401 with no body.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.ENOCSUserSynchronization;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The only abstract member is getSynchroUserByService, so a subclass decides which synchronisation
 * implementation handles on-premise and cloud requests.
 */
public abstract class X3DENOUserMgmtAdaptor extends RestService {
	
	/**
	 * Class-level logger; its entry and exit calls mark the start and end of each request handler.
	 */
	final static XLogger _log = XLoggerFactory.getXLogger(X3DENOUserMgmtAdaptor.class);
	
	
	/**
	 * Fermeture du contexte hors mode on-premise.
	 * 
	 * @param ctx
	 * @throws Exception
	 */
	protected void shutdownContext(Context ctx) throws Exception {
		// The context is shut down only off-premise and is left open on-premise; callers call this
		// once per request, after their last commit or abort.
		if (!isOnPremise(ctx)) {
			ctx.shutdown();
		}
	}
	
	/**
	 * Ouverture d'un contexte administrateur selon le mode (ODT, on-premise, cloud).
	 * 
	 * @param request
	 * @param tenant
	 * @return le contexte, ou null en cas d'erreur d'authentification
	 */
	protected Context authenticateForUser(HttpServletRequest request, String tenant) {
		// mainCtx is reset to null when any step below throws, and callers treat a null return as
		// an authentication failure and answer 401.
		Context mainCtx = null;
		
		try {
			// Case ODT Mode
			String ODTEnoviaServer = System.getenv("ODTEnoviaServer");
			// A non-empty ODTEnoviaServer environment variable selects ODT mode, where the
			// thread's existing context is reused instead of opening a new one; an empty value
			// counts as unset.
			if(null!=ODTEnoviaServer && !ODTEnoviaServer.equals("")) {
				_log.debug("In ODT Mode, already authenticated.");
				mainCtx = Context.getExistingContext();
			} 
			else {
				// The new context is first used only to read the company role name, which then
				// forms the admin role ctx::VPLMAdmin.<company>.Default used by the on-premise and
				// both cloud branches.
				mainCtx = new Context("");
				String sCompanyName = PropertyUtil.getSchemaProperty(mainCtx, "role_CompanyName");		
				// Case ONPREM Mode
				if(isOnPremise(mainCtx)) {
					// On-premise, the context is pushed and its role switched to the company admin
					// role without a separate login.
					ContextUtil.pushContext(mainCtx);
					mainCtx.resetRole("ctx::VPLMAdmin."+sCompanyName+".Default");
				}
				// Case Cloud Mode 
				else{
					String username= "";
					if (null!=tenant && !tenant.equals("")) {
						// With a tenant, the cloud login user is ENOVIA_CLOUD@@<tenant>, e.g.
						// tenant T1 gives ENOVIA_CLOUD@@T1, and the password is built from the
						// file named by the MATRIXHOME value with .cldusr appended directly; the
						// locale is set to US before resetContext.
						String cldUserFileName = Environment.getValue(mainCtx, "MATRIXHOME");
						cldUserFileName += ".cldusr";
						username = "ENOVIA_CLOUD@@"+tenant;
						mainCtx.setLocale(Locale.US); 
						mainCtx.resetContext(username, Context.makeFileBasedPassword(cldUserFileName), null);
						mainCtx.resetRole("ctx::VPLMAdmin."+sCompanyName+".Default");
						
					} else {		
						// Without a tenant, the cloud path sets user, password, admin role and US
						// locale on the context before calling connect().
						username = "VPLMAdminUser";
						String password = "<VPLM_ADMIN_PASSWORD>";
					    mainCtx.setUser(username);
					    mainCtx.setPassword(password);
					    mainCtx.setRole("ctx::VPLMAdmin."+sCompanyName+".Default");
					    mainCtx.setLocale(Locale.US); 
					    mainCtx.connect();
					}
					_log.debug("authenticateForUser user:{}", username);
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			_log.error("Exception in authenticateForUser", e);
			mainCtx = null;
		}
		
		// Session id, user and tenant go into the SLF4J MDC so that later log lines of this thread
		// carry them; on failure nothing is added.
		if (mainCtx != null) {
			MDC.put("frameContextId", mainCtx.getSession().getSessionId());
		    MDC.put("userName", mainCtx.getUser());
		    MDC.put("tenant", mainCtx.getTenant());
		}
		// This monitoring line is written whether or not authentication succeeded.
		Constants.I3DXMONITORINGLOGGER.debug("UPDATE");
		return mainCtx;
	}
	
	/**
	 * Vérification de la présence des données et de leur hash
	 * 
	 * @param strData
	 * @param hash
	 * @throws Exception
	 */
	protected void checkHash(String strData, String hash) throws Exception {
		// Sécurité basique
		if (null != strData && !strData.equals("") && null != hash && !hash.equals("")) {
			
			// Le hash doit être celui des données, calculé avec le sel de la synchronisation
			if (!ENOCSUserSynchronization.computeHash(strData).equals(hash)) {
				// The hash from ENOCSUserSynchronization.computeHash must equal the given one
				// exactly, as a case-sensitive String comparison; callers turn the thrown
				// Exception into a 401.
				_log.error("ENOCSUserMgmt - Hash error: hash do not match");
				throw new Exception("Hash do not match");
			}
		} else {
			// A null or empty value for either data or hash is rejected before any hash is
			// computed.
			_log.error("ENOCSUserMgmt - Hash error: wrong inputs");
			throw new Exception("Wrong inputs");
		}
	}
	
	/**
	 * Delegates the deployment-mode test to FrameworkUtil; it needs a context, so callers only ask
	 * once one exists.
	 */
	protected boolean isOnPremise(Context ctx) throws FrameworkException {
		return FrameworkUtil.isOnPremise(ctx);
	}

	/**
	 * 
	 * @param request
	 * @param hash
	 * @param userid
	 * @param fname
	 * @param lname
	 * @param tenant
	 * @param email
	 * @param licences
	 * @param roles
	 * @param uid
	 * @return
	 */
	protected Response doSynchroFirstUser(HttpServletRequest request, String hash, String userid, String fname, String lname, String tenant, String email, String licences, String roles, String uid) {
		// Order of steps: parse roles, validate fields, check the hash over userid, open the admin
		// context, then create the person in one transaction. The JSON answer starts as code 1 and
		// msg UNKNOWN; a later add with the same key replaces a value in a JsonObjectBuilder, so
		// only the success paths turn code into 0.
		_log.entry(userid);
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		
		try {
			
			resultBuilder.add("code", 1);
			resultBuilder.add("msg", "UNKNOWN");
			
			_log.debug("doSynchroFirstUser Input userid:{}", userid);
			_log.debug("doSynchroFirstUser Input fname:{}", fname);
			_log.debug("doSynchroFirstUser Input lname:{}", lname);
			_log.debug("doSynchroFirstUser Input tenant:{}", tenant);
			_log.debug("doSynchroFirstUser Input email:{}", email);
			_log.debug("doSynchroFirstUser Input licenses:{}", licences);
			_log.debug("doSynchroFirstUser Input roles:{}", roles);
			_log.debug("doSynchroFirstUser Input uid:{}", uid);			
			_log.debug("doSynchroFirstUser Input hash:{}", hash);
						
			// roleCusto maps each customer ID to its licence IDs, and casual holds the single
			// casual value shared by all roles; both stay null when roles is absent, and the
			// licences parameter is then used as given.
			Map<String,StringList> roleCusto = null;
			boolean emptyCustoIds = false;
			String customerids = null;
			String casual = null;
			// Analyse et conversion des entres
			if (null != roles && !"".equals(roles)){
				
				// Parse des roles
				JsonReader reader = Json.createReader(new StringReader(roles));
				JsonArray rolesArray = reader.readArray();
				
				// When roles is present it replaces the licences parameter: licences and
				// customerids are rebuilt as comma-joined lists in array order. For roles
				// [{id:L1,customerid:C1},{id:L2,customerid:C1}] the result is licences "L1,L2",
				// customerids "C1,C1" and roleCusto {C1=[L1,L2]}.
				customerids = "";
				licences = "";				
				int nbRole = rolesArray.size();
				roleCusto = new HashMap<>();
				StringList licenceIds = null;
				for (int i = 0; i < nbRole; i++) {
					JsonObject role = rolesArray.getJsonObject(i);
					String customerId = role.getString("customerid");
					String licenceId = role.getString("id");
					
					// A missing licence ID fails the whole request at once, while an empty
					// customer ID is only flagged because whether it is allowed depends on the
					// deployment mode, known only after authentication.
					if (null == licenceId || licenceId.isEmpty()) {
						throw new Exception("Invalid parameter roles : a licence ID is null or empty");						
					}
					if (null == customerId || customerId.isEmpty()) {
						emptyCustoIds = true;
					}					
					// casual is compared as the JSON text of the value, so all roles must carry
					// the same literal, e.g. false everywhere; mixing true and false fails the
					// request.
					String roleCasual = role.get("casual").toString();
					if (null==casual) {
						casual = roleCasual;
					} else if (!casual.equals(roleCasual)){
						throw new Exception("Error with casual values : "+roles);
					}
					
					// Mapping roles / Customer ID
					licenceIds = new StringList();
					// Roles that share a customer ID are appended to the same list, so repeated
					// customer IDs group their licences instead of overwriting them.
					if (roleCusto.containsKey(customerId)) {
						licenceIds = roleCusto.get(customerId);
					}
					licenceIds.add(licenceId);
					roleCusto.put(customerId, licenceIds);
					
					// Generate string
					if (0!=i) {
						licences = licences + ",";
					} 
					licences = licences + licenceId; 
					if (0!=i) {
						customerids = customerids +",";						
					}
					customerids =  customerids + customerId;										
				}				
			} 
			
			_log.info("doSynchroFirstUser Input userid:{},uid:{},fname:{},lname:{},tenant:{},email:{},licenses:{},customerids:{},casual:{},hash:{}", userid, uid, fname, lname, tenant, email, licences, customerids, casual,  hash);
					
			// Vérification de la conformité des entrées						
			if (null == userid || userid.equals("") || null==fname || fname.equals("")  || null==lname || lname.equals("")  || null==email || email.equals("") || null==licences|| licences.equals("") ) {
				// These mandatory fields are checked after role parsing, so licences can come
				// either from the licences parameter or from roles.
				throw new Exception("Invalid parameter");
			} 
			
			// Le hash couvre l'identifiant de l'utilisateur
			try {
				// The hash covers only userid, not the other fields; an empty or mismatching hash
				// gives a 401 with no JSON body.
				checkHash(userid, hash);
			} catch (Exception e) {
				_log.error("Hash error while creating user {}", userid);
				return Response.status(Response.Status.UNAUTHORIZED).build();
			}
			
			// Utilisateur défini, tentative d'authentification
			Context ctx = null;			
			// authenticateForUser reports failure by returning null rather than throwing, hence
			// the explicit null test.
			ctx = authenticateForUser(request, tenant);
			
			if (ctx == null) {
				_log.error("Authentication error while creating user {}", userid);
				return Response.status(Response.Status.UNAUTHORIZED).build();
			}
			boolean isOnPremise = isOnPremise(ctx);
			// An empty customer ID is accepted on-premise only. This throw comes before the inner
			// try, whose finally would close the context, so the context is shut down here first;
			// the error then reaches the outer catch as a 200 answer.
			if (emptyCustoIds && !isOnPremise){
				// Detection de customerId null ou vide hors ONPREMISE
				shutdownContext(ctx);
				throw new Exception("Invalid parameter roles : a customeris ID is null or empty");						
			}
			
			try {
				
				// Création de l'utilisateur
				if(!ctx.isTransactionActive()) {
					// An update transaction is started unless one is already running, so the
					// lookup and the creation below are committed or aborted as one unit.
					ctx.start(true);
				}
				
				X3DENOISynchroUser synchroUser = getSynchroUserByService(isOnPremise);
				
				// Verifier si l'utilisateur existe
				X3DENOISyncPerson person = synchroUser.getPersonByLogin(ctx, userid);
				// An existing login is not an error: the transaction is aborted unchanged and the
				// answer is code 0 with USER_ALREADY_CREATED.
				if (person != null) {
					_log.debug("User already exist");
					ctx.abort();
					resultBuilder.add("code", 0);
					resultBuilder.add("msg", "USER_ALREADY_CREATED");
				} else {									
										
					// Création d'un nouvel utilisateur dans ENOVIA
					long startDate = System.currentTimeMillis();
					
					// customerId is passed as null because the customer mapping travels in
					// roleCusto, and casual is passed as the caplggedin argument.
					doCreateFirstUser(ctx, synchroUser, uid, userid, email, fname, lname, roleCusto, casual, null);
					
					long endDate = System.currentTimeMillis();
					_log.info("doSynchroFirstUser createUser - OK in {}ms.", endDate-startDate);
					
					startDate = System.currentTimeMillis();
					// The commit happens before code 0 is written, so a commit failure leaves code
					// 1 together with the exception message.
					ctx.commit();
					endDate = System.currentTimeMillis();
					_log.info("doSynchroFirstUser commit - OK in {}ms.", endDate-startDate);
					resultBuilder.add("code", 0);
					resultBuilder.add("msg", "USER_CREATED");
				}
			} catch (Exception e) {
				// A failure aborts the open transaction and is rethrown to the outer handler for
				// the message; finally closes the context whether or not creation succeeded.
				if (ctx.isTransactionActive()) {
					ctx.abort(); 
				}
				throw e;
			} finally {
				shutdownContext(ctx);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			_log.error("Exception in doSynchroFirstUser for user "+ userid, e);
			// Errors after the hash and authentication checks still return HTTP 200, so callers
			// must read code and msg; code keeps the last value added, normally the initial 1.
			resultBuilder.add("msg", "Exception in doSynchroFirstUser: "+e.getMessage());
		}
		_log.exit(userid);
		return Response.ok(resultBuilder.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();
	}
	
	/**
	 * 
	 * @param ctx
	 * @param synchroUserAdapt
	 * @param sUid
	 * @param userid
	 * @param email
	 * @param fname
	 * @param lname
	 * @param role
	 * @param caplggedin
	 * @param customerId
	 * @throws MatrixException
	 */
	protected void doCreateFirstUser(Context ctx, X3DENOISynchroUser synchroUserAdapt, String sUid, String userid, String email, String fname, String lname, Map<String,StringList> role, String caplggedin, String customerId) throws MatrixException {		
		// The OneTimeTicket property is removed from the person the context is logged in as, not
		// from the user being created, and this step lies outside the timed part.
		MqlUtil.mqlCommand(ctx, "mod person $1 rem property $2", new String[] {ctx.getUser(), "OneTimeTicket"});
		long startDate=System.currentTimeMillis();		
		// Only first and last name go into the attribute map; uid, login, email, role mapping and
		// casual flag are separate arguments to createFirstUser, which runs inside the caller's
		// transaction because nothing here commits.
		Map<String, String> mapAttributes = new HashMap<>();
		mapAttributes.put("First Name", fname);
		mapAttributes.put("Last Name", lname);
		synchroUserAdapt.createFirstUser(ctx, sUid, userid, email, mapAttributes, role, caplggedin, customerId);
		long endDate = System.currentTimeMillis();
		_log.info("doCreateFirstUser step 1 - OK in {}ms.", endDate-startDate);							
	}	
	
	/**
	 * 
	 * @param request
	 * @param hash
	 * @param data
	 * @return
	 */
	protected Response doSynchroUser(HttpServletRequest request, String hash, String data) {
		// The hash is checked over the whole raw data string before any parsing. One admin context
		// serves all users, while each user gets its own transaction and its own result entry, so
		// a failing user does not stop the others.
		_log.entry();
		_log.info("doSynchroUser Input data:{}", data);
		
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		try {
			JsonArrayBuilder userResultArrayBuilder = Json.createArrayBuilder();
			
			try {
				_log.debug("doSynchroUser Input hash:{}", hash);
				checkHash(data, hash);
				_log.info("doSynchroUser Hash is ok");						   			
			} catch (Exception e) {
				_log.error("Exception in doSynchroUser", e);
				return Response.status(Response.Status.UNAUTHORIZED).build();
			}
			
			
			// Parse des donnes en entree
			JsonReader reader = Json.createReader(new StringReader(data));
			JsonObject dataObject = reader.readObject();
			// tenant comes from the platform key; getString throws when it is absent, which ends
			// in the outer catch with top-level code 1.
			String tenant = dataObject.getString("platform"); 
			
			// Lancement du contexte avec un utilisateur disposant des droits
			Context ctx = null;
			try {
				_log.debug("Authenticate with default user");
				ctx = authenticateForUser(request, tenant);
			} catch (Exception e) {
				_log.error("Exception in doSynchroUser", e);
				return Response.status(Response.Status.UNAUTHORIZED).build();
			}
			
			_log.info("doSynchroUser Treating data");
			
			if (ctx == null) {
				_log.error("Authentication error while creating user");
				return Response.status(Response.Status.UNAUTHORIZED).build();
			}
			
			boolean isOnPremise;
			JsonArray usersArray;
			int nbUsers;
			// These calls can throw once the context is open, so the context is shut down before
			// rethrowing; a missing users array fails the whole request.
			try {
				isOnPremise = isOnPremise(ctx);
				usersArray = dataObject.getJsonArray("users");
				nbUsers = usersArray.size();
			} catch (Exception e) {
				shutdownContext(ctx);
				throw e;
			}
			for (int j=0;j<nbUsers;j++) {
				// Each result starts as id UNKNOWN, code 1 and msg UNKNOWN; the id is replaced
				// once a non-empty id is read, so an entry for a user without id keeps UNKNOWN.
				JsonObjectBuilder userResultBuilder = Json.createObjectBuilder();
				userResultBuilder.add("id", "UNKNOWN");
				userResultBuilder.add("code", 1);
				userResultBuilder.add("msg", "UNKNOWN");
				
				String userid = null;
				String fname = null;
				String lname = null;
				String email = null;
				String company = null;
				String status = null;
				String licences = null;
				String casual = null;
				String prefUser = null;
				String customerIds = null;					
				String uid = null;
				
				// Parametre optionnels
				Integer logStatus = null; // 1 par défaut
				Integer role = null;
				Integer employee = null;
				Integer anonymised = null; // 1 si anonymisation
				
				try  {
					JsonObject userObject = usersArray.getJsonObject(j);  // On recupre l'objet user
					
					// Detection des champs non renseignes
					if (userObject.containsKey("id")) {
						userid = userObject.getString("id"); // On recupere l'identifiant (obligatoire)
					} 
					
					// Vérification de la conformité des entrées						
					if (null == userid || userid.equals("")) {
						throw new Exception("Invalid parameter : userid is empty or null");
					}
					
					// Mapping id
					userResultBuilder.add("id", userid); // Par defaut on recopie l'id !
					// Detection des attributs non renseignes
					if (userObject.containsKey("firstname")) {
						fname = userObject.getString("firstname"); // Optionel
					} 
					if (userObject.containsKey("lastname")) {
						lname = userObject.getString("lastname");  // Optionel
					}
					if (userObject.containsKey("email")) {
						email = userObject.getString("email");  // Optionel
					}
					if (userObject.containsKey("active")) {
						// Recuperation du log status Optionel
						logStatus = userObject.getInt("active"); 
					}
					// state is read after active, so when both keys are present state wins; e.g.
					// active 1 and state 3 gives 3.
					if (userObject.containsKey("state")) {
						logStatus = userObject.getInt("state");
					}
					if (userObject.containsKey("role")) {
						// Recuperation du role Optionel
						role = userObject.getInt("role"); 
					}
					if (userObject.containsKey("company")) {
						company = userObject.getString("company");  // Optionel
					}
					if (userObject.containsKey("uid")) {
						// Recuperation du uid  Optionel					
						uid =userObject.getString("uid");
					}
					if (userObject.containsKey("status")) {
						// Recuperation du statut employé Optionel
						status = userObject.getString("status");
						// Any status other than exactly employee, including a different letter
						// case, sets employee to 0; without the key employee stays null.
						if (status.equals("employee")) {
							employee = 1;
						} else {
							employee = 0; 
						}
					}
					if (userObject.containsKey("anonymised")) {
						// anonymised must be a JSON string holding an integer, e.g. "1"; a JSON
						// number or non-numeric text makes getString or parseInt fail and is
						// reported as a format error.
						try{
							// Recuperation de l'anonymisation Optionel
							String strAnonymised = userObject.getString("anonymised");
							anonymised = Integer.parseInt(strAnonymised);
						} catch (Exception ex) {
							_log.error("Parameter anonymised is not at right format", ex);
							throw new Exception("Invalid parameter : anonymised is not at right format");
						}					
					}					
					
					// Recuperation des roles
					_log.info("doSynchroUser Treating roles");
					Map<String,StringList> roleCusto = null;								
					if (userObject.containsKey("roles")) {
						
						// Roles are handled as in doSynchroFirstUser, except that the mode is
						// already known, so off-premise an empty customer ID is rejected at once;
						// without a roles key, roleCusto, licences and casual stay null.
						JsonArray rolesArray = userObject.getJsonArray("roles");			
						
						licences = "";
						customerIds = "";
						
						int nbRole = rolesArray.size();
						StringList licenceIds = null;
						roleCusto = new HashMap<>();
						// pour chaque roles 
						for (int i = 0; i < nbRole; i++) {
							JsonObject roleObj = rolesArray.getJsonObject(i);
							String customerId = roleObj.getString("customerid");
							String licenceId = roleObj.getString("id");
							
							if (null == licenceId || licenceId.isEmpty()) {
								throw new Exception("Invalid parameter roles : a licence ID is null or empty");
							}
							if (null == customerId || customerId.isEmpty()){
								if(!isOnPremise) {
									throw new Exception("Invalid parameter roles : a Customer ID is null or empty");
								}
							} 
							
							String roleCasual = roleObj.get("casual").toString();
							if (null==casual) {
								casual = roleCasual;
							} else if (!casual.equals(roleCasual)){
								throw new Exception("Error with casual values : "+rolesArray.toString());
							}

							// Mapping roles / Customer ID
							licenceIds = new StringList();
							if (roleCusto.containsKey(customerId)) {
								licenceIds = roleCusto.get(customerId);
							}
							licenceIds.add(licenceId);
							roleCusto.put(customerId, licenceIds);
							
							// Generate string
							if (0!=i) {
								licences = licences + ",";
							} 
							licences = licences + licenceId; 
							if (0!=i) {
								customerIds = customerIds +",";						
							}
							customerIds =  customerIds + customerId;						
						}
					}
					
					// Detection des attributs non renseignes
					
					if (userObject.containsKey("location")) {
						prefUser = userObject.getString("location");// Optionel
					}

					_log.info("doSynchroUser Input userid:{},uid:{},fname:{},lname:{},tenant:{},email:{},company:{},state:{},role:{},status:{},licenses:{},casual:{},customerids:{},location:{},anonymised:{}", userid, uid, fname, lname, tenant, email, company, logStatus, role, status, licences, casual, customerIds, prefUser, anonymised);
					
					// Détection de nouvel utilisateur ou mise à jour d'un utilisateur ENOVIA
					// Création de l'utilisateur
					if(!ctx.isTransactionActive()) {
						// Each user runs in its own transaction, committed or aborted before the
						// next one, so earlier users stay saved when a later one fails.
						ctx.start(true);
					}
					// Vérification de l'existence de l'utilisateur
					
					long startDate;
					String sStatus =	"USER_NOT_CHANGED";
					int code = 0;
					
					Map<String, String> mapAttributes = new HashMap<>();
					// The map holds only the names present in the request.
					if (fname != null) {
						mapAttributes.put("First Name", fname);
					}
					if (lname != null) {
						mapAttributes.put("Last Name", lname);
					}
					
					// startLog & durationLog
					startDate = System.currentTimeMillis();
					X3DENOISynchroUser synchroUser = getSynchroUserByService(isOnPremise);
					
					//Verifier si l'utilisateur existe par son uuid
					X3DENOISyncPerson person = synchroUser.getPersonByUUID(ctx, uid);
					X3DENOISyncPerson personByLogin = null;
					if(null != person) {
					} else {
						personByLogin = synchroUser.getPersonByLogin(ctx, userid);
					}

					X3DENOISyncPerson updatedPerson = null;
					// anonymised equal to 1 takes precedence over state: the user is pseudonymised
					// and state, role and licences are not used.
					if(null != anonymised && anonymised == 1){
						// Utilisateur à anonymisé
						updatedPerson = synchroUser.pseudonymiseUser(ctx, person, personByLogin, uid, userid, email, mapAttributes);
						sStatus = "USER_PSEUDONYMISED";
					} else {
						
						//Verifier si l'utilisateur existe par son email
						X3DENOISyncPerson personByEmail = null;							
						if(null != person) {
						} else {
							personByEmail = synchroUser.getPersonByEmail(ctx, email);
						}
							
						// Par defaut utilisateur Actif si rien
						if(null==logStatus) {
							// A request with neither state nor active counts as active, so the
							// default operation is updateUser.
							logStatus = 1;
						}
						
						switch (logStatus) {
							case 0:
								// Utilisateur en pending
								updatedPerson = synchroUser.createPendingUser(ctx, person, personByLogin, personByEmail, uid, email, mapAttributes, employee, role);
								sStatus = "USER_PENDING";
								break;
							case 1:
								// Utilisateur actif
								updatedPerson = synchroUser.updateUser(ctx, person, personByLogin, personByEmail, uid, userid, email, mapAttributes, company, role, employee, roleCusto, casual, prefUser);
								sStatus = "USER_UPDATED";
								break;
							case 2:
								// Utilisateur dissactivé
								updatedPerson = synchroUser.disactivateUser(ctx, person, personByLogin, personByEmail, uid, userid, email, mapAttributes);
								sStatus = "USER_DISACTIVATED";
								break;
							case 3:
								// Utilisateur supprimé
								if (userid.equalsIgnoreCase(email) ){
									// Le user est encore en pending
									updatedPerson = synchroUser.removePendingUser(ctx, person, personByLogin, personByEmail, uid, userid, email, mapAttributes, employee, role);
								} else {
									// Le user est actif
									updatedPerson = synchroUser.removeUser(ctx, person, personByLogin, personByEmail, uid, userid, email, mapAttributes);
								}
								sStatus = "USER_REMOVED";
								break;
							// An unknown state is not thrown: it gets code 2 with a descriptive
							// msg, and the transaction, with no change made, is still committed.
							default:
								sStatus = "User "+ userid +" not created : state "+logStatus+" is not valid";
								code = 2;
								break;
						}
					}
					
					// A null result means nothing was changed, e.g. state 1 with updateUser
					// returning null reports USER_NOT_CHANGED instead of USER_UPDATED; code 2
					// keeps its invalid-state message.
					if(null!= updatedPerson) {
						updatedPerson.close(ctx);	
					} else if (code == 0) {
						sStatus =	"USER_NOT_CHANGED";
					}
					
					// Commit time and the total time since the lookup started are logged
					// separately.
					long commitDate = System.currentTimeMillis();
					ctx.commit();
					long endDate = System.currentTimeMillis();
					
					_log.info("doSynchroUser Commit OK in {}ms.", endDate-commitDate);
							
					_log.info("doSynchroUser total {}ms.", endDate-startDate);
					
					userResultBuilder.add("code", code);
					userResultBuilder.add("msg", sStatus);
					
				} catch (Exception e) {	
					_log.error("Exception in doSynchroUser for user "+ userid, e);
					// A failure rolls back only this user's transaction and records the message
					// with code 1; the loop then continues with the next user.
					if (ctx.isTransactionActive()) {
						ctx.abort(); 
					}
					userResultBuilder.add("msg", "Exception in doSynchroUser: "+e.getMessage());
					userResultBuilder.add("code", 1);
				} finally {
					// Ajout du resultat dans le tableau
					userResultArrayBuilder.add(userResultBuilder);					
				}
			} // For users
			
			// Ajout de tous les resultats dans le resultBuilder
			resultBuilder.add("users",userResultArrayBuilder);
			// The context is closed only after the whole batch; per-user exceptions are caught
			// inside the loop and never skip this step.
			shutdownContext(ctx);
		} catch (Exception e) {
			// Errors outside the per-user handling, such as unreadable JSON or a missing platform
			// key, give HTTP 200 with top-level code 1 and the exception message.
			_log.error("Exception in createUser",e);
			resultBuilder.add("msg", "Exception in doSynchroUser: "+e.getMessage());
			resultBuilder.add("code", 1);
		}	
		
		_log.exit();
		return Response.ok(resultBuilder.build().toString(), MediaType.APPLICATION_JSON_TYPE).build();		
	}
	
	/**
	 * Returns the synchronisation implementation for the given mode; it is called once per request
	 * in doSynchroFirstUser and once per user in doSynchroUser.
	 */
	protected abstract X3DENOISynchroUser getSynchroUserByService(boolean isOnPremise);

}
