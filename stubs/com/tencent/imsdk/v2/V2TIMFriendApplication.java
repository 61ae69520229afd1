/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps one friend
 * application: the other user, its wording and its type (1 came in, 2 sent out).
 */
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    String userID;
    String nickname;
    String faceUrl;
    String addWording;
    int type;

    V2TIMFriendApplication(String userID, String addWording, int type) {
        this.userID = userID;
        this.addWording = addWording;
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    public int getType() {
        return type;
    }
}
