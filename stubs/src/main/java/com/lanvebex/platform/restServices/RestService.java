/*
 * Stand-in for the platform class com.lanvebex.platform.restServices.RestService (the host, not part of this project): see README.
 * Sign-in: HTTP Basic credentials checked against the store; the servlet session then keeps the user.
 */
package com.lanvebex.platform.restServices;

public class RestService {
    public static final java.lang.String SESSION_USER = "platform.user";

    public RestService() {
    }
    public matrix.db.Context getAuthenticatedContext(jakarta.servlet.http.HttpServletRequest p0, boolean p1) throws matrix.util.MatrixException {
        java.lang.String user = null;
        java.lang.String header = p0.getHeader("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            java.lang.String credentials = new java.lang.String(java.util.Base64.getDecoder().decode(header.substring(6)), java.nio.charset.StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            matrix.db.Context check = new matrix.db.Context();
            check.setUser(colon < 0 ? credentials : credentials.substring(0, colon));
            check.setPassword(colon < 0 ? "" : credentials.substring(colon + 1));
            try {
                check.connect();
                user = check.getUser();
            } catch (matrix.util.MatrixException e) {
                user = null;
            }
        } else {
            jakarta.servlet.http.HttpSession session = p0.getSession(false);
            user = session == null ? null : (java.lang.String) session.getAttribute(SESSION_USER);
        }
        if (user == null) {
            throw new jakarta.ws.rs.WebApplicationException(jakarta.ws.rs.core.Response.status(401)
                    .header("WWW-Authenticate", "Basic realm=\"3DSpace\"").build());
        }
        p0.getSession(true).setAttribute(SESSION_USER, user);
        matrix.db.Context context = new matrix.db.Context();
        context.setUser(user);
        if (p0.getLocale() != null) {
            context.setLocale(p0.getLocale());
        }
        return context;
    }
}
