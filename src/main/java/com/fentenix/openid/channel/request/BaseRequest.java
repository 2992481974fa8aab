/*
 * Base of every request. Subclasses pass a command, which LoginProxy appends to the server URL,
 * along with a success code and the response class to build. toJson serializes each public
 * instance field by reflection, so adding a public field to a subclass adds a JSON key of the same
 * name.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.network.Element_Schema;
import com.fentenix.openid.channel.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 所有请求的基类：公开字段按字段名写入请求的JSON，
 * 应答的成功码为successCode，失败码为successCode + 1
 */
public abstract class BaseRequest {

    private final String command;
    private final int successCode;
    private final Class<? extends BaseResponse> responseClass;

    protected BaseRequest(String command, int successCode, Class<? extends BaseResponse> responseClass) {
        this.command = command;
        this.successCode = successCode;
        this.responseClass = responseClass;
    }

    public String getCommand() {
        return command;
    }

    public int getSuccessCode() {
        return successCode;
    }

    /**
     * Example: Login uses 16 and fails as 17; BindPhone uses 20 and fails as 21.
     */
    public int getFailCode() {
        return successCode + 1;
    }

    public Class<? extends BaseResponse> getResponseClass() {
        return responseClass;
    }

    /**
     * 成功后成为当前账号时所带的密码；不登录账号的请求返回null
     */
    public String getAccountPassword() {
        return null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            // getFields sees only public fields, inherited ones included, so the private command,
            // successCode and responseClass stay out of the JSON.
            for (Field field : getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(this);
                if (value instanceof Element_Schema[]) {
                    JSONArray params = new JSONArray();
                    for (Element_Schema element : (Element_Schema[]) value) {
                        params.put(new JSONObject().put("ParamName", element.ParamName)
                                .put("ParamValue", element.ParamValue));
                    }
                    value = params;
                }
                // org.json's put removes the key when the value is null, so unset fields such as a
                // null LoginName are left out of the request.
                json.put(field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
        return json;
    }
}
