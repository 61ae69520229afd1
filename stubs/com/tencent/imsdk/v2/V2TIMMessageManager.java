/*
 * Stand-in for the vendor SDK message manager (not the real SDK). It keeps the server's messages
 * in memory for this process, one list per conversation (a group, or the pair of users of a
 * one-to-one chat), oldest first: it creates messages, sends (stores) them, pages them, deletes
 * and recalls them, and tells the registered listeners. Results come on the main looper after the call returns.
 * advancedMsgListeners is public so that a test can play another user (a new message, a recall).
 */
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMManager.post;
import static com.tencent.imsdk.v2.V2TIMManager.postError;
import static com.tencent.imsdk.v2.V2TIMManager.postSuccess;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {
    private static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<V2TIMMessage>> conversations = new HashMap<>();

    static V2TIMMessageManager getInstance() {
        return INSTANCE;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !advancedMsgListeners.contains(listener)) {
            advancedMsgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(new V2TIMSoundElem(soundPath, duration));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(new V2TIMFileElem(filePath, fileName));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(new V2TIMVideoElem(videoFilePath, type, duration, snapshotPath));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(new V2TIMFaceElem(index, data));
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        return new V2TIMMessage(new V2TIMCustomElem(data, description, extension));
    }

    /**
     * Gives a new message its id and time before returning and stores it as SENDING; a message the
     * server already holds is sent again under its own id. Then, on the main looper, it uploads
     * it: a media message whose local file is missing fails, any other succeeds. Exactly one of
     * receiver and groupID must be set.
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored here. An online-only message is
        // still stored and paged as history, whereas the SDK keeps such messages out of history
        // and offline push.
        final boolean hasReceiver = receiver != null && !receiver.isEmpty();
        final boolean hasGroup = groupID != null && !groupID.isEmpty();
        if (message == null || hasReceiver == hasGroup) {
            postError(callback, "exactly one of receiver and groupID is needed");
            return null;
        }
        synchronized (conversations) {
            if (find(message) == null) {
                message.msgID = "msg-" + NEXT_ID.getAndIncrement();
                message.timestamp = System.currentTimeMillis() / 1000;
                message.sender = V2TIMManager.getInstance().getLoginUser();
                message.receiver = hasReceiver ? receiver : null;
                message.groupID = hasGroup ? groupID : null;
                conversations.computeIfAbsent(conversationKey(message), k -> new ArrayList<>()).add(message);
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        }
        final String mediaPath = mediaPath(message);
        post(() -> {
            if (mediaPath != null && !new File(mediaPath).isFile()) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                if (callback != null) {
                    callback.onError(6017, "file not found: " + mediaPath);
                }
                return;
            }
            if (mediaPath != null && callback != null) {
                // One report of 100 only, where the SDK reports upload progress step by step as
                // the file goes up.
                callback.onProgress(100);
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            if (callback != null) {
                callback.onSuccess(message);
            }
        });
        return message.msgID;
    }

    /**
     * Pages a conversation of the signed-in user: older pages come newest first, newer pages
     * oldest first.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option,
                                      final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        final List<V2TIMMessage> page = new ArrayList<>();
        synchronized (conversations) {
            // No error is raised when signed out (self is then ""), whereas the SDK fails calls
            // made while signed out.
            String self = V2TIMManager.getInstance().getLoginUser();
            List<V2TIMMessage> list = conversations.getOrDefault(
                    option.groupID != null ? "group_" + option.groupID : pairKey(self, option.userID), new ArrayList<>());
            boolean older = option.getType != V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG;
            int start;
            if (option.lastMsg == null) {
                start = older ? list.size() - 1 : 0;
            } else {
                int index = indexOf(list, option.lastMsg.msgID);
                if (index < 0) {
                    postError(callback, "lastMsg is not in this conversation");
                    return;
                }
                start = older ? index - 1 : index + 1;
            }
            for (int i = start; i >= 0 && i < list.size() && page.size() < option.count; i += older ? -1 : 1) {
                page.add(list.get(i));
            }
        }
        postSuccess(callback, page);
    }

    public void deleteMessages(List<V2TIMMessage> messages, final V2TIMCallback callback) {
        synchronized (conversations) {
            for (V2TIMMessage message : messages) {
                if (find(message) == null) {
                    postError(callback, "message not found: " + message.msgID);
                    return;
                }
            }
            // This removes the messages from the one store that both sides of a chat share, so the
            // other user loses them too. The SDK deletes only the signed-in user's local and cloud
            // copies.
            for (V2TIMMessage message : messages) {
                find(message).remove(indexOf(find(message), message.msgID));
            }
        }
        postSuccess(callback);
    }

    /** Marks the message recalled; the listeners hear it as the server tells every member. */
    public void revokeMessage(final V2TIMMessage message, final V2TIMCallback callback) {
        final V2TIMMessage stored;
        synchronized (conversations) {
            List<V2TIMMessage> list = find(message);
            stored = list == null ? null : list.get(indexOf(list, message.msgID));
        }
        // A sent message may be recalled at any age here, whereas the server refuses a recall once
        // its time limit has passed.
        if (stored == null || stored.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            postError(callback, "message not found or not sent");
            return;
        }
        stored.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        post(() -> {
            callback.onSuccess();
            for (V2TIMAdvancedMsgListener listener : advancedMsgListeners) {
                listener.onRecvMessageRevoked(stored.msgID, null, "");
            }
        });
    }

    /** A group's messages are the group's; a one-to-one chat's belong to the pair of users. */
    private static String conversationKey(V2TIMMessage message) {
        return message.groupID != null ? "group_" + message.groupID : pairKey(message.sender, message.receiver);
    }

    private static String pairKey(String userID, String otherID) {
        return userID.compareTo(otherID) < 0 ? "c2c_" + userID + "\n" + otherID : "c2c_" + otherID + "\n" + userID;
    }

    private static int indexOf(List<V2TIMMessage> list, String msgID) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).msgID != null && list.get(i).msgID.equals(msgID)) {
                return i;
            }
        }
        return -1;
    }

    private List<V2TIMMessage> find(V2TIMMessage message) {
        if (message == null || message.msgID == null) {
            return null;
        }
        List<V2TIMMessage> list = conversations.get(conversationKey(message));
        return list != null && indexOf(list, message.msgID) >= 0 ? list : null;
    }

    private static String mediaPath(V2TIMMessage message) {
        if (message.getImageElem() != null) {
            return message.getImageElem().getPath();
        } else if (message.getSoundElem() != null) {
            return message.getSoundElem().getPath();
        } else if (message.getVideoElem() != null) {
            return message.getVideoElem().getVideoPath();
        } else if (message.getFileElem() != null) {
            return message.getFileElem().getPath();
        }
        return null;
    }

    /** Each user's receive option, as the conversation manager keeps it for "c2c_<user>". */
    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        List<V2TIMReceiveMessageOptInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            int opt = V2TIMManager.getConversationManager().recvOptOf(self, "c2c_" + userID);
            result.add(new V2TIMReceiveMessageOptInfo(opt));
        }
        postSuccess(callback, result);
    }
}
