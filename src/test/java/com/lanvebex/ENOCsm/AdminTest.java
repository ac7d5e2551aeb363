/*
 * Integration tests that drive the admin REST endpoints through Platform, a client logged in as a
 * given user. They check both the JSON answers and the effect on what other users see. Each test
 * opens its own admin session and creates spaces with distinct titles, and that data stays on the
 * platform. The config test sets its flag back to false at the end. Users bob, carol, dave and
 * alice must exist, and bob must be the only person matching the filter "jone".
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * A platform administrator lists every space, creates one for an owner, edits it or
 * hands it over, adds members, searches people and grants the creation right, lists a person's
 * security contexts and switches the platform flags.
 */
class AdminTest {

	private static final String A = "/resources/enocsmrest/admin";

	private static Platform admin() throws Exception {
		Platform admin = new Platform("admin", "admin");
		admin.session("enocsmrest");
		return admin;
	}

	/**
	 * Builds the creation body by string concatenation, asserts status 200 while showing the body
	 * on failure, and returns the created space.
	 */
	private static JsonObject create(Platform admin, String title, String owner) throws Exception {
		HttpResponse<String> response = admin.call("POST", A + "/collabspaces", "{\"title\":\"" + title
				+ "\",\"description\":\"\",\"family\":{\"value\":\"standardteam\"},\"visibility\":{\"value\":\"public\"},\"owner\":{\"login\":\"" + owner + "\"}}");
		assertEquals(200, response.statusCode(), response.body());
		return (JsonObject) Platform.json(response);
	}

	@Test
	void createForAnOwnerAndListAllSpaces() throws Exception {
		Platform admin = admin();
		assertEquals("bob", create(admin, "Andromeda", "bob").getJsonObject("owner").getString("login"));
		// A space without an owner is refused with 412, the INVALID_PARAMETER status.
		assertEquals(412, admin.call("POST", A + "/collabspaces", "{\"title\":\"Andromeda2\",\"family\":{\"value\":\"standardteam\"},\"visibility\":{\"value\":\"public\"}}").statusCode());

		// The filter matches case-insensitively, and with fields=title the answer also carries the
		// name; the exact list means no other space may match "androm".
		JsonObject all = (JsonObject) Platform.json(admin.call("GET", A + "/collabspaces?limit=10&page=0&filter=androm&fields=title", null));
		assertEquals("[{\"title\":\"Andromeda\",\"name\":\"Andromeda\"}]", all.getJsonArray("items").toString());
		all = (JsonObject) Platform.json(admin.call("GET", A + "/collabspaces?fields=title", null));
		// Without limit and page every space comes back, so the item count equals csTotal.
		assertEquals(all.getJsonArray("items").size(), all.getInt("csTotal"));
		assertEquals(402, new Platform("alice", "alice").call("GET", A + "/collabspaces", null).statusCode());
	}

	@Test
	void editOrHandOverASpace() throws Exception {
		Platform admin = admin();
		create(admin, "Cassiopeia", "bob");
		JsonObject edited = (JsonObject) Platform.json(admin.call("PUT", A + "/collabspaces/Cassiopeia", "{\"owner\":{\"login\":\"carol\"},\"title\":\"Cassiopeia X\",\"visibility\":{\"value\":\"private\"}}"));
		assertEquals("carol", edited.getJsonObject("owner").getString("login"));
		assertEquals("Cassiopeia X", edited.getString("title"));
		// The lowercase "private" that was sent comes back as "Private".
		assertEquals("Private", edited.getJsonObject("visibility").getString("value"));
		// without an owner the administrator needs to administer the space itself
		assertEquals(500, admin.call("PUT", A + "/collabspaces/Cassiopeia", "{\"title\":\"Cassiopeia Y\"}").statusCode());
	}

