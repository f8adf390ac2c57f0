// Stand-in for QuickSDK UserInfo: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.entity;

public class UserInfo {
    private final String uid, userName, token;

    public UserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUID() { return uid; }
    /** Same as the uid here. */
    public String getPlatformUid() { return uid; }
    public String getUserName() { return userName; }
    public String getToken() { return token; }
}
