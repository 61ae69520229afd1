/*
 * Stand-in for the vendor SDK conversation manager (not the real SDK). It keeps, in memory for this
 * process, each user's conversations ("c2c_<user>" / "group_<group>") with their pinned flag and
 * receive option, and the registered conversation listeners. A conversation that was never stored
 * reads as unpinned with the normal receive option. Callbacks are posted to the main looper.
 */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    /** Listeners of this process; a test may call them to play the server's conversation events. */
    public final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    /** owner -> (conversation ID -> conversation). */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String self = V2TIMManager.loginUserOrFail(callback);
        if (self == null) return;
        if (conversationID == null || !conversationID.startsWith("c2c_") && !conversationID.startsWith("group_")) {
            V2TIMManager.postError(callback, "not a c2c_ or group_ conversation ID: " + conversationID);
            return;
        }
        V2TIMManager.postSuccess(callback, conversationOf(self, conversationID));
    }

    /** The owner's receive option for a conversation, for the group and message managers. */
    synchronized int recvOptOf(String owner, String conversationID) {
        return conversationOf(owner, conversationID).getRecvOpt();
    }

    private V2TIMConversation conversationOf(String owner, String conversationID) {
        return conversations.computeIfAbsent(owner, k -> new HashMap<>())
                .computeIfAbsent(conversationID, id -> new V2TIMConversation(id, false, 0));
    }
}
