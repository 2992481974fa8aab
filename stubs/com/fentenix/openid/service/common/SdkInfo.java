/*
 * Stand-in for the statistics library's SdkInfo: the SDK's description that ActiveReporter logs.
 */
package com.fentenix.openid.service.common;

public class SdkInfo {

    private final String description;

    public SdkInfo(String version, String sdkVersion, String regId, String appId, String deviceType, int platId) {
        description = "version=" + version + " sdkVersion=" + sdkVersion + " regId=" + regId + " appId=" + appId
                + " deviceType=" + deviceType + " platId=" + platId;
    }

    @Override
    public String toString() {
        return description;
    }
}
