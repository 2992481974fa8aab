/*
 * Binds Mobile to the account UserID using the SMS VerifyCode; results arrive as 20 or 21, and
 * only the header is read back.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.BaseResponse;

public class BindPhoneRequest extends BaseRequest {
    public int UserID;
    public String Mobile;
    public String VerifyCode;

    public BindPhoneRequest(int userId, String mobile, String verifyCode) {
        super("BindPhone", 20, BaseResponse.class);
        UserID = userId;
        Mobile = mobile;
        VerifyCode = verifyCode;
    }
}
