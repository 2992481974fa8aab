/*
 * Callback the game implements to receive a login result code and message.
 */
package com.fentenix.openid.channel;

/**
 * 登录结果回调，由接入的游戏实现；resultCode取IpayOpenidApi中的登录状态
 */
public interface LoginResultCallback {
    void onLoginResult(int resultCode, String msg);
}
