/*
 * One item to fill in for authentication, read from an Elements entry; a missing Id, Title or Hint
 * becomes an empty string, since optString defaults to "".
 */
package com.fentenix.openid.channel.response;

import org.json.JSONObject;

/**
 * 实名认证需要填写的一项
 */
public class ElementInfoRsp {
    private String id;
    private String title;
    private String hint;

    public ElementInfoRsp(JSONObject json) {
        id = json.optString("Id");
        title = json.optString("Title");
        hint = json.optString("Hint");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }
}
