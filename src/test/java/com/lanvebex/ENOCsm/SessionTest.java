/*
 * Opens sessions as different users and checks what the reply carries: the CSRF token, in both
 * header and body, and the caller's rights, admin status and offered roles. A wrong password gets
 * 401, and a write without the token 403.
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Open a session, get the CSRF token and the caller's capabilities.
 */
class SessionTest {

	@Test
	void sessionGivesTokenAndTheCallersRights() throws Exception {
		Platform alice = new Platform("alice", "alice");
		HttpResponse<String> response = alice.session("enocsmrest");
		assertEquals(200, response.statusCode());
		JsonObject session = (JsonObject) Platform.json(response);
		// The body's token must equal the header value that Platform.session stores.
		assertEquals(response.headers().firstValue("X-DS-CSRFTOKEN").get(), session.getString("csrftoken"));
		assertTrue(session.getBoolean("isinnovation"));
		// alice may create spaces and set their visibility, but is not an administrator.
		assertEquals("[\"add.collabspaces\",\"add.collabspaces.visibility\"]", session.getJsonArray("actions").toString());
		assertFalse(session.getBoolean("isadmin"));
		assertEquals("[\"Author\",\"Contributor\",\"LeaderOwner\"]", session.getJsonArray("availableRoles").toString());

		JsonObject bob = (JsonObject) Platform.json(new Platform("bob", "bob").session("restmove"));
		// In the restmove application bob is offered only the visibility action.
		assertEquals("[\"add.collabspaces.visibility\"]", bob.getJsonArray("actions").toString());
		assertTrue(((JsonObject) Platform.json(new Platform("admin", "admin").session("enocsmrest"))).getBoolean("isadmin"));
	}

	@Test
	void wrongPasswordIsRefusedAndAWriteNeedsTheToken() throws Exception {
		assertEquals(401, new Platform("alice", "nope").session("enocsmrest").statusCode());
		Platform alice = new Platform("alice", "alice");
		// With no session() call the token header is empty, so the POST gets 403.
		assertEquals(403, alice.call("POST", "/resources/enocsmrest/collabspaces", "{}").statusCode());
	}
}
