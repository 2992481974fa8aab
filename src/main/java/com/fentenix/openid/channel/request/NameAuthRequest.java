/*
 * Sends the authentication data as Params, which toJson turns into a ParamName/ParamValue array;
 * codes are 30 and 31.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.network.Element_Schema;
import com.fentenix.openid.channel.response.BaseResponse;

/**
 * 实名认证：各项认证信息和验证码
 */
public class NameAuthRequest extends BaseRequest {
    public int UserID;
    public Element_Schema[] Params;

    public NameAuthRequest(int userId, Element_Schema[] params) {
        super("NameAuth", 30, BaseResponse.class);
        UserID = userId;
        Params = params;
    }
}
