/*
 * Wraps one private SharedPreferences file for account data. Strings and booleans are read with a
 * default supplied by the caller and written with commit, which saves synchronously before
 * returning.
 */
package com.fentenix.openid.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号相关数据的本地存储
 */
public class AccountStore {

    private static final String PREFS_NAME = "ipay_openid_account";

    private SharedPreferences preferences;

    public AccountStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    // value为null时删除该项
    public void putString(String key, String value) {
        // Removing the key instead of storing null means a later getString returns the caller's
        // default for this key.
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
