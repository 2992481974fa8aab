/*
 * Sends AppID and LoginName; codes are 26 and 27, and the reply is parsed as FindPasswordRsp.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.FindPasswordRsp;

/**
 * 找回密码：向账号绑定的手机发送验证码
 */
public class FindPasswordRequest extends BaseRequest {
    public String AppID;
    public String LoginName;

    public FindPasswordRequest(String appId, String loginName) {
        super("FindPassword", 26, FindPasswordRsp.class);
        AppID = appId;
        LoginName = loginName;
    }
}
