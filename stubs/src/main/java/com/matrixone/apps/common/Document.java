/*
 * Stand-in for the platform class com.matrixone.apps.common.Document (the host, not part of this project): see README.
 */
package com.matrixone.apps.common;

public class Document extends com.matrixone.apps.common.CommonDocument {
    public static final java.lang.String ATTRIBUTE_IS_VERSION_OBJECT = "Is Version Object";
    public Document() {
    }
}
