/*
 * Result of FGSDKApi.loadGameRole: role data on errno 1001, otherwise a message.
 */
package com.velritec.fgsdk.module.gamerole;

public interface GameRoleCallback {
    void onLoaded(GameRoleInfo2 gameRoleInfo);

    void onFailed(String errorMessage);
}
