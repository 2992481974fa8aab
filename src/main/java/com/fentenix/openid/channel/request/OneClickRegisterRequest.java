/*
 * Registers an account, either by name and password or in one click, with a RegisterRsp reply.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.RegisterRsp;

/**
 * 注册：type 1 用户名和密码注册，type 2 一键注册
 */
public class OneClickRegisterRequest extends BaseRequest {
    public int Type;
    public String AppID;
    public String LoginName;
    public String PassWord;
    public String ClientID;

    public OneClickRegisterRequest(int type, String appId, String clientId) {
        this(type, appId, null, null, clientId);
    }

    public OneClickRegisterRequest(int type, String appId, String loginName, String passWord, String clientId) {
        // Type 1 reports 18 and 19; any other type, one-click included, reports 38 and 39.
        super("Register", type == 1 ? 18 : 38, RegisterRsp.class);
        Type = type;
        AppID = appId;
        LoginName = loginName;
        PassWord = passWord;
        ClientID = clientId;
    }

    @Override
    public String getAccountPassword() {
        // Only type 1 makes LoginProxy set a current account, using the typed password.
        return Type == 1 ? PassWord : null;
    }
}
