/*
 * Stand-in for the vendor SDK friendship manager (not the real SDK). It keeps, in memory for this
 * process, every user's friend list with remarks, blacklist and friend applications, and answers for
 * the logged-in user. Writes raise the friendship events on the registered listeners; callbacks and
 * events are posted to the main looper, except getFriendsInfo, which answers at once.
 */
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMManager.isEmpty;
import static com.tencent.imsdk.v2.V2TIMManager.loginUserOrFail;
import static com.tencent.imsdk.v2.V2TIMManager.post;
import static com.tencent.imsdk.v2.V2TIMManager.postError;
import static com.tencent.imsdk.v2.V2TIMManager.postSuccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMFriendshipManager {

    /** Listeners of this process; a test may call them to play another user, as the server would. */
    public final List<V2TIMFriendshipListener> listeners = new CopyOnWriteArrayList<>();

    /** owner -> (friend -> remark), in the order they were added. */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> blackLists = new HashMap<>();
    /** owner -> (other user -> application as the owner sees it). */
    private final Map<String, Map<String, V2TIMFriendApplication>> applications = new HashMap<>();
    private final Map<String, Integer> unreadApplications = new HashMap<>();
    /** "applicant\ntarget" -> the remark the applicant gave the target, applied on acceptance. */
    private final Map<String, String> pendingRemarks = new HashMap<>();

    public void addFriendListener(V2TIMFriendshipListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        listeners.remove(listener);
    }

    public synchronized void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMFriendInfo> result = new ArrayList<>();
        for (String userID : friendsOf(self).keySet()) {
            result.add(friendInfo(self, userID));
        }
        postSuccess(callback, result);
    }

    public synchronized void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (isEmpty(self)) {
            callback.onError(6017, "not logged in");
            return;
        }
        List<V2TIMFriendInfoResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            V2TIMFriendInfoResult result = new V2TIMFriendInfoResult();
            boolean mine = friendsOf(self).containsKey(userID);
            boolean theirs = friendsOf(userID).containsKey(self);
            result.relation = (mine ? 1 : 0) | (theirs ? 2 : 0);
            result.friendInfo = friendInfo(self, userID);
            results.add(result);
        }
        // The callback runs on the calling thread before this method returns, while the SDK
        // answers this call asynchronously.
        callback.onSuccess(results);
    }

    public synchronized void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        Map<String, String> mine = friendsOf(self);
        if (!mine.containsKey(info.getUserID())) {
            postError(callback, "not a friend: " + info.getUserID());
            return;
        }
        mine.put(info.getUserID(), info.getFriendRemark() == null ? "" : info.getFriendRemark());
        List<V2TIMFriendInfo> changed = Collections.singletonList(friendInfo(self, info.getUserID()));
        postSuccess(callback);
        post(() -> {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendInfoChanged(changed);
            }
        });
    }

    public synchronized void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        String target = application.getUserID();
        if (isEmpty(self)) {
            postError(callback, "not logged in");
            return;
        }
        if (isEmpty(target) || target.equals(self)) {
            postError(callback, "invalid user: " + target);
            return;
        }
        // The target gets an incoming application, the sender keeps the outgoing one and the remark
        // it chose, to be applied when the target accepts.
        V2TIMFriendApplication incoming = new V2TIMFriendApplication(self, application.getAddWording(), 1);
        // The stub always files an application, while the SDK adds the friend at once when the
        // target's profile lets anyone add it.
        applicationsOf(target).put(self, incoming);
        unreadApplications.put(target, unreadApplications.getOrDefault(target, 0) + 1);
        V2TIMFriendApplication outgoing = new V2TIMFriendApplication(target, application.getAddWording(), 2);
        applicationsOf(self).put(target, outgoing);
        pendingRemarks.put(self + "\n" + target, application.getFriendRemark() == null ? "" : application.getFriendRemark());
        postSuccess(callback, new V2TIMFriendOperationResult());
        List<V2TIMFriendApplication> added = Collections.singletonList(outgoing);
        post(() -> {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendApplicationListAdded(added);
            }
        });
    }

    public synchronized void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult();
        result.friendApplicationList = new ArrayList<>(applicationsOf(self).values());
        result.unreadCount = unreadApplications.getOrDefault(self, 0);
        postSuccess(callback, result);
    }

    public synchronized void setFriendApplicationRead(V2TIMCallback callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        unreadApplications.put(self, 0);
        postSuccess(callback);
        post(() -> {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendApplicationListRead();
            }
        });
    }

    /** responseType 0 agrees only (the applicant gets this user), 1 agrees and adds back. */
    public synchronized void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                                     V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        String applicant = application.getUserID();
        V2TIMFriendApplication stored = applicationsOf(self).get(applicant);
        if (stored == null || stored.getType() != 1) {
            postError(callback, "no application from " + applicant);
            return;
        }
        removeApplication(self, applicant);
        String key = applicant + "\n" + self;
        friendsOf(applicant).put(self, pendingRemarks.getOrDefault(key, ""));
        pendingRemarks.remove(key);
        List<V2TIMFriendInfo> added = new ArrayList<>();
        if (responseType == 1) {
            friendsOf(self).put(applicant, "");
            added.add(friendInfo(self, applicant));
        }
        postSuccess(callback, new V2TIMFriendOperationResult());
        List<String> deleted = Collections.singletonList(applicant);
        post(() -> {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendApplicationListDeleted(deleted);
                if (!added.isEmpty()) {
                    listener.onFriendListAdded(added);
                }
            }
        });
    }

    public synchronized void refuseFriendApplication(V2TIMFriendApplication application,
                                                     V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        String applicant = application.getUserID();
        V2TIMFriendApplication stored = applicationsOf(self).get(applicant);
        if (stored == null || stored.getType() != 1) {
            postError(callback, "no application from " + applicant);
            return;
        }
        removeApplication(self, applicant);
        pendingRemarks.remove(applicant + "\n" + self);
        postSuccess(callback, new V2TIMFriendOperationResult());
        List<String> deleted = Collections.singletonList(applicant);
        post(() -> {
            for (V2TIMFriendshipListener listener : listeners) {
                listener.onFriendApplicationListDeleted(deleted);
            }
        });
    }

    /** deleteType 1 removes the user from this user's list only, 2 from both lists. */
    public synchronized void deleteFromFriendList(List<String> userIDList, int deleteType,
                                                  V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String userID : userIDList) {
            if (friendsOf(self).remove(userID) != null) {
                deleted.add(userID);
            }
            results.add(new V2TIMFriendOperationResult());
            if (deleteType == 2) {
                friendsOf(userID).remove(self);
            }
        }
        postSuccess(callback, results);
        if (!deleted.isEmpty()) {
            post(() -> {
                for (V2TIMFriendshipListener listener : listeners) {
                    listener.onFriendListDeleted(deleted);
                }
            });
        }
    }

    public synchronized void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMFriendInfo> result = new ArrayList<>();
        for (String userID : blackListOf(self)) {
            result.add(friendInfo(self, userID));
        }
        postSuccess(callback, result);
    }

    public synchronized void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<V2TIMFriendInfo> added = new ArrayList<>();
        for (String userID : userIDList) {
            // Blacklisting here leaves both friend lists as they are, while the SDK also ends any
            // friendship between the two users.
            if (blackListOf(self).add(userID)) {
                added.add(friendInfo(self, userID));
            }
            results.add(new V2TIMFriendOperationResult());
        }
        postSuccess(callback, results);
        if (!added.isEmpty()) {
            post(() -> {
                for (V2TIMFriendshipListener listener : listeners) {
                    listener.onBlackListAdd(added);
                }
            });
        }
    }

    public synchronized void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String userID : userIDList) {
            if (blackListOf(self).remove(userID)) {
                deleted.add(userID);
            }
            results.add(new V2TIMFriendOperationResult());
        }
        postSuccess(callback, results);
        if (!deleted.isEmpty()) {
            post(() -> {
                for (V2TIMFriendshipListener listener : listeners) {
                    listener.onBlackListDeleted(deleted);
                }
            });
        }
    }

    private void removeApplication(String self, String other) {
        applicationsOf(self).remove(other);
        applicationsOf(other).remove(self);
    }

    private V2TIMFriendInfo friendInfo(String owner, String userID) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.setUserID(userID);
        String remark = friendsOf(owner).get(userID);
        info.setFriendRemark(remark == null ? "" : remark);
        info.userProfile = new V2TIMUserFullInfo(userID);
        return info;
    }

    private Map<String, String> friendsOf(String userID) {
        return friends.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    private LinkedHashSet<String> blackListOf(String userID) {
        return blackLists.computeIfAbsent(userID, k -> new LinkedHashSet<>());
    }

    private Map<String, V2TIMFriendApplication> applicationsOf(String userID) {
        return applications.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }
}
