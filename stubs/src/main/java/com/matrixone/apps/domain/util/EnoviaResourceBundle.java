/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.EnoviaResourceBundle (the host, not part of this project): see README.
 * String resources read from the property files of the same name in stubs/src/main/resources; a key
 * with no entry answers itself, as an untranslated key does.
 */
package com.matrixone.apps.domain.util;

public class EnoviaResourceBundle {
    private static final java.util.Map<java.lang.String, java.util.Properties> BUNDLES = new java.util.concurrent.ConcurrentHashMap<>();

    public EnoviaResourceBundle() {
    }
    public static java.lang.String getProperty(matrix.db.Context p0, java.lang.String p1, java.util.Locale p2, java.lang.String p3) {
        return bundle(p1).getProperty(p3, p3);
    }
    /** The name p1 of kind p4 (State, Type, ...) of the group p2; untranslated: "emxFramework.p4.p1". */
    public static java.lang.String getMXI18NString(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws matrix.util.MatrixException {
        java.lang.String key = "emxFramework." + p4 + "." + p1;
        return bundle("emxFrameworkStringResource").getProperty(p2 + "." + key, key);
    }

    static java.util.Properties bundle(java.lang.String name) {
        return BUNDLES.computeIfAbsent(name, n -> {
            java.util.Properties properties = new java.util.Properties();
            try (java.io.InputStream in = EnoviaResourceBundle.class.getResourceAsStream("/" + n + ".properties")) {
                if (in != null) {
                    properties.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return properties;
        });
    }
}
