/*
 * Publishes a space document as media of a community and reads it back through the community API.
 * The publish call answers a media id. The community API needs its own CSRF token, fetched from
 * the index tk endpoint and sent as X-DS-SWYM-CSRFTOKEN, before the media can be described and its
 * original file downloaded. The second test shows a body lacking fields is refused with 412 and a
 * zip document with 500.
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * A document published as a media of a community, whose file the community server then gives
 * back.
 */
class PublishTest {

	private static final String PUBLISH = "/resources/enocsmrest/publish/swym/createMedia";

	@Test
	void publishedDocumentComesBackFromTheCommunity() throws Exception {
		Platform alice = new Platform("alice", "alice");
		alice.session("enocsmrest");
		CollabspaceTest.create(alice, "Pegasus");
		String receipt = alice.upload("Pegasus", "report.pdf", "report bytes");
		String document = ((JsonObject) Platform.json(alice.call("POST", "/resources/enocsmrest/collabspaces/Pegasus/contents?receipt=" + receipt,
				"{\"businessobj\":{\"title\":\"Report\",\"file\":\"report.pdf\",\"description\":\"\"}}"))).getString("id");

		// isdownloadable is sent as a string while ispublished is a boolean.
		HttpResponse<String> published = alice.call("POST", PUBLISH, "{\"communityid\":\"C1\",\"objectid\":\"" + document
				+ "\",\"contenttype\":\"document\",\"ispublished\":true,\"isdownloadable\":\"true\",\"tenantid\":\"OnPremise\"}");
		assertEquals(200, published.statusCode(), published.body());
		String media = ((JsonObject) Platform.json(published)).getString("mediaid");

		// The community token comes from result.ServerToken and is passed through call's extra
		// header pairs.
		String token = ((JsonObject) Platform.json(alice.call("GET", "/swym/api/index/tk", null))).getJsonObject("result").getString("ServerToken");
		JsonObject described = ((JsonObject) Platform.json(alice.call("POST", "/swym/api/media/get", "{\"params\":{\"id_media\":\"" + media + "\"}}",
				"X-DS-SWYM-CSRFTOKEN", token))).getJsonObject("result");
		assertEquals("report.pdf", described.getString("orig_name"));
		// The transient URL serves the very bytes uploaded for the document.
		assertEquals("report bytes", alice.download(described.getJsonObject("play").getJsonObject("download_original_url").getString("transient_url")));
	}

	@Test
	void missingFieldsAndUnsupportedFilesAreRefused() throws Exception {
		Platform alice = new Platform("alice", "alice");
		alice.session("enocsmrest");
		// Only objectid is given, and the call is refused with 412 before any space exists.
		assertEquals(412, alice.call("POST", PUBLISH, "{\"objectid\":\"x\"}").statusCode());
		CollabspaceTest.create(alice, "Lynx");
		String receipt = alice.upload("Lynx", "archive.zip", "zip bytes");
		String document = ((JsonObject) Platform.json(alice.call("POST", "/resources/enocsmrest/collabspaces/Lynx/contents?receipt=" + receipt,
				"{\"businessobj\":{\"title\":\"Archive\",\"file\":\"archive.zip\",\"description\":\"\"}}"))).getString("id");
		// A zip document sent as contenttype media is refused with 500 and the
		// shareSwymInvalidType key.
		HttpResponse<String> refused = alice.call("POST", PUBLISH, "{\"communityid\":\"C1\",\"objectid\":\"" + document + "\",\"contenttype\":\"media\",\"tenantid\":\"OnPremise\"}");
		assertEquals(500, refused.statusCode());
		assertTrue(refused.body().contains("shareSwymInvalidType"));
	}
}
