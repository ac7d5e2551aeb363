/*
 * Exercises the member list of a space through the allmembers resource: the creator invites people
 * and groups one by one or in a batch, changes a role and removes a member. The admin turns the
 * sendemail flag on before the first invitations and off again before the batch, and the test
 * reads the sent mail from the launcher's captured mails. The second test checks the refusals: a
 * missing or unknown role, a role without its admin flag, a duplicate invitation and callers
 * lacking rights.
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.launcher.Launcher;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The members of a space listed, invited one by one or by batch, with a mail when the
 * flag is on, given another role and removed.
 */
class MembersTest {

	/**
	 * Every call in the first test targets the members of Polaris.
	 */
	private static final String M = "/resources/enocsmrest/collabspaces/Polaris/allmembers";

	/**
	 * Scans the listed members for the one whose people login equals the given login and returns
	 * its id, or null when none matches; fields=id adds the id to each item.
	 */
	private static String physicalid(Platform user, String login) throws Exception {
		for (JsonValue member : ((JsonObject) Platform.json(user.call("GET", M + "?fields=id", null))).getJsonArray("items")) {
			if (login.equals(member.asJsonObject().getJsonObject("people").getString("login"))) {
				return member.asJsonObject().getString("id");
			}
		}
		return null;
	}

	@Test
	void inviteListChangeAndRemoveMembers() throws Exception {
		Platform admin = new Platform("admin", "admin");
		admin.session("enocsmrest");
		// The admin's own session supplies the token this configuration PUT needs.
		admin.call("PUT", "/resources/enocsmrest/admin/config", "{\"sendemail\":true}");
		Platform alice = new Platform("alice", "alice");
		alice.session("enocsmrest");
		CollabspaceTest.create(alice, "Polaris");

		// A person is invited by login with a role and its admin flag; the role value comes back
		// capitalised.
		HttpResponse<String> invited = alice.call("POST", M, "{\"type\":\"Person\",\"id\":\"bob\",\"role\":{\"value\":\"author\",\"admin\":false}}");
		assertEquals(200, invited.statusCode(), invited.body());
		assertEquals("Author", ((JsonObject) Platform.json(invited)).getJsonObject("role").getString("value"));
		// Launcher.MAILS holds the sent mails, and one must be addressed to the invitee and name
		// the space.
		assertTrue(Launcher.MAILS.stream().anyMatch(mail -> mail.contains("bob@lanvebex.example") && mail.contains("Polaris")));
		// Groups are invited by their uuid-prefixed id.
		assertEquals(200, alice.call("POST", M, "{\"type\":\"Group\",\"id\":\"uuid:design-group\",\"role\":{\"value\":\"reader\",\"admin\":false}}").statusCode());
		admin.call("PUT", "/resources/enocsmrest/admin/config", "{\"sendemail\":false}");

		// Each batch entry is handled alone: dave is added, eve without a role lands in
		// failedObjects with errorstatus 400, and the whole call answers 207.
		HttpResponse<String> batch = alice.call("POST", M + "/batch", "[{\"type\":\"Person\",\"id\":\"dave\",\"title\":\"Dave\",\"role\":{\"value\":\"contributor\",\"admin\":false}},{\"type\":\"Person\",\"id\":\"eve\",\"title\":\"Eve\"}]");
		assertEquals(207, batch.statusCode());
		assertEquals("{\"failedObjects\":[{\"id\":\"eve\",\"title\":\"Eve\",\"errorstatus\":\"400\",\"error\":null}]}", batch.body());

		JsonObject list = (JsonObject) Platform.json(alice.call("GET", M, null));
		// Four members: the creator, bob, the group and dave.
		assertEquals(4, list.getInt("total"));
		// The person type, author role and title fragment filters combine to leave only bob.
		JsonObject authors = (JsonObject) Platform.json(alice.call("GET", M + "?type=person&role=author&title=jon&fields=role", null));
		assertEquals(1, authors.getInt("total"));
		assertEquals("bob", authors.getJsonArray("items").getJsonObject(0).getJsonObject("people").getString("login"));
		assertEquals(1, ((JsonObject) Platform.json(alice.call("GET", M + "?title=Designers", null))).getInt("total"));
		assertEquals(200, alice.call("GET", M + "?sort=aemail", null).statusCode());

		String bob = physicalid(alice, "bob");
		// A member is changed and removed through its id, not its login.
		JsonObject changed = (JsonObject) Platform.json(alice.call("PUT", M + "/" + bob, "{\"role\":{\"value\":\"contributor\",\"admin\":false}}"));
		assertEquals("Contributor", changed.getJsonObject("role").getString("value"));
		assertEquals("{}", alice.call("DELETE", M + "/" + bob, null).body());
		assertFalse(alice.call("GET", M, null).body().contains("\"login\":\"bob\""));
	}

	@Test
	void mistakesTheMemberRulesRefuse() throws Exception {
		Platform alice = new Platform("alice", "alice");
		alice.session("enocsmrest");
		CollabspaceTest.create(alice, "Mizar");
		String members = "/resources/enocsmrest/collabspaces/Mizar/allmembers";
		// Single invitations answer 412 for a missing role, an unknown role value or a role
		// without the admin flag, while the batch reports the same cases in failedObjects with
		// status 400 and an empty title.
		assertEquals(412, alice.call("POST", members, "{\"type\":\"Person\",\"id\":\"bob\"}").statusCode());
		assertEquals(412, alice.call("POST", members, "{\"type\":\"Person\",\"id\":\"bob\",\"role\":{\"value\":\"boss\",\"admin\":false}}").statusCode());
		assertEquals("{\"failedObjects\":[{\"id\":\"bob\",\"title\":\"\",\"errorstatus\":\"400\",\"error\":null}]}",
				alice.call("POST", members + "/batch", "[{\"type\":\"Person\",\"id\":\"bob\",\"role\":{\"value\":\"boss\",\"admin\":false}}]").body());
		assertEquals(412, alice.call("POST", members, "{\"type\":\"Person\",\"id\":\"bob\",\"role\":{\"value\":\"author\"}}").statusCode());
		assertEquals("{\"failedObjects\":[{\"id\":\"bob\",\"title\":\"\",\"errorstatus\":\"400\",\"error\":null}]}",
				alice.call("POST", members + "/batch", "[{\"type\":\"Person\",\"id\":\"bob\",\"role\":{\"value\":\"author\"}}]").body());
		alice.call("POST", members, "{\"type\":\"Person\",\"id\":\"carol\",\"role\":{\"value\":\"reader\",\"admin\":false}}");
		HttpResponse<String> twice = alice.call("POST", members, "{\"type\":\"Person\",\"id\":\"carol\",\"role\":{\"value\":\"reader\",\"admin\":false}}");
		// Inviting the same person twice fails with 500 and an alreadyAdded key in the body.
		assertEquals(500, twice.statusCode());
		assertTrue(twice.body().contains("alreadyAdded"));

		// a reader may list but neither invite nor remove
		Platform carol = new Platform("carol", "carol");
		carol.session("enocsmrest");
		// carol, added as reader, lists with 200 but her invitation fails with 500, and bob, not a
		// member, gets 403 even for listing.
		assertEquals(200, carol.call("GET", members, null).statusCode());
		assertEquals(500, carol.call("POST", members, "{\"type\":\"Person\",\"id\":\"bob\",\"role\":{\"value\":\"author\",\"admin\":false}}").statusCode());
		assertEquals(403, new Platform("bob", "bob").call("GET", members, null).statusCode());
	}
}
