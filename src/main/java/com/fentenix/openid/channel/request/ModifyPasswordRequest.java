/*
 * Changes UserID's password from PassWord, which holds the old one, to NewPassWord; codes are 24
 * and 25, and only the header is read back.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.response.BaseResponse;

public class ModifyPasswordRequest extends BaseRequest {
    public int UserID;
    public String PassWord;
    public String NewPassWord;

    public ModifyPasswordRequest(int userId, String oldPassWord, String newPassWord) {
        super("ModifyPassword", 24, BaseResponse.class);
        UserID = userId;
        PassWord = oldPassWord;
        NewPassWord = newPassWord;
    }
}
