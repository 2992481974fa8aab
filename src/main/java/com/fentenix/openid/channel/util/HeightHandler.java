/*
 * Turns a message into a height callback for NavigationBarHelper's listener. Only what 1 with a
 * listener set acts, and the height is read when the message is handled, not when it is sent.
 */
package com.fentenix.openid.channel.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 布局高度变化后，把新的导航栏高度通知给监听者
 */
class HeightHandler extends Handler {

    final NavigationBarHelper helper;

    HeightHandler(NavigationBarHelper helper) {
        // Bound to the main looper, so onHeightChanged runs on the UI thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && helper.heightListener != null) {
            helper.heightListener.onHeightChanged(helper.getNavigationBarHeight());
        }
    }
}
