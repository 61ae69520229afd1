/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps one request to
 * join a group: the group, the applicant and its message.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupApplication {
    String groupID;
    String fromUser;
    String requestMsg;

    V2TIMGroupApplication(String groupID, String fromUser, String requestMsg) {
        this.groupID = groupID;
        this.fromUser = fromUser;
        this.requestMsg = requestMsg;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }
}
