/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps a member whose
 * mute changed and the mute length in seconds (0 when unmuted).
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private final String userID;
    private final long muteTime;

    V2TIMGroupMemberChangeInfo(String userID, long muteTime) {
        this.userID = userID;
        this.muteTime = muteTime;
    }

    public String getUserID() {
        return userID;
    }

    public long getMuteTime() {
        return muteTime;
    }
}
