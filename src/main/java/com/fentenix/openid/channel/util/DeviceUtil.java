/*
 * Gives each install an identifier. ANDROID_ID is used whenever the platform returns a non-empty
 * one; otherwise a random UUID is read from, or first written to, AccountStore under client_id.
 */
package com.fentenix.openid.channel.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String CLIENT_ID_KEY = "client_id";

    /**
     * 本次安装的固定标识：优先使用ANDROID_ID，没有时生成一个UUID并保存
     */
    public static String getClientId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        AccountStore store = new AccountStore(context);
        String clientId = store.getString(CLIENT_ID_KEY, null);
        // Only the first call without ANDROID_ID generates a UUID. Later calls read the stored one
        // back, so the value stays the same until the app's data is cleared.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            store.putString(CLIENT_ID_KEY, clientId);
        }
        return clientId;
    }
}
