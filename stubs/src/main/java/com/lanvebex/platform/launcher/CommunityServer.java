/*
 * Stand-in for the community server that documents are published to (not part of this project):
 * see README. It keeps each media with the bytes of its file:
 * GET api/index/tk gives a token; with it in X-DS-SWYM-CSRFTOKEN, GET
 * api/media/getsupportedfileextensionspertype lists the extensions and sizes accepted,
 * POST api/media/add (multipart) keeps a media and gives its id, POST api/media/get
 * ({"params":{"id_media":...}}) describes it, and GET api/media/file/<id> answers its bytes.
 */
package com.lanvebex.platform.launcher;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CommunityServer extends HttpServlet {

    /** A media: its fields and the bytes of its file. */
    private static final class Media {
        final Map<String, String> fields = new ConcurrentHashMap<>();
        byte[] bytes;
    }

    /**
     * Media live only in this map, so they are lost with the servlet instance, whereas the
     * community server keeps what is published to it.
     */
    private final Map<String, Media> _media = new ConcurrentHashMap<>();
    private static final long MAX_SIZE = 10485760L;
    private final Set<String> _tokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong _counter = new AtomicLong();

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        if ("/api/index/tk".equals(path)) {
            String token = UUID.randomUUID().toString();
            _tokens.add(token);
            answer(response, Json.createObjectBuilder().add("result", Json.createObjectBuilder().add("ServerToken", token)).build());
        } else if ("/api/media/getsupportedfileextensionspertype".equals(path) && checkToken(request, response)) {
            answer(response, Json.createObjectBuilder().add("result", Json.createObjectBuilder()
                    .add("document", Json.createArrayBuilder().add("pdf").add("txt").add("doc").add("docx").add("xls").add("xlsx").add("ppt").add("pptx"))
                    .add("picture", Json.createArrayBuilder().add("png").add("jpg").add("jpeg").add("gif"))
                    .add("maxsize", Json.createObjectBuilder().add("document", MAX_SIZE).add("picture", MAX_SIZE))).build());
        } else if (path.startsWith("/api/media/file/") && _media.containsKey(path.substring(16))) {
            response.setContentType("application/octet-stream");
            response.getOutputStream().write(_media.get(path.substring(16)).bytes);
        } else {
            response.sendError(404);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        if (!checkToken(request, response)) {
            return;
        }
        if ("/api/media/add".equals(path)) {
            Media media = new Media();
            for (Part part : request.getParts()) {
                if (part.getSubmittedFileName() == null) {
                    media.fields.put(part.getName(), new String(part.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                } else {
                    media.fields.put("orig_name", part.getSubmittedFileName());
                    media.bytes = part.getInputStream().readAllBytes();
                }
            }
            if (media.bytes == null || !media.fields.containsKey("community_id")) {
                answer(response, Json.createObjectBuilder().add("nb_result", 0).add("errorcode", "invalidMedia").add("errormsg", "A media needs a community and a file").build());
                return;
            }
            String id = "M" + _counter.incrementAndGet();
            _media.put(id, media);
            answer(response, Json.createObjectBuilder().add("nb_result", 1)
                    .add("result", Json.createObjectBuilder().add("mediaUploaded", Json.createObjectBuilder().add("id_media", id))).build());
        } else if ("/api/media/get".equals(path)) {
            String id = Json.createReader(request.getInputStream()).readObject().getJsonObject("params").getString("id_media");
            Media media = _media.get(id);
            if (media == null) {
                answer(response, Json.createObjectBuilder().add("nb_result", 0).add("errorcode", "unknownMedia").add("errormsg", id).build());
                return;
            }
            String name = media.fields.get("orig_name");
            String url = request.getRequestURL().toString().replace("/api/media/get", "/api/media/file/" + id);
            answer(response, Json.createObjectBuilder().add("nb_result", 1).add("result", Json.createObjectBuilder()
                    .add("id_media", id).add("title", media.fields.getOrDefault("title", "")).add("community_id", media.fields.get("community_id"))
                    .add("orig_name", name).add("size", media.bytes.length)
                    .add("play", Json.createObjectBuilder().add("download_original_url", Json.createObjectBuilder()
                            .add("format", name.substring(name.lastIndexOf('.') + 1)).add("transient_url", url)))).build());
        } else {
            response.sendError(404);
        }
    }

    private boolean checkToken(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (!_tokens.contains(String.valueOf(request.getHeader("X-DS-SWYM-CSRFTOKEN")))) {
            response.sendError(403, "Invalid token");
            return false;
        }
        return true;
    }

    private static void answer(HttpServletResponse response, JsonObject json) throws IOException {
        response.setContentType("application/json");
        response.getWriter().write(json.toString());
    }
}
