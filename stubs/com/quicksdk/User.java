// Stand-in for QuickSDK User: plain replacement acting as the channel's own sign-in screens;
// not the vendor's code. Tokens follow the contract: md5hex("quick:" + uid).
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class User {
    private static final User INSTANCE = new User();
    private UserInfo current = user("qk10001", "玩家10001", null);
    private boolean cancelNext;
    private String failCode, failMsg;
    private GameRoleInfo role;

    public static User getInstance() {
        return INSTANCE;
    }

    /** The channel's login screen signs in the current user. */
    public void login(Activity activity) {
        QuickSDK q = QuickSDK.getInstance();
        if (cancelNext) {
            cancelNext = false;
            QuickSDK.post(() -> q.loginNotifier.onCancel());
        } else if (failCode != null) {
            String c = failCode, m = failMsg;
            failCode = failMsg = null;
            QuickSDK.post(() -> q.loginNotifier.onFailed(c, m));
        } else {
            UserInfo u = current;
            QuickSDK.post(() -> q.loginNotifier.onSuccess(u));
        }
    }

    /** Hook: the next login is cancelled. */
    public void cancelNextLogin() {
        cancelNext = true;
    }

    /** Hook: the next login fails with code, msg. */
    public void failNextLogin(String code, String msg) {
        failCode = code;
        failMsg = msg;
    }

    /** Hook: login signs in this user from now on (token null -> the valid one). */
    public void signInAs(String uid, String userName, String token) {
        current = user(uid, userName, token);
    }

    /** Channel screen: the player logs out. */
    public void logout(Activity activity) {
        QuickSDK.post(() -> QuickSDK.getInstance().logoutNotifier.onSuccess());
    }

    /** Channel screen: the player switches to another account, which becomes current. */
    public void switchAccount(String uid, String userName) {
        UserInfo u = current = user(uid, userName, null);
        QuickSDK.post(() -> QuickSDK.getInstance().switchAccountNotifier.onSuccess(u));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        role = info;
    }

    public GameRoleInfo getGameRoleInfo() {
        return role;
    }

    private static UserInfo user(String uid, String userName, String token) {
        return new UserInfo(uid, userName, token != null ? token : md5hex("quick:" + uid));
    }

    private static String md5hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
