/*
 * Builds the AuthElements request, whose reply is read as AuthElementRsp, carrying the app ID and
 * authentication manner as public fields.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.AuthElementRsp;

/**
 * 查询某种认证方式需要填写的项目
 */
public class AuthElementRequest extends BaseRequest {
    public String AppID;
    public int AuthManner;

    public AuthElementRequest(String appId, int authManner) {
        super("AuthElements", 34, AuthElementRsp.class);
        AppID = appId;
        AuthManner = authManner;
    }
}
