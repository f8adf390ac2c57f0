/*
 * Turns a platform JSON reply into a RetRecord; callers treat a null result like a failed request.
 */
package com.velritec.fgsdk.utils;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONObject;

public class ResponseParser {

    /**
     * 解析平台应答，没有 errno 时返回 null
     */
    public static RetRecord parse(JSONObject response) {
        if (response == null || !response.has("errno")) {
            return null;
        }
        // errno goes through optInt, so "1001" as a string counts as 1001 and a non-numeric value
        // becomes 0.
        return new RetRecord(response.optInt("errno"), response.optString("msg"), response.optJSONObject("data"));
    }
}
