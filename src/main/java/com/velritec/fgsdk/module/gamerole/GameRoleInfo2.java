/*
 * Wraps the data object of a successful role reply as it arrived. It can be null when the reply
 * had no data object.
 */
package com.velritec.fgsdk.module.gamerole;

import org.json.JSONObject;

/**
 * 平台返回的游戏角色信息
 */
public class GameRoleInfo2 {
    private JSONObject data;

    public GameRoleInfo2(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
