/*
 * Unbinds Mobile from UserID, sending Type and VerifyCode; codes are 22 and 23, and only the
 * header is read back.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.BaseResponse;

public class UnbindPhoneRequest extends BaseRequest {
    public int Type;
    public int UserID;
    public String Mobile;
    public String VerifyCode;

    public UnbindPhoneRequest(int type, int userId, String mobile, String verifyCode) {
        super("UnbindPhone", 22, BaseResponse.class);
        Type = type;
        UserID = userId;
        Mobile = mobile;
        VerifyCode = verifyCode;
    }
}
