/*
 * Stand-in for the statistics library's ServiceConfig: holds the debug switch.
 */
package com.fentenix.openid.service.common;

public class ServiceConfig {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
