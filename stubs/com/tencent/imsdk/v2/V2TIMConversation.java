/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps a conversation's
 * id ("c2c_<user>" or "group_<group>"), whether it is pinned and its receive option
 * (2 = receive without notification).
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    private final String conversationID;
    private final boolean pinned;
    private final int recvOpt;

    public V2TIMConversation(String conversationID, boolean pinned, int recvOpt) {
        this.conversationID = conversationID;
        this.pinned = pinned;
        this.recvOpt = recvOpt;
    }

    public String getConversationID() {
        return conversationID;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getRecvOpt() {
        return recvOpt;
    }
}
