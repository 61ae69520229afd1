/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps a group's profile
 * and, in a request, which fields were set, so that setGroupInfo changes only those. Member count,
 * own role, all-muted and receive option are filled by the group manager on reads.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    static final int FIELD_NAME = 1;
    static final int FIELD_NOTIFICATION = 1 << 1;
    static final int FIELD_FACE_URL = 1 << 2;
    static final int FIELD_ADD_OPT = 1 << 3;
    static final int FIELD_APPROVE_OPT = 1 << 4;

    int modifiedFields;
    private String groupID;
    private String groupType;
    private String groupName;
    private String faceUrl;
    private String notification;
    private String introduction;
    private int groupAddOpt;
    private int groupApproveOpt;
    int memberCount;
    int role;
    boolean allMuted;
    int recvOpt;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        modifiedFields |= FIELD_NAME;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        modifiedFields |= FIELD_FACE_URL;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
        modifiedFields |= FIELD_NOTIFICATION;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        // Unlike the other profile setters, this one sets no modified-field bit, so setGroupInfo
        // in this stub leaves the introduction as it was, while the SDK changes it.
        this.introduction = introduction;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
        modifiedFields |= FIELD_ADD_OPT;
    }

    public int getGroupApproveOpt() {
        return groupApproveOpt;
    }

    public void setGroupApproveOpt(int groupApproveOpt) {
        this.groupApproveOpt = groupApproveOpt;
        modifiedFields |= FIELD_APPROVE_OPT;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getRole() {
        return role;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public int getRecvOpt() {
        return recvOpt;
    }
}
