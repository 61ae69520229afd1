/*
 * Stand-in for the vendor SDK history-page request (not the real SDK). It keeps the direction,
 * the page size, the conversation (user or group) and the message the page starts after.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    public static final int V2TIM_GET_CLOUD_OLDER_MSG = 1;
    public static final int V2TIM_GET_CLOUD_NEWER_MSG = 2;

    int getType = V2TIM_GET_CLOUD_OLDER_MSG;
    int count;
    String userID;
    String groupID;
    V2TIMMessage lastMsg;

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /** The page starts next to this message; null starts at the newest (older) or oldest (newer). */
    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
