/*
 * Checks the user provisioning endpoints, which callers reach without a session, proving
 * themselves only by a lowercase hex SHA-1 hash in a header. The ticket endpoints create one first
 * user from a form body, with the salt hashed together with the login. The synchro endpoints take
 * a JSON list of users, hash the salt or secret with the whole body, and answer one code and
 * message per user. Old ENOCsm paths and newer synchro paths are used for the same operations.
 * Whether a user then exists is checked by opening a session, usually with an empty password.
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonObject;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/**
 * The first user of a tenant, and the bulk synchronisation of users, old and new service.
 */
class UserSynchronizationTest {

	/**
	 * One role entry shared by the users; its customer id is set, unlike the on-premise case.
	 */
	private static final String ROLES = "[{\"id\":\"IFW\",\"customerid\":\"C1\",\"casual\":false}]";

	/**
	 * Credentials that mean nothing here; these endpoints go by the hash header, and no session is
	 * opened, so no CSRF token is sent.
	 */
	private final Platform _caller = new Platform("nobody", "");

	/**
	 * The field initializer runs the Platform constructor, which throws Exception, so the class
	 * needs a constructor declaring it.
	 */
	UserSynchronizationTest() throws Exception {
	}

	private static String form(String... fields) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		return form.toString();
	}

	/** The hash that a caller sends: hexadecimal SHA-1 of the salt or secret followed by the data. */
	private static String hash(String salt, String data) throws Exception {
		// HexFormat.of() writes two lowercase digits per byte, so a SHA-1 hash is 40 characters.
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA1").digest((salt + data).getBytes()));
	}

	/**
	 * Answers only the status of opening a session: 200 when the sign-in is accepted, 401
	 * otherwise.
	 */
	private static int signIn(String login, String password) throws Exception {
		return new Platform(login, password).session("enocsmrest").statusCode();
	}

	@Test
	void firstUserIsCreatedOnceAndCanSignIn() throws Exception {
		String ticket = form("id", "tina", "firstname", "Tina", "lastname", "Toth", "platform", "R1", "email", "tina@example.com", "uid", "U-T", "roles", ROLES);
		String[] headers = { "Content-Type", "application/x-www-form-urlencoded", "X-3DCOMPASS-DRIVE", "any" };
		// A header value that is not the expected hash gets 401.
		assertEquals(401, _caller.call("POST", "/resources/ENOCsm/3ddriveusr/ticket", ticket, headers).statusCode());
		// The ticket hash covers only the login, not the form body.
		headers[3] = hash("<HASH_SALT>", "tina");
		assertEquals("{\"code\":0,\"msg\":\"USER_CREATED\"}", _caller.call("POST", "/resources/ENOCsm/3ddriveusr/ticket", ticket, headers).body());
		// Repeating the same ticket is reported with code 0 as already created, not as an error.
		assertEquals("{\"code\":0,\"msg\":\"USER_ALREADY_CREATED\"}", _caller.call("POST", "/resources/ENOCsm/3ddriveusr/ticket", ticket, headers).body());
		// on premise a customer id may be empty
		headers[3] = hash("<HASH_SALT>", "ned");
		assertEquals("{\"code\":0,\"msg\":\"USER_CREATED\"}", _caller.call("POST", "/resources/ENOCsm/3ddriveusr/ticket",
				form("id", "ned", "firstname", "Ned", "lastname", "Nash", "email", "ned@example.com", "uid", "U-N", "roles", "[{\"id\":\"IFW\",\"customerid\":\"\",\"casual\":false}]"), headers).body());
		JsonObject session = (JsonObject) Platform.json(new Platform("tina", "").session("enocsmrest"));
		// The first user of the tenant is made an administrator.
		assertTrue(session.getBoolean("isadmin"));

		// This form lacks email and uid and reuses ned's hash; the answer is code 1 with an
		// Invalid parameter message rather than a 401.
		assertEquals("{\"code\":1,\"msg\":\"Exception in doSynchroFirstUser: Invalid parameter\"}",
				_caller.call("POST", "/resources/synchro/space/usr/ticket", form("id", "tom", "firstname", "Tom", "lastname", "Toth", "roles", ROLES), headers).body());
	}

	@Test
	void usersAreCreatedMadePendingActivatedAndDeactivated() throws Exception {
		// uma has full details, the next entry only an email with state 0, and val lacks the role
		// and status fields that uma carries.
		String body = "{\"platform\":\"R1\",\"users\":["
				+ "{\"id\":\"uma\",\"uid\":\"U-U\",\"firstname\":\"Uma\",\"lastname\":\"Ueda\",\"email\":\"uma@example.com\",\"state\":1,\"role\":0,\"status\":\"employee\",\"company\":\"Lanvebex\",\"roles\":" + ROLES + "},"
				+ "{\"id\":\"v@example.com\",\"email\":\"v@example.com\",\"state\":0},"
				+ "{\"id\":\"val\",\"uid\":\"U-V\",\"firstname\":\"Val\",\"lastname\":\"Vos\",\"email\":\"val@example.com\",\"state\":1,\"company\":\"Lanvebex\",\"roles\":" + ROLES + "}]}";
		// Results come back per user in request order, so val's failure leaves the other two
		// applied, one of them pending.
		assertEquals("{\"users\":[{\"id\":\"uma\",\"code\":0,\"msg\":\"USER_UPDATED\"},{\"id\":\"v@example.com\",\"code\":0,\"msg\":\"USER_PENDING\"},"
				+ "{\"id\":\"val\",\"code\":1,\"msg\":\"Exception in doSynchroUser: Missing mandatory parameters for create full user : internal,role\"}]}",
				_caller.call("POST", "/resources/synchro/space/usr/synchro", body, "X-3DCOMPASS", hash("<HASH_SALT>", body)).body());
		assertEquals(200, signIn("uma", ""));
		// The pending user cannot sign in.
		assertEquals(401, signIn("v@example.com", ""));

		// vic takes over the pending entry's email, and state 2 on uma deactivates her.
		body = "{\"platform\":\"R1\",\"users\":["
				+ "{\"id\":\"vic\",\"uid\":\"U-W\",\"firstname\":\"Vic\",\"lastname\":\"Vos\",\"email\":\"v@example.com\",\"state\":1,\"role\":0,\"status\":\"employee\",\"company\":\"Lanvebex\",\"roles\":" + ROLES + "},"
				+ "{\"id\":\"uma\",\"uid\":\"U-U\",\"email\":\"uma@example.com\",\"state\":2}]}";
		assertEquals("{\"users\":[{\"id\":\"vic\",\"code\":0,\"msg\":\"USER_UPDATED\"},{\"id\":\"uma\",\"code\":0,\"msg\":\"USER_DISACTIVATED\"}]}",
				_caller.call("POST", "/resources/ENOCsm/usermgmt/synchro", body, "X-3DCOMPASS", hash("<HASH_SALT>", body)).body());
		assertEquals(401, signIn("vic", "vic"));
		assertEquals(401, signIn("uma", ""));
		// Without the hash header, or with a wrong value, the call answers 401.
		assertEquals(401, _caller.call("POST", "/resources/ENOCsm/usermgmt/synchro", body).statusCode());
		assertEquals(401, _caller.call("POST", "/resources/ENOCsm/usermgmt/synchro", body, "X-3DCOMPASS", "any").statusCode());
		// State 3 removes the user; only id and uid are sent.
		body = "{\"platform\":\"R1\",\"users\":[{\"id\":\"vic\",\"uid\":\"U-W\",\"state\":3}]}";
		assertEquals("{\"users\":[{\"id\":\"vic\",\"code\":0,\"msg\":\"USER_REMOVED\"}]}",
				_caller.call("POST", "/resources/ENOCsm/usermgmt/synchro", body, "X-3DCOMPASS", hash("<HASH_SALT>", body)).body());

		// Fields shared by two entries with the same id; the second, marked anonymised, is
		// answered as pseudonymised.
		String xia = "\"id\":\"xia\",\"uid\":\"U-Y\",\"state\":1,\"role\":0,\"status\":\"employee\",\"company\":\"Lanvebex\",\"roles\":" + ROLES;
		body = "{\"platform\":\"R1\",\"users\":[{" + xia + ",\"firstname\":\"Xia\",\"lastname\":\"Xu\",\"email\":\"xia@example.com\"},"
				+ "{" + xia + ",\"firstname\":\"P1\",\"lastname\":\"P1\",\"email\":\"p1@example.com\",\"anonymised\":\"1\"}]}";
		assertEquals("{\"users\":[{\"id\":\"xia\",\"code\":0,\"msg\":\"USER_UPDATED\"},{\"id\":\"xia\",\"code\":0,\"msg\":\"USER_PSEUDONYMISED\"}]}",
				_caller.call("POST", "/resources/synchro/space/usr/synchro", body, "X-3DCOMPASS", hash("<HASH_SALT>", body)).body());
	}

	@Test
	void newServiceTakesOnlyTheHashOfItsSecretAndBody() throws Exception {
		String body = "{\"platform\":\"R1\",\"users\":[{\"id\":\"wes\",\"uid\":\"U-X\",\"firstname\":\"Wes\",\"lastname\":\"Wu\",\"email\":\"wes@example.com\",\"state\":1,\"role\":0,\"status\":\"employee\",\"company\":\"Lanvebex\",\"roles\":" + ROLES + "}]}";
		// This service hashes with the secret key instead of the salt.
		String hash = hash("<HASH_SECRET_KEY>", body);
		// Dropping the first hex digit breaks the hash, so the call is refused and wes cannot sign
		// in yet.
		HttpResponse<String> refused = _caller.call("POST", "/resources/synchro/xbyme/usr/synchro", body, "X-3DCOMPASS", hash.substring(1));
		assertEquals(401, refused.statusCode());
		assertEquals(401, signIn("wes", ""));
		// The same body with the full hash on the 3dbymeusr path creates wes.
		assertEquals("{\"users\":[{\"id\":\"wes\",\"code\":0,\"msg\":\"USER_UPDATED\"}]}",
				_caller.call("POST", "/resources/ENOCsm/3dbymeusr/synchro", body, "X-3DCOMPASS", hash).body());
		assertEquals(200, signIn("wes", ""));

		String ticket = form("id", "yan", "firstname", "Yan", "lastname", "Yu", "email", "yan@example.com", "uid", "U-Z", "roles", ROLES);
		// A ticket hashed with the salt is refused here, while the secret-key hash creates the
		// user through the xbyme path.
		String[] headers = { "Content-Type", "application/x-www-form-urlencoded", "X-3DCOMPASS-EV6", hash("<HASH_SALT>", "yan") };
		assertEquals(401, _caller.call("POST", "/resources/ENOCsm/3dbymeusr/ticket", ticket, headers).statusCode());
		headers[3] = hash("<HASH_SECRET_KEY>", "yan");
		assertEquals("{\"code\":0,\"msg\":\"USER_CREATED\"}", _caller.call("POST", "/resources/synchro/xbyme/usr/ticket", ticket, headers).body());
	}
}
