/*
 * Holds one account's data, filled from a login or register response or from stored JSON, and
 * written back with toJson. parseJson and toJson use the same keys, so an account round-trips. The
 * exception is the password: it is dropped when rememberPwd is false and reads back as null.
 */
package com.fentenix.openid.channel.proxy;

import com.fentenix.openid.channel.response.LoginRsp;
import com.fentenix.openid.channel.response.RegisterRsp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 账号信息，保存在本地的账号列表和上次登录的账号中
 */
public class AccountBean implements Serializable {
    private int userID;
    private String loginName;
    private String passWord;
    private String userDc;
    private String token;
    private String mobile;
    private int regType;
    private int authState;
    private int authManner;
    private boolean rememberPwd;

    public int getUserID() {
        return userID;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserDc() {
        return userDc;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRegType() {
        return regType;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public int getAuthManner() {
        return authManner;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    /**
     * Copies the response's account fields but leaves passWord and rememberPwd untouched, so
     * callers such as LoginProxy and LoginCallbackHandler set those afterwards.
     */
    public void initAccount(LoginRsp rsp) {
        userID = rsp.UserID;
        loginName = rsp.LoginName;
        userDc = rsp.UserDc;
        token = rsp.Token;
        mobile = rsp.Mobile;
        regType = rsp.RegType;
        authState = rsp.AuthState;
        authManner = rsp.AuthManner;
    }

    public void initAccount(RegisterRsp rsp) {
        // The cast makes overload resolution pick the LoginRsp version; without it this method
        // would call itself forever, since RegisterRsp is the more specific type.
        initAccount((LoginRsp) rsp);
        // The response's PassWord then becomes the account's password.
        passWord = rsp.PassWord;
    }

    /**
     * Missing keys give null for strings, 0 for ints and false for RememberPwd, so an account
     * saved without its password reads back with passWord null.
     */
    public void parseJson(JSONObject json) {
        userID = json.optInt("UserID");
        loginName = json.optString("LoginName", null);
        passWord = json.optString("PassWord", null);
        userDc = json.optString("UserDc", null);
        token = json.optString("Token", null);
        mobile = json.optString("Mobile", null);
        regType = json.optInt("RegType");
        authState = json.optInt("AuthState");
        authManner = json.optInt("AuthManner");
        rememberPwd = json.optBoolean("RememberPwd");
    }

    /**
     * 不记住密码时不保存密码
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("UserID", userID);
        json.put("LoginName", loginName);
        if (rememberPwd) {
            json.put("PassWord", passWord);
        }
        json.put("UserDc", userDc);
        json.put("Token", token);
        json.put("Mobile", mobile);
        json.put("RegType", regType);
        json.put("AuthState", authState);
        json.put("AuthManner", authManner);
        json.put("RememberPwd", rememberPwd);
        return json;
    }
}
