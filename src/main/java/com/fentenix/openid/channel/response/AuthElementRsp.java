/*
 * Reads the header and public fields through BaseResponse, then reads each object of the
 * "Elements" array, in order, as an ElementInfoRsp.
 */
package com.fentenix.openid.channel.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证项目应答：ElementInfoRsp的列表
 */
public class AuthElementRsp extends BaseResponse {
    private List<ElementInfoRsp> elements = new ArrayList<ElementInfoRsp>();

    public List<ElementInfoRsp> getElements() {
        return elements;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // A missing Elements array leaves the list empty. A non-object entry throws JSONException,
        // which LoginProxy turns into RetCode -1.
        JSONArray array = json.optJSONArray("Elements");
        for (int i = 0; array != null && i < array.length(); i++) {
            elements.add(new ElementInfoRsp(array.getJSONObject(i)));
        }
    }
}
