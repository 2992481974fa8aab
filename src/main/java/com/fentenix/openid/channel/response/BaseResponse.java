/*
 * Parses a reply. The required Header object sets RetCode and ErrMsg. Then each public int or
 * String instance field of the subclass whose name is a key in the JSON is filled from it.
 */
package com.fentenix.openid.channel.response;

import com.fentenix.openid.channel.network.ABSHeader;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 应答的基类：Header为结果，其余的公开字段按字段名从JSON读取
 */
public class BaseResponse {

    private ABSHeader mHeader = new ABSHeader();

    public ABSHeader getHeader() {
        return mHeader;
    }

    public void parseJson(JSONObject json) throws JSONException {
        // A reply without Header or RetCode throws JSONException, which LoginProxy reports as
        // RetCode -1.
        JSONObject header = json.getJSONObject("Header");
        mHeader.RetCode = header.getInt("RetCode");
        mHeader.ErrMsg = header.optString("ErrMsg", "");
        try {
            for (Field field : getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                // Fields of other types, and fields whose keys are absent, keep their defaults;
                // for example, LoginRsp.Token stays null when there is no "Token" key.
                if (field.getType() == int.class) {
                    field.setInt(this, json.getInt(field.getName()));
                } else if (field.getType() == String.class) {
                    field.set(this, json.getString(field.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
    }
}
