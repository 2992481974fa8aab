/*
 * Stand-in for the statistics library's ActiveReporter (the maker's library, not served by any
 * registry). It keeps what start() is given and writes each reported event to the log; nothing
 * goes to the network.
 */
package com.fentenix.openid.service.stat;

import android.content.Context;
import android.util.Log;

import com.fentenix.openid.service.common.AppInfo;
import com.fentenix.openid.service.common.ReportCallback;
import com.fentenix.openid.service.common.SdkInfo;

import java.util.Map;

public class ActiveReporter {

    public static final String TAG = "ActiveReporter";

    private static SdkInfo sdkInfo;

    public static void start(Context context, ReportCallback callback, SdkInfo sdk, AppInfo app,
            ReportCallback reportCallback, String activeUrl, String eventUrl, boolean debug) {
        sdkInfo = sdk;
        Log.i(TAG, "start " + sdk + " " + app);
    }

    public static void report(String eventId, String session, Map<String, String> data) {
        Log.i(TAG, "event " + eventId + " session " + session + " data " + data + " sdk " + sdkInfo);
    }
}
