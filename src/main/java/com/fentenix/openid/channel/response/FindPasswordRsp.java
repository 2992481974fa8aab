/*
 * Fields filled by BaseResponse.parseJson from keys of the same name.
 */
package com.fentenix.openid.channel.response;

/**
 * 找回密码应答：账号的UserID和打码后的手机号
 */
public class FindPasswordRsp extends BaseResponse {
    public int UserID;
    public String Mobile;
}
