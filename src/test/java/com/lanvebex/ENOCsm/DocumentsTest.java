/*
 * Covers the document life cycle inside a space. Each document is made by uploading its bytes
 * through Platform.upload, which returns a receipt, then posting business-object metadata with
 * that receipt to the space's contents. Later calls address the document by the id the create
 * reply returns, and downloads follow URLs the platform hands out, so the bytes read back show
 * which version is current. The second test also moves a document between spaces through a
 * separate restmove session and checks that a space still holding content cannot be deleted.
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Files uploaded to the file server, documents created, searched, read,
 * edited, versioned, downloaded, previewed, moved and deleted; a space thumbnail.
 */
class DocumentsTest {

	/**
	 * Ends in a slash so a space name and its sub-path can be appended directly.
	 */
	private static final String E = "/resources/enocsmrest/collabspaces/";

	/**
	 * The receipt ties the posted file name to the uploaded bytes; returns the new document's id,
	 * and title and file go into the JSON unescaped.
	 */
	private static String create(Platform user, String space, String title, String file, String content) throws Exception {
		String receipt = user.upload(space, file, content);
		String body = "{\"businessobj\":{\"title\":\"" + title + "\",\"file\":\"" + file + "\",\"description\":\"about " + title + "\"}}";
		return ((JsonObject) Platform.json(user.call("POST", E + space + "/contents?receipt=" + receipt, body))).getString("id");
	}

