/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    private volatile String loginUser = "";

    /** Signs in; any non-empty user ID and user sig are accepted. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        boolean valid = userID != null && !userID.isEmpty() && userSig != null && !userSig.isEmpty();
        if (valid) loginUser = userID;
        post(() -> {
            if (valid) callback.onSuccess();
            else callback.onError(6017, "userID or userSig is empty");
        });
    }

    public void logout(V2TIMCallback callback) {
        loginUser = "";
        post(callback::onSuccess);
    }

    /** The signed-in user's ID, "" when signed out. */
    public String getLoginUser() {
        return loginUser;
    }

    // Posting helpers of the IM manager stand-ins: results go to the main looper.

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The signed-in user's ID; null, with the callback failed, when signed out. */
    static String loginUserOrFail(Object callback) {
        String self = getInstance().getLoginUser();
        if (!isEmpty(self)) return self;
        postError(callback, "not logged in");
        return null;
    }

    static void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }

    static <T> void postSuccess(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static void postSuccess(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    /** Fails with the library's error code; callback is a V2TIMCallback or a V2TIMValueCallback. */
    static void postError(Object callback, String desc) {
        if (callback instanceof V2TIMCallback) {
            post(() -> ((V2TIMCallback) callback).onError(6017, desc));
        } else if (callback instanceof V2TIMValueCallback) {
            post(() -> ((V2TIMValueCallback<?>) callback).onError(6017, desc));
        }
    }

    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    /** Group listeners of this process; a test may call them to play another member, as the server would. */
    public final java.util.List<V2TIMGroupListener> groupListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (!groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /** No profile is ever written here, so each user's profile holds its ID only. */
    public void getUsersInfo(java.util.List<String> userIDList, V2TIMValueCallback<java.util.List<V2TIMUserFullInfo>> callback) {
        java.util.List<V2TIMUserFullInfo> profiles = new java.util.ArrayList<>();
        for (String userID : userIDList) {
            profiles.add(new V2TIMUserFullInfo(userID));
        }
        postSuccess(callback, profiles);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        GROUP_MANAGER.join(groupID, message, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        GROUP_MANAGER.quit(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        GROUP_MANAGER.dismiss(groupID, callback);
    }

    /** Seconds. */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.getInstance();
    }

    /** No experimental feature is served here: every call is accepted with a null result. */
    public void callExperimentalAPI(String api, Object param, final V2TIMValueCallback<Object> callback) {
        postSuccess(callback, null);
    }
}
