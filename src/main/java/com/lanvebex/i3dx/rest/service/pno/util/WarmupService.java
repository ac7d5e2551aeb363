/*
 * Serves GET /warmup, which logs into the platform and creates one person inside a transaction
 * that is then aborted, so the creation runs but nothing is kept. warmup calls authenticate, which
 * builds a Context from environment settings and connects it. authenticate uses a fixed service
 * account when no user id is given, and otherwise decrypts the supplied password through decrypt
 * and generateKey. warmup then starts a transaction, creates the person, aborts and shuts down. It
 * answers 200 on success, 500 with the exception text if that work fails, and 401 when no context
 * could be built.
 */
package com.lanvebex.i3dx.rest.service.pno.util;

import com.lanvebex.ENOCsm.ENOCSUserSynchronization;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.jsystem.traces.CATIMonitor;
import com.matrixone.jsystem.traces.CATMonitorManager;
import com.matrixone.vplm.posmodel.VPLMSecurityContext;

import java.security.Key;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;
import javax.xml.bind.DatatypeConverter;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Warmup class.
 * Contains a single REST method used for the warmup.
 */
@Path("/")
public class WarmupService extends RestService 
{	
	/** Enoca Monitor */
	private static CATIMonitor _monitor = CATMonitorManager.get("WarmupService");
	
	/** Encryption algorithm */
	private static final String ENCRYPTION_ALGORITHM = "AES";

	/** 3dx encryption key */
	private static final String ENCRYPTION_KEY = "<ENCRYPTION_KEY>";

	/**
	 * Method used to create a user context
	 * @param request the HTTP request
	 * @param userName the user name
	 * @param password the encrypted password
	 * @param securityCtx the user security context
	 * @param tenant the user tenant
	 * @return the connected context
	 * @throws Exception if the connection fails
	 */
	private Context authenticate(HttpServletRequest request, String userName, String password, String securityCtx, String tenant)
		throws Exception
	{
		_monitor.traceText("authenticate");
		_monitor.traceText("authenticate: User name = [" + userName + "]");
		_monitor.traceText("authenticate: Security context = [" + securityCtx + "]");
		_monitor.traceText("authenticate: Tenant = [" + tenant + "]");				
		
		// connected becomes true only after connect() returns, so the catch block shuts down only
		// a context that actually connected.
		Context vc = null;
		boolean connected = false;
		try
		{
			String odtEnoviaServer = System.getenv("ODTEnoviaServer");
			if (null == odtEnoviaServer || odtEnoviaServer.equals(""))
			{
				vc = new Context("");
			}
			else
			{
				_monitor.traceText("In ODT Mode.");				
				String docker = System.getenv("ODTEnoviaRootURI");
				String protocol = "http://";
				String fullurl = protocol + odtEnoviaServer + "/" + docker;
				vc = new Context(fullurl);
			}
		
			String user = "";
			String pwd = "";
		
			// warmup defaults userid to "", so userName is not null here; an empty name selects
			// the service account and ignores the password parameter.
			if (userName.equals(""))
			{
				user = "ENOVIA_CLOUD";
				pwd = "<SERVICE_PASSWORD>";
			}
			else
			{
				user = userName;
				pwd = decrypt(password, ENCRYPTION_KEY);
			}
			
			// A non-empty tenant is appended after "@@", so user "jdoe" with tenant "T1" logs in
			// as "jdoe@@T1".
			if (tenant!=null && !tenant.equals(""))
			{
				user = user + "@@" + tenant;
			}
			
			_monitor.traceText("authenticate: User name = [" + user + "]");				
		
			vc.setUser(user);
			vc.setPassword(pwd);
		
			// A given security context is set as the role before connecting, prefixed "ctx::"; a
			// null value would throw here, which the "" default from warmup avoids.
			if (securityCtx.length() != 0)
			{
				vc.setRole("ctx::" + securityCtx);
			}
			
			vc.setLocale(new Locale("en", "US"));
			vc.setApplication("VPLM");
			vc.connect();
			connected = true;
		
			// With no context given, the role is resolved only after connect, since both lookups
			// take the connected Context; an empty preferred context falls back to
			// VPLMAdmin.<company>.Default.
			if (securityCtx.length() == 0)
			{
				String tmpRole = VPLMSecurityContext.getPreferredSecurityContext(vc, vc.getUser());
				if (tmpRole.equals(""))
				{
					String company = PropertyUtil.getSchemaProperty(vc, "role_CompanyName");
					tmpRole = "VPLMAdmin." + company + ".Default";
				}
			
				_monitor.traceText("warmup: Using security context: [" + tmpRole + "]");
				vc.resetRole("ctx::" + tmpRole);
			}
		}
		catch (Exception e)
		{
			_monitor.traceException("authenticate: Error during authentication", e);
			System.err.println("Error during authentication: " + e.getMessage());
			e.printStackTrace(System.err);
			if (connected)
			{
				try
				{
					vc.shutdown();
				}
				catch (Exception e2)
				{
					_monitor.traceException("authenticate: Error during shutdown", e2);
				}
			}
			// After cleanup the exception is rethrown, so a context that failed partway is never
			// returned.
			throw e;
		}
		return vc;
	}

