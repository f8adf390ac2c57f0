// Stand-in for QuickSDK GameRoleInfo: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID, gameRoleName, gameRoleID;

    public void setServerID(String s) { serverID = s; }
    public void setGameRoleName(String s) { gameRoleName = s; }
    public void setGameRoleID(String s) { gameRoleID = s; }

    public String getServerID() { return serverID; }
    public String getGameRoleName() { return gameRoleName; }
    public String getGameRoleID() { return gameRoleID; }

    // The rest is not read by anything here.
    public void setServerName(String s) { }
    public void setGameUserLevel(String s) { }
    public void setVipLevel(String s) { }
    public void setGameBalance(String s) { }
    public void setPartyName(String s) { }
    public void setRoleCreateTime(String s) { }
    public void setGameRoleGender(String s) { }
    public void setGameRolePower(String s) { }
    public void setPartyId(String s) { }
    public void setPartyRoleId(String s) { }
    public void setPartyRoleName(String s) { }
    public void setProfessionId(String s) { }
    public void setProfession(String s) { }
    public void setFriendlist(String s) { }
}
