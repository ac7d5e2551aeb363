/*
 * Stand-in for the platform's file server (the host, not part of this project): see README.
 * POST /fcs/checkin (multipart: the ticket __fcs__jobTicket and the file) answers a receipt;
 * GET /fcs/checkout?__fcs__jobTicket=... answers the files of a checkout ticket (a zip for
 * several); GET /fcs/file/<physicalid>/<format>/<name> answers a stored file.
 */
package com.lanvebex.platform.launcher;

import com.lanvebex.platform.store.Store;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileServer extends HttpServlet {

    private static final String TICKET = "__fcs__jobTicket";

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            for (Part part : request.getParts()) {
                if (part.getSubmittedFileName() != null) {
                    String receipt = Store.get().receive(request.getParameter(TICKET), part.getSubmittedFileName(), part.getInputStream().readAllBytes());
                    response.setContentType("text/plain");
                    response.getWriter().write(receipt);
                    return;
                }
            }
            response.sendError(400, "No file");
        } catch (IllegalArgumentException e) {
            response.sendError(403, e.getMessage());
        } catch (jakarta.servlet.ServletException e) {
            response.sendError(400, e.getMessage());
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        if (path.startsWith("/file/")) {
            String[] parts = path.substring(6).split("/", 3);
            Store.Obj o = Store.get().byId(parts[0]);
            byte[] bytes = o == null || parts.length < 3 ? null : o.files.getOrDefault(decode(parts[1]), Map.of()).get(decode(parts[2]));
            send(response, bytes == null ? null : List.<Object[]>of(new Object[] { decode(parts[2]), bytes }));
        } else if (path.startsWith("/checkout")) {
            List<String[]> files = Store.get().ticketFiles(request.getParameter(TICKET));
            if (files == null) {
                response.sendError(403, "Unknown ticket");
                return;
            }
            List<Object[]> contents = new java.util.ArrayList<>();
            for (String[] file : files) {
                Store.Obj o = Store.get().byId(file[0]);
                contents.add(new Object[] { file[2], o == null ? null : o.files.getOrDefault(file[1], Map.of()).get(file[2]) });
            }
            send(response, contents);
        } else {
            response.sendError(404);
        }
    }

    /** One file as it is, several in a zip. */
    private static void send(HttpServletResponse response, List<Object[]> files) throws IOException {
        if (files == null || files.isEmpty() || files.stream().anyMatch(f -> f[1] == null)) {
            response.sendError(404);
            return;
        }
        response.setContentType("application/octet-stream");
        OutputStream out = response.getOutputStream();
        if (files.size() == 1) {
            response.setHeader("Content-Disposition", "attachment; filename=\"" + files.get(0)[0] + "\"");
            out.write((byte[]) files.get(0)[1]);
            return;
        }
        response.setHeader("Content-Disposition", "attachment; filename=\"files.zip\"");
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Object[] file : files) {
                zip.putNextEntry(new ZipEntry((String) file[0]));
                zip.write((byte[]) file[1]);
                zip.closeEntry();
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
