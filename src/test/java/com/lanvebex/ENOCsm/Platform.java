package com.lanvebex.ENOCsm;

import com.lanvebex.platform.launcher.Launcher;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonStructure;

import java.io.StringReader;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The launcher started once on a free port, and a caller of it that signs in with HTTP Basic and
 * keeps its session cookie, as a browser does.
 */
final class Platform {

	private static String _url;

	private final HttpClient _client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private final String _authorization;
	private String _csrfToken = "";

	Platform(String login, String password) throws Exception {
		synchronized (Platform.class) {
			if (_url == null) {
				Launcher.start("127.0.0.1", 0);
				_url = System.getProperty("server.url");
			}
		}
		_authorization = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	/** GET /session of the application, keeping its CSRF token for the calls that follow. */
	HttpResponse<String> session(String application) throws Exception {
		HttpResponse<String> response = call("GET", "/resources/" + application + "/session", null);
		_csrfToken = response.headers().firstValue("X-DS-CSRFTOKEN").orElse("");
		return response;
	}

	/** A call; headers, given as name and value pairs, replace the default ones. */
	HttpResponse<String> call(String method, String path, String body, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(_url + path))
				.header("Authorization", _authorization)
				.header("X-DS-CSRFTOKEN", _csrfToken)
				.header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		for (int i = 0; i < headers.length; i += 2) {
			request.setHeader(headers[i], headers[i + 1]);
		}
		return _client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Gets a check-in ticket of the space and posts a file to the file server with it: answers the receipt. */
	String upload(String space, String fileName, String content) throws Exception {
		JsonObject ticket = (JsonObject) json(call("GET", "/resources/enocsmrest/collabspaces/" + space + "/ticket", null));
		String boundary = "boundary-of-the-test";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + ticket.getString("jobticket") + "\"\r\n\r\n"
				+ ticket.getString("ticket") + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
		return get(HttpRequest.newBuilder(URI.create(ticket.getString("actionurl"))).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body)));
	}

	/** The body of a GET of a URL the platform handed out. */
	String download(String url) throws Exception {
		return get(HttpRequest.newBuilder(URI.create(url)));
	}

	private String get(HttpRequest.Builder request) throws Exception {
		return _client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	static JsonStructure json(HttpResponse<String> response) {
		return Json.createReader(new StringReader(response.body())).read();
	}
}
