/*
 * Adds PassWord, which AccountBean.initAccount(RegisterRsp) copies.
 */
package com.fentenix.openid.channel.response;

/**
 * 注册应答：账号信息；一键注册时还带有生成的明文密码，以便展示给玩家
 */
public class RegisterRsp extends LoginRsp {
    public String PassWord;
}
