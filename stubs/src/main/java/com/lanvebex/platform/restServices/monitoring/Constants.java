/*
 * Stand-in for the platform class com.lanvebex.platform.restServices.monitoring.Constants (the host, not part of this project): see README.
 */
package com.lanvebex.platform.restServices.monitoring;

public class Constants {
    public static org.slf4j.Logger I3DXMONITORINGLOGGER = null;
    public Constants() {
    }
}
