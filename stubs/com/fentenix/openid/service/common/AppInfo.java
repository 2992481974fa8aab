/*
 * Stand-in for the statistics library's AppInfo: the host game's description that ActiveReporter
 * logs.
 */
package com.fentenix.openid.service.common;

public class AppInfo {

    private final String description;

    public AppInfo(String appName, String packageName, String appVersion, String firstInstallTime, String userId) {
        description = "app=" + appName + " package=" + packageName + " version=" + appVersion
                + " installed=" + firstInstallTime + " user=" + userId;
    }

    @Override
    public String toString() {
        return description;
    }
}
