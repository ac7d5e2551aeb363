/*
 * Stand-in for the platform class com.lanvebex.enovia.bps.widget.UIWidgetUtil (the host, not part of this project): see README.
 */
package com.lanvebex.enovia.bps.widget;

public class UIWidgetUtil {
    public UIWidgetUtil() {
    }
    public static java.lang.String getSeverRealPath(jakarta.servlet.http.HttpServletRequest p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
