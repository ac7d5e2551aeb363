/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.XSSUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class XSSUtil {
    public XSSUtil() {
    }
    public static java.lang.String encodeForURL(java.lang.String p0) {
        return java.net.URLEncoder.encode(p0, java.nio.charset.StandardCharsets.UTF_8);
    }
}
