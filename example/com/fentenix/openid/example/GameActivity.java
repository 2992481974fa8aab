package com.fentenix.openid.example;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.LoginResultCallback;

/**
 * The game's part: it sets the SDK up when it starts, shows the float button and asks for a login.
 * The callback prints what the game hears.
 */
public class GameActivity extends Activity {

    final LoginResultCallback callback = new LoginResultCallback() {
        @Override
        public void onLoginResult(int resultCode, String msg) {
            String result = resultCode == IpayOpenidApi.LOGIN_SUCCESS ? "LOGIN_SUCCESS"
                    : resultCode == IpayOpenidApi.USER_EXIT ? "USER_EXIT" : "code " + resultCode;
            System.out.println("game heard: " + result + (msg == null ? "" : ", token " + msg)
                    + ", user " + IpayOpenidApi.mUserName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IpayOpenidApi api = IpayOpenidApi.getInstance();
        api.initOpenId(this, 1, "1001");
        api.initFloatBtn(true, callback);
        api.loginOpenId(this, false, callback);
    }

    void logOut() {
        IpayOpenidApi.getInstance().exitOpenId(callback);
    }
}
