/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps one user's
 * lookup result: its code, the relation (0 none, 1 in my list, 2 I am in theirs, 3 both) and the
 * friend info.
 */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode;
    int relation;
    V2TIMFriendInfo friendInfo;

    public int getResultCode() {
        return resultCode;
    }

    public int getRelation() {
        return relation;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
