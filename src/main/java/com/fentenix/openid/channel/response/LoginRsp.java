/*
 * Account fields set by name in BaseResponse.parseJson and copied by AccountBean.initAccount.
 */
package com.fentenix.openid.channel.response;

/**
 * 登录应答：账号信息
 */
public class LoginRsp extends BaseResponse {
    public int UserID;
    public String LoginName;
    public String UserDc;
    public String Token;
    public String Mobile;
    public int RegType;
    public int AuthState;
    public int AuthManner;
}
