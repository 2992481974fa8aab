/*
 * Handles the result of a silent login made with a saved account. It runs on the main looper
 * because LoginProxy sends its message from a worker thread. Code 16 (Login success) copies the
 * saved password and remember flag onto the account LoginProxy has just made current, then
 * finishes the login. Code 17 (Login failure) opens LoginActivity.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.ui.LoginActivity;

/**
 * 用保存的账号静默登录的结果：成功则完成登录，失败则打开登录界面
 */
class LoginCallbackHandler extends Handler {

    final ChannelSdk sdk;

    final AccountBean saved;

    final Context context;

    LoginCallbackHandler(ChannelSdk sdk, AccountBean saved, Context context) {
        super(Looper.getMainLooper());
        this.sdk = sdk;
        this.saved = saved;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 16:
                AccountBean account = sdk.getCurrentAccount();
                account.setRememberPwd(saved.isRememberPwd());
                account.setPassWord(saved.getPassWord());
                sdk.completeLogin();
                break;
            case 17:
                Intent intent = new Intent(context, LoginActivity.class);
                // A context that is not an Activity, such as the application, needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
