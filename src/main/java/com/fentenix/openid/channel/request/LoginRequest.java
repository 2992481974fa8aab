/*
 * Sends a login with codes 16 and 17 and a LoginRsp reply.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.LoginRsp;

/**
 * 登录：type 1 用户名和加密后的密码，type 2 用户名和上次登录得到的UserDc
 */
public class LoginRequest extends BaseRequest {
    public int Type;
    public String AppID;
    public String LoginName;
    public String PassWord;

    public LoginRequest(int type, String appId, String loginName, String passWord) {
        super("Login", 16, LoginRsp.class);
        Type = type;
        AppID = appId;
        LoginName = loginName;
        PassWord = passWord;
    }

    /**
     * LoginProxy stores this value as the new current account's password, so for type 2 the UserDc
     * is what gets kept.
     */
    @Override
    public String getAccountPassword() {
        return PassWord;
    }
}