	@Test
	void uploadSearchEditVersionAndDownloadDocuments() throws Exception {
		Platform alice = new Platform("alice", "alice");
		alice.session("enocsmrest");
		CollabspaceTest.create(alice, "Auriga");
		String spec = create(alice, "Auriga", "Spec", "spec.txt", "spec version 1");
		create(alice, "Auriga", "Plan", "plan.pdf", "the plan");

		// q=plan finds Plan alone among the two documents, so contentTotal counts matches.
		JsonObject found = (JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents?q=plan", null));
		assertEquals(1, found.getInt("contentTotal"));
		assertEquals("Plan", found.getJsonArray("items").getJsonObject(0).getJsonObject("businessobj").getString("title"));
		// A dotted field path keeps the nested businessobj.title in each item.
		JsonObject partial = (JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents?q=plan&fields=businessobj.title,actions", null));
		assertEquals("Plan", partial.getJsonArray("items").getJsonObject(0).getJsonObject("businessobj").getString("title"));
		assertEquals(200, alice.call("GET", E + "Auriga/contents?fields=businessobj,id", null).statusCode());
		JsonObject tags = (JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents/tags", null));
		// Both documents are of type Document, so that facet's count is 2.
		assertTrue(tags.getJsonArray("tagValues").toString().contains("{\"object\":\"Document\",\"sixw\":\"ds6w:what/ds6w:type\",\"field\":\"ds6w:type\",\"dispValue\":\"Document\",\"type\":\"string\",\"count\":2}"));
		String refined = "{\"allfilters\":{\"ds6w:what\":[{\"field\":[\"ds6w:type\"],\"object\":\"Document\",\"type\":\"string\"}]}}";
		// A refinement on ds6w:type equal to Document, URL-encoded into the tags parameter,
		// matches both documents.
		assertEquals(2, ((JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents?tags=" + URLEncoder.encode(refined, StandardCharsets.UTF_8), null))).getInt("contentTotal"));

		JsonObject edited = (JsonObject) Platform.json(alice.call("PUT", E + "Auriga/contents/" + spec, "{\"businessobj\":{\"title\":\"Spec 2\",\"description\":\"new\"}}"));
		assertEquals("Spec 2", edited.getJsonObject("businessobj").getString("title"));
		// The owner is offered download, edit, update and delete, in that order.
		assertEquals("[\"download\",\"edit\",\"update\",\"delete\"]", edited.getJsonArray("actions").toString());

		String receipt = alice.upload("Auriga", "spec_v2.txt", "spec version 2");
		// A new version needs its own upload and receipt, posted to the versions resource together
		// with a file description.
		alice.call("POST", E + "Auriga/contents/" + spec + "/versions?receipt=" + receipt, "{\"file\":\"spec_v2.txt\",\"filedescription\":\"fix\"}");
		JsonArray versions = (JsonArray) Platform.json(alice.call("GET", E + "Auriga/contents/" + spec + "/versions", null));
		// Versions are listed oldest first, so index 1 holds the one just added.
		assertEquals(2, versions.size());
		assertEquals("fix", versions.getJsonObject(1).getString("filedescription"));

		String download = ((JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents/" + spec + "/download", null))).getString("url");
		// The document's download serves the latest version, while a version's own physicalid
		// reaches the earlier bytes.
		assertEquals("spec version 2", alice.download(download));
		String first = versions.getJsonObject(0).getString("physicalid");
		String old = ((JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents/" + spec + "/versions/" + first + "/download", null))).getString("url");
		assertEquals("spec version 1", alice.download(old));
		// fileurl answers the current file's extension along with a URL to it.
		JsonObject fileUrl = (JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents/" + spec + "/fileurl", null));
		assertEquals("txt", fileUrl.getString("extension"));
		assertEquals("spec version 2", alice.download(fileUrl.getString("url")));

		String picture = create(alice, "Auriga", "Picture", "picture.png", "picture bytes");
		// Previews follow the order of the ids: the text document gets a generic document icon,
		// while the png's thumbnail URL serves the uploaded bytes themselves.
		JsonArray previews = (JsonArray) Platform.json(alice.call("GET", E + "Auriga/contents/previews?ids=" + spec + "," + picture, null));
		assertTrue(previews.getJsonObject(0).getString("thumbnail").endsWith("/snresources/images/icons/large/I_Document.png"));
		assertEquals("picture bytes", alice.download(previews.getJsonObject(1).getString("thumbnail")));
		assertEquals("{}", alice.call("DELETE", E + "Auriga/contents/" + spec, null).body());
		// Three documents existed, so two remain after deleting Spec.
		assertEquals(2, ((JsonObject) Platform.json(alice.call("GET", E + "Auriga/contents?limit=10&page=0", null))).getInt("contentTotal"));
		// A body without the businessobj wrapper is refused with 412.
		assertEquals(412, alice.call("POST", E + "Auriga/contents", "{\"title\":\"x\"}").statusCode());
	}

	@Test
	void spaceThumbnailAndMoveToAnotherSpace() throws Exception {
		Platform admin = new Platform("admin", "admin");
		admin.session("enocsmrest");
		CollabspaceTest.create(admin, "Cygnus");
		CollabspaceTest.create(admin, "Draco");
		String receipt = admin.upload("Cygnus", "logo.png", "image bytes");
		// A space thumbnail is set by uploading into the space, then naming the file on a PUT of
		// the space with the receipt.
		admin.call("PUT", E + "Cygnus?receipt=" + receipt, "{\"thumbnail\":\"logo.png\"}");
		String thumbnail = ((JsonObject) Platform.json(admin.call("GET", E + "Cygnus/preview", null))).getString("thumbnail");
		assertEquals("image bytes", admin.download(thumbnail));

		String document = create(admin, "Cygnus", "Chart", "chart.txt", "chart");
		// Reopening the session for restmove replaces the stored CSRF token with that
		// application's token, which the move call needs.
		admin.session("restmove");
		JsonObject moved = (JsonObject) Platform.json(admin.call("PUT", "/resources/restmove/collabspaces/Cygnus/moveable/" + document, "{\"collabspace\":\"Draco\"}"));
		// The move answers the ids it moved; the document then counts under Draco and no longer
		// under Cygnus.
		assertEquals(document, moved.getJsonArray("ids").getString(0));
		assertEquals(1, ((JsonObject) Platform.json(admin.call("GET", E + "Draco/contents?limit=10&page=0", null))).getInt("contentTotal"));
		assertEquals(0, ((JsonObject) Platform.json(admin.call("GET", E + "Cygnus/contents?limit=10&page=0", null))).getInt("contentTotal"));
		// Draco still holds the document, so deleting it fails with 500, and typesleft names the
		// document type and its two version relationships.
		assertEquals(500, admin.call("DELETE", E + "Draco", null).statusCode());
		assertEquals("{\"types\":[\"(BO) Document\",\"(Rel) Active Version\",\"(Rel) Latest Version\"]}", admin.call("GET", E + "Draco/typesleft", null).body());
	}
}
