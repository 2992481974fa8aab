/*
 * Checks a VerifyCode for UserID; LoginProxy reports 28 on success and 29 on failure, reading only
 * the header.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.BaseResponse;

public class CheckVerifyCodeRequest extends BaseRequest {
    public int UserID;
    public String VerifyCode;

    public CheckVerifyCodeRequest(int userId, String verifyCode) {
        super("CheckVerifyCode", 28, BaseResponse.class);
        UserID = userId;
        VerifyCode = verifyCode;
    }
}
