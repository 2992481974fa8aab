/*
 * Tracks every live SDK screen. Adding a screen hides the floating button when one exists.
 * dismiss() finishes all tracked screens and re-applies the game's floating-button visibility
 * through IpayOpenidApi.
 */
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.view.View;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.IpayOpenidApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的sdk界面：界面打开时隐藏悬浮球，dismiss()关闭全部界面并恢复悬浮球
 */
public class LoginWindowManager {

    private static LoginWindowManager instance;

    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Lazily created shared instance, checked again inside the class lock so that concurrent first
     * calls build only one instance.
     */
    public static LoginWindowManager getInstance() {
        if (instance == null) {
            synchronized (LoginWindowManager.class) {
                if (instance == null) {
                    instance = new LoginWindowManager();
                }
            }
        }
        return instance;
    }

    void add(Activity activity) {
        activities.add(activity);
        if (ChannelSdk.getInstance().getFloatButton() != null) {
            ChannelSdk.getInstance().getFloatButton().setVisibility(View.GONE);
        }
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    public void dismiss() {
        // Loops over a copy, so remove() calls from finishing screens cannot alter the list being
        // iterated.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        IpayOpenidApi.getInstance().isShowFloatBtn(ChannelSdk.getInstance().isFloatShowing());
    }
}