	/**
	 * Decrypt the password
	 * @param pwdToDecrypt the password to decrypte
	 * @param key the encryption key
	 * @return the decrypted password
	 * @throws Exception if decryption fails
	 */
	private String decrypt(String pwdToDecrypt, String key)
			throws Exception
	{
		// The key is built from the key string's bytes in the platform default charset, and must
		// come to 16, 24 or 32 bytes or init throws. The input is Base64 text, and the decrypted
		// bytes are turned back into a String with the default charset.
		Key aesKey = generateKey(key);
		Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, aesKey);
		byte[] decodedValue = DatatypeConverter.parseBase64Binary(pwdToDecrypt);
		byte[] decryptedBytes = cipher.doFinal(decodedValue);
		String decryptedValue = new String(decryptedBytes);
		return decryptedValue;
	}
	
	/**
	 * Generate the key used to encrypte/decrypte the password
	 * @param keyToAES the AES key
	 * @return the key
	 * @throws Exception if the key cannot be built
	 */
	private Key generateKey(String keyToAES)
			throws Exception
	{
		Key key = new SecretKeySpec(keyToAES.getBytes(), ENCRYPTION_ALGORITHM);
		return key;
	} 

    /**
     * Every query parameter defaults to "", so authenticate never receives null from this
     * endpoint.
     */
    @GET
    @Path("/warmup")
    public Response warmup(@jakarta.ws.rs.core.Context HttpServletRequest request,
    		@DefaultValue("") @QueryParam("userid") String userName,
    		@DefaultValue("") @QueryParam("pwd") String password,
    		@DefaultValue("") @QueryParam("ctx") String securityCtx,
    		@DefaultValue("") @QueryParam("serverId") String serverId,
    		@DefaultValue("") @QueryParam("tenant") String tenant)
    {
		_monitor.traceText("warmup");

		Response response = null;
    	
    	Context vc = null;
    	try
    	{
    		vc = authenticate(request, userName, password, securityCtx, tenant);
    	}
    	catch (Exception e)
    	{
    		// An authentication failure is only traced; vc stays null and the request ends with
    		// 401 below.
    		_monitor.traceException("warmup: Error during second authentication", e);
    	}
    	
		_monitor.traceText("warmup: Context=" + vc);

    	if (vc != null)
    	{
    		_monitor.traceText("warmup: Context user = [" + vc.getUser() + "]");
    		
    		try
    		{
    			vc.start(true);
    			_monitor.traceText("warmup: Transaction started");
            
    			// Create a temporary user; the transaction is aborted afterwards
    			String warmupUserName = "WarmupUser_" + Long.toString(System.currentTimeMillis());
    			// The millisecond timestamp suffix gives each call its own name, e.g.
    			// WarmupUser_1234567890123.
    			_monitor.traceText("warmup: User name = [" + warmupUserName + "]");
            
    			String company = "IFW";
    			String email = "warmup@mail.example";
    			String firstName = "Warm";
    			String lastName = "Starter";
    			Map<String, String> attributes = new HashMap<String, String>();
    			attributes.put(Person.ATTRIBUTE_EMAIL_ADDRESS, email);
    			attributes.put(Person.ATTRIBUTE_FIRST_NAME, firstName);
    			attributes.put(Person.ATTRIBUTE_LAST_NAME, lastName);
    			// The company list is keyed by the context's own tenant, with the single company
    			// "IFW".
    			new ENOCSUserSynchronization(vc).createPersonOnStorage(warmupUserName, attributes, "", 0, 1, 
    			1, Collections.singletonMap(vc.getTenant(), new StringList(company)), null, null);
					
    			// Aborting discards the created person; if abort or shutdown throws, the catch
    			// block tries abort and shutdown again.
    			vc.abort();
    			_monitor.traceText("warmup: Transaction aborted");
            
    			vc.shutdown();
            
    			response = Response.ok().build();
    		}
    		catch (Exception e)
    		{
    			_monitor.traceException("warmup: Error during warmup", e);

    			System.err.println("Error during warmup: " + e.getMessage());
    			e.printStackTrace(System.err);

    			// Abort and shutdown each sit in their own try, so a failed abort still lets
    			// shutdown run.
    			try
    			{
    				vc.abort();
    				_monitor.traceText("warmup: Transaction aborted");
    			}
    			catch (Exception e2)
    			{
    				_monitor.traceException("warmup: Error during abort", e2);
    			}
    			try
    			{
            
    				vc.shutdown();
    			}
    			catch (Exception e2)
    			{
    				_monitor.traceException("warmup: Error during shutdown", e2);
    			}
    			
    			// The 500 response body carries the exception's toString text.
    			response = Response.serverError().entity(e.toString()).build();
    		}
    	}
    	else
    	{
    		// No context means authentication failed, which is reported as 401.
    		response = Response.status(401).build();
    	}

    	_monitor.traceText("warmup: Response =[" + response + "]");
    	return response;
    }
}
