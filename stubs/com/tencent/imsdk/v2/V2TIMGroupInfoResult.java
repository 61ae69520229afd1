/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps one group's
 * lookup result: the group's info, null when there is no such group.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    V2TIMGroupInfo groupInfo;

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
