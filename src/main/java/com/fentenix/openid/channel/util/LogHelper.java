/*
 * Writes each message to Logcat at debug level under the given tag.
 */
package com.fentenix.openid.channel.util;

import android.util.Log;

public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
