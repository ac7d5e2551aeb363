/*
 * Stand-in for the platform class com.lanvebex.platform.restServices.monitoring.Constants (the host, not part of this project): see README.
 */
package com.lanvebex.platform.restServices.monitoring;

public class Constants {
    public static final org.slf4j.Logger I3DXMONITORINGLOGGER = org.slf4j.LoggerFactory.getLogger("I3DXMonitoring");
    public Constants() {
    }
}
