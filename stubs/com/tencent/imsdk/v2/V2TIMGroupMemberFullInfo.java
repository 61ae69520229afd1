/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It adds a member's role
 * (200 member, 300 admin, 400 owner) and the server time in seconds until which it is muted.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    /**
     * Package-private here, unlike the SDK, where the admin and owner roles are public.
     */
    static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    static final int V2TIM_GROUP_MEMBER_ROLE_SUPER = 400;

    int role = V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    long muteUntil;

    public int getRole() {
        return role;
    }

    public long getMuteUntil() {
        return muteUntil;
    }
}
