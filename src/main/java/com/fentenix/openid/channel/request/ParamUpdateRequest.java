/*
 * Updates UserID's account values, given as Params name/value pairs; codes are 36 and 37, and only
 * the header is read back.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.network.Element_Schema;
import com.fentenix.openid.channel.response.BaseResponse;

/**
 * 修改账号的参数，如PassWord、LoginName
 */
public class ParamUpdateRequest extends BaseRequest {
    public int UserID;
    public Element_Schema[] Params;

    public ParamUpdateRequest(int userId, Element_Schema[] params) {
        super("ParamUpdate", 36, BaseResponse.class);
        UserID = userId;
        Params = params;
    }
}
