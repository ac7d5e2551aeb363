/*
 * Drives the collaborative-space REST endpoints end to end through Platform callers signed in with
 * HTTP Basic. A caller that calls session() also sends that application's CSRF token. The static
 * create helper posts a private space, and the other test classes reuse it, so its request shape
 * and its 200 check are shared preconditions. All callers talk to one launcher, so spaces, owners
 * and configuration set by one call are what later calls read back, even across tests. Refusals of
 * the space rules surface as status 500 rather than a 4xx code.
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
 * Collaborative spaces listed, created, read, edited, previewed, counted,
 * deleted, the personal space and the legacy creation.
 */
class CollabspaceTest {

	/**
	 * Base path of the REST application; each call appends the resource path to it.
	 */
	private static final String E = "/resources/enocsmrest";

	/**
	 * Posts a space with a fixed description, family and private visibility, asserts 200 (showing
	 * the body on failure) and returns the parsed reply; the title is spliced into the JSON text
	 * as is, so it must hold no quote or backslash.
	 */
	static JsonObject create(Platform user, String title) throws Exception {
		HttpResponse<String> response = user.call("POST", E + "/collabspaces", "{\"title\":\"" + title
				+ "\",\"description\":\"first\",\"family\":{\"value\":\"designteam\"},\"visibility\":{\"value\":\"private\"}}");
		assertEquals(200, response.statusCode(), response.body());
		return (JsonObject) Platform.json(response);
	}

	@Test
	void createListReadEditAndDelete() throws Exception {
		Platform alice = new Platform("alice", "alice");
		// Opening the session stores the CSRF token; SessionTest shows a write without it is
		// refused with 403.
		alice.session("enocsmrest");
		JsonObject created = create(alice, "Orion");
		assertEquals("Orion", created.getString("name"));
		// The reply lists the actions the caller may take on the new space, and the creator must
		// be offered delete.
		assertTrue(created.getJsonArray("actions").toString().contains("delete"));
		create(alice, "Lyra");

		// The filter "lyr" matches Lyra but not Orion, and fields=title trims each item to the
		// title, with the name still included as the expected JSON shows.
		JsonObject page = (JsonObject) Platform.json(alice.call("GET", E + "/collabspaces?limit=10&page=0&filter=lyr&fields=title", null));
		assertEquals("[{\"title\":\"Lyra\",\"name\":\"Lyra\"}]", page.getJsonArray("items").toString());
		JsonObject read = (JsonObject) Platform.json(alice.call("GET", E + "/collabspaces/Orion?fields=title,owner", null));
		assertEquals("alice", read.getJsonObject("owner").getString("login"));

		// A PUT answers the edited space; the lower-case visibility "protected" comes back
		// capitalised.
		JsonObject edited = (JsonObject) Platform.json(alice.call("PUT", E + "/collabspaces/Orion", "{\"title\":\"Orion 2\",\"description\":\"updated\",\"visibility\":{\"value\":\"protected\"}}"));
		assertEquals("Orion 2", edited.getString("title"));
		assertEquals("updated", edited.getString("description"));
		assertEquals("Protected", edited.getJsonObject("visibility").getString("value"));
		// a Turkish session upper-cases "private" with a dotted I
		JsonObject turkish = (JsonObject) Platform.json(alice.call("PUT", E + "/collabspaces/Orion", "{\"visibility\":{\"value\":\"private\"}}", "Accept-Language", "tr-TR"));
		// The expected plain "Private" must hold whatever locale the request names.
		assertEquals("Private", turkish.getJsonObject("visibility").getString("value"));
		assertFalse(((JsonObject) Platform.json(alice.call("GET", E + "/collabspaces/Orion?fields=modified", null))).getString("modified").isEmpty());

		// With only the creator in it, the space has one member, who is also its one
		// administrator.
		JsonObject analytics = (JsonObject) Platform.json(alice.call("GET", E + "/collabspaces/Orion/analytics", null));
		assertEquals(1, analytics.getInt("nbmembers"));
		assertEquals(1, analytics.getInt("admins"));
		// typesleft lists the object types a space still holds; it is empty here, while
		// DocumentsTest expects document and version types after a move.
		assertEquals("{\"types\":[]}", alice.call("GET", E + "/collabspaces/Orion/typesleft", null).body());
		// Previews follow the order of the ids, so index 1 is Lyra; a space without its own
		// thumbnail gets a default image path.
		JsonArray previews = (JsonArray) Platform.json(alice.call("GET", E + "/collabspaces/previews?ids=Orion,Lyra", null));
		assertEquals("Lyra", previews.getJsonObject(1).getString("id"));
		assertTrue(previews.getJsonObject(1).getString("thumbnail").endsWith("/webapps/W3DDrive/assets/Collab_Space_Thumbnail.png"));

		// Deleting answers an empty JSON object; afterwards Lyra is gone from the list and reading
		// it fails with 500.
		assertEquals("{}", alice.call("DELETE", E + "/collabspaces/Lyra", null).body());
		assertFalse(alice.call("GET", E + "/collabspaces", null).body().contains("\"Lyra\""));
		assertEquals(500, alice.call("GET", E + "/collabspaces/Lyra", null).statusCode());
	}