	@Test
	void addMembersToAnySpace() throws Exception {
		Platform admin = admin();
		create(admin, "Perseus", "bob");
		// Role values sent in lowercase come back capitalized, as "leader" becomes "Leader" below.
		HttpResponse<String> added = admin.call("POST", A + "/collabspaces/Perseus/allmembers", "{\"type\":\"Person\",\"id\":\"dave\",\"role\":{\"value\":\"leader\",\"admin\":true}}");
		assertEquals(200, added.statusCode(), added.body());
		assertEquals("Leader", ((JsonObject) Platform.json(added)).getJsonObject("role").getString("value"));
		// A batch that succeeds answers with an empty JSON object.
		assertEquals("{}", admin.call("POST", A + "/collabspaces/Perseus/allmembers/batch", "[{\"type\":\"Person\",\"id\":\"carol\",\"role\":{\"value\":\"reader\",\"admin\":false}}]").body());

		// The owner, not the admin, reads the member list, which shows that both additions took
		// effect.
		String members = new Platform("bob", "bob").call("GET", "/resources/enocsmrest/collabspaces/Perseus/allmembers", null).body();
		assertTrue(members.contains("\"login\":\"dave\"") && members.contains("\"login\":\"carol\""), members);
	}

	@Test
	void searchPeopleAndGrantOrRevokeTheCreationRight() throws Exception {
		Platform admin = admin();
		JsonObject found = (JsonObject) Platform.json(admin.call("GET", A + "/peoples?filter=jone&limit=10&page=0&sort=alabel", null));
		assertEquals(1, found.getInt("total"));
		assertEquals("bob", found.getJsonArray("peoples").getJsonObject(0).getString("login"));
		// bob starts without the creation right, and the test ends by revoking it again.
		assertFalse(found.getJsonArray("peoples").getJsonObject(0).getBoolean("createcs"));

		assertTrue(((JsonObject) Platform.json(admin.call("PUT", A + "/peoples/bob", "{\"createcs\":true}"))).getBoolean("createcs"));
		// A new session is read after each change, and its body lists "add.collabspaces" only
		// while createcs is true.
		Platform bob = new Platform("bob", "bob");
		assertTrue(bob.session("enocsmrest").body().contains("\"add.collabspaces\""));
		assertFalse(((JsonObject) Platform.json(admin.call("PUT", A + "/peoples/bob", "{\"createcs\":false}"))).getBoolean("createcs"));
		assertFalse(bob.session("enocsmrest").body().contains("\"add.collabspaces\""));
		// A body without createcs is rejected with 500.
		assertEquals(500, admin.call("PUT", A + "/peoples/bob", "{}").statusCode());
	}

	@Test
	void listAPersonsSecurityContexts() throws Exception {
		Platform admin = admin();
		create(admin, "Lacerta", "dave");
		// Creating Lacerta for dave gives him a project leader context on it, listed with role
		// name "Leader" and value "VPLMProjectLeader".
		JsonArray contexts = (JsonArray) Platform.json(admin.call("GET", A + "/peoples/dave/credentials?sort=arole", null));
		assertTrue(contexts.toString().contains("{\"name\":\"VPLMProjectLeader.Lanvebex.Lacerta\",\"project\":{\"name\":\"Lacerta\",\"value\":\"Lacerta\"},"
				+ "\"company\":{\"name\":\"Lanvebex\",\"value\":\"Lanvebex\"},\"role\":{\"name\":\"Leader\",\"value\":\"VPLMProjectLeader\"}}"), contexts.toString());
	}

	@Test
	void readAndSwitchThePlatformFlags() throws Exception {
		Platform admin = admin();
		// The flag is expected to be off before the test, and the last call turns it off again.
		assertFalse(((JsonObject) Platform.json(admin.call("GET", A + "/config", null))).getBoolean("hasreaderrole"));
		// The string "TRUE" is accepted and makes the Reader role appear in a new session, while
		// the number 1 below is refused with 500.
		JsonObject changed = (JsonObject) Platform.json(admin.call("PUT", A + "/config", "{\"hasreaderrole\":\"TRUE\"}"));
		assertTrue(changed.getBoolean("hasreaderrole"));
		assertTrue(new Platform("alice", "alice").session("enocsmrest").body().contains("\"Reader\""));
		assertEquals(500, admin.call("PUT", A + "/config", "{\"hasreaderrole\":1}").statusCode());
		admin.call("PUT", A + "/config", "{\"hasreaderrole\":false}");
		assertFalse(new Platform("alice", "alice").session("enocsmrest").body().contains("\"Reader\""));
	}
}
