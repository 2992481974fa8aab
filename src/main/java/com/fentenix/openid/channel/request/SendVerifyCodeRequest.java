/*
 * Requests a verify code of the given Type for Mobile and UserID; codes are 32 and 33, and
 * BindPhoneActivity stops its countdown on 33.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.BaseResponse;

/**
 * 发送验证码：type 1 绑定的手机, 2 解绑前已绑定的手机, 3 实名认证的手机
 */
public class SendVerifyCodeRequest extends BaseRequest {
    public int Type;
    public String Mobile;
    public String AppID;
    public int UserID;

    public SendVerifyCodeRequest(int type, String mobile, String appId, int userId) {
        super("SendVerifyCode", 32, BaseResponse.class);
        Type = type;
        Mobile = mobile;
        AppID = appId;
        UserID = userId;
    }
}