	/**
	 * Checks the naming and rights rules: a title with a dot and an empty title are refused, and a
	 * second login can neither create a space nor read the private Vega until ownership passes to
	 * it.
	 */
	@Test
	void rightsAndMistakesTheSpaceRulesCheck() throws Exception {
		Platform alice = new Platform("alice", "alice");
		alice.session("enocsmrest");
		create(alice, "Vega");
		assertEquals(500, alice.call("POST", E + "/collabspaces", "{\"title\":\"Bad.Name\",\"family\":{\"value\":\"designteam\"},\"visibility\":{\"value\":\"private\"}}").statusCode());
		assertEquals(500, alice.call("POST", E + "/collabspaces", "{\"title\":\"\",\"family\":{\"value\":\"designteam\"},\"visibility\":{\"value\":\"private\"}}").statusCode());

		Platform bob = new Platform("bob", "bob");
		bob.session("enocsmrest");
		assertEquals(500, bob.call("POST", E + "/collabspaces", "{\"title\":\"Deneb\",\"family\":{\"value\":\"designteam\"},\"visibility\":{\"value\":\"private\"}}").statusCode());
		assertEquals(500, bob.call("GET", E + "/collabspaces/Vega", null).statusCode());

		// the owner hands the space over: bob becomes owner, and may then edit it
		alice.call("PUT", E + "/collabspaces/Vega", "{\"owner\":{\"login\":\"bob\"}}");
		// As new owner, bob can read Vega and is offered edit.owner.
		JsonObject vega = (JsonObject) Platform.json(bob.call("GET", E + "/collabspaces/Vega?fields=owner,actions", null));
		assertEquals("bob", vega.getJsonObject("owner").getString("login"));
		assertTrue(vega.getJsonArray("actions").toString().contains("edit.owner"));
		// Owning Vega grants nothing on another space, so editing "Common Space" (the blank sent
		// as %20) is still refused.
		assertEquals(500, bob.call("PUT", E + "/collabspaces/Common%20Space", "{\"title\":\"Mine\"}").statusCode());
		Platform admin = new Platform("admin", "admin");
		// No session() call here; a GET needs no token, and embed=contexts on Default must still
		// answer 200.
		assertEquals(200, admin.call("GET", E + "/collabspaces/Default?embed=contexts", null).statusCode());
	}

	@Test
	void personalSpaceIsCreatedOnceWhenTheFlagIsOn() throws Exception {
		Platform carol = new Platform("carol", "carol");
		carol.session("enocsmrest");
		// 204 means no personal space is given; it stays 204 after the flag is turned on, until
		// one is POSTed.
		assertEquals(204, carol.call("GET", E + "/session/personalspace", null).statusCode());
		Platform admin = new Platform("admin", "admin");
		admin.session("enocsmrest");
		admin.call("PUT", E + "/admin/config", "{\"personalspaceavailable\":true}");
		assertEquals(204, carol.call("GET", E + "/session/personalspace", null).statusCode());
		JsonObject space = (JsonObject) Platform.json(carol.call("POST", E + "/session/personalspace", "{}"));
		assertEquals("Carol W personal space", space.getString("title"));
		assertTrue(space.getString("name").startsWith("carol_personal_space_"));
		// A second GET returns the space the POST created, not a new one.
		assertEquals(space.getString("name"), ((JsonObject) Platform.json(carol.call("GET", E + "/session/personalspace", null))).getString("name"));
		// Restores the flag for later tests, since the configuration outlives this test; an
		// earlier failing assertion skips it.
		admin.call("PUT", E + "/admin/config", "{\"personalspaceavailable\":false}");
	}

	@Test
	void legacyCreationNeedsThePlatformAdministrator() throws Exception {
		Platform admin = new Platform("admin", "admin");
		// The legacy endpoints take their arguments as query parameters; without a session both
		// still answer 200 for the admin, while a call with no name or one by alice fails with
		// 500.
		assertEquals(200, admin.call("PUT", "/resources/ENOCsm/cstorage/createcspace?name=Altair&visibility=Private&family=design", null).statusCode());
		assertEquals(200, admin.call("POST", "/resources/ENOCsm/cstorage/createcollabspace?name=Sirius&owner=bob&family=StandardTeam", null).statusCode());
		assertEquals(500, admin.call("PUT", "/resources/ENOCsm/cstorage/createcspace", null).statusCode());
		assertEquals(500, new Platform("alice", "alice").call("PUT", "/resources/ENOCsm/cstorage/createcspace?name=Rigel", null).statusCode());

		Platform bob = new Platform("bob", "bob");
		// The owner given on the legacy call becomes the real owner, and the family keeps its
		// exact case.
		JsonObject sirius = (JsonObject) Platform.json(bob.call("GET", E + "/collabspaces/Sirius?fields=owner,family", null));
		assertEquals("bob", sirius.getJsonObject("owner").getString("login"));
		assertEquals("StandardTeam", sirius.getJsonObject("family").getString("value"));
	}
}
