/*
 * Stand-in for the vendor SDK group manager (not the real SDK). It keeps, in memory for this
 * process, every group with its profile, options, members (role, name card, mute time) and join
 * requests, and answers for the logged-in user. Writes raise the group events on the listeners that
 * V2TIMManager keeps; callbacks and events are posted to the main looper.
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
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    static final int PAGE_SIZE = 50;

    private static final int ROLE_MEMBER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    private static final int ROLE_ADMIN = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
    private static final int ROLE_OWNER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER;
    private static final int JOIN_FORBID = 0;
    private static final int JOIN_AUTH = 1;

    private static final class Group {
        final String groupID;
        String groupType;
        String groupName;
        String faceUrl;
        String notification;
        String introduction;
        int groupAddOpt;
        int groupApproveOpt;
        boolean allMuted;
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final List<V2TIMGroupApplication> applications = new ArrayList<>();

        Group(String groupID) {
            this.groupID = groupID;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Integer> unreadApplications = new HashMap<>();
    private int nextGroupNumber = 1;

    public synchronized void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                                         V2TIMValueCallback<String> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        String groupID = info.getGroupID();
        if (isEmpty(groupID)) {
            do {
                groupID = "@grp#" + nextGroupNumber++;
            } while (groups.containsKey(groupID));
        } else if (groups.containsKey(groupID)) {
            postError(callback, "group exists: " + groupID);
            return;
        }
        Group group = new Group(groupID);
        group.groupType = isEmpty(info.getGroupType()) ? "Work" : info.getGroupType();
        group.groupName = info.getGroupName();
        group.faceUrl = info.getFaceUrl();
        group.notification = info.getNotification();
        group.introduction = info.getIntroduction();
        group.groupAddOpt = info.getGroupAddOpt();
        group.groupApproveOpt = info.getGroupApproveOpt();
        group.members.put(self, member(self, ROLE_OWNER));
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo item : memberList) {
                if (!isEmpty(item.getUserID()) && !group.members.containsKey(item.getUserID())) {
                    int role = item.getRole() == ROLE_ADMIN ? ROLE_ADMIN : ROLE_MEMBER;
                    group.members.put(item.getUserID(), member(item.getUserID(), role));
                }
            }
        }
        groups.put(groupID, group);
        postSuccess(callback, groupID);
    }

    public synchronized void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMGroupInfo> result = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(self)) {
                result.add(groupInfo(group, self));
            }
        }
        postSuccess(callback, result);
    }

    public synchronized void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String groupID : groupIDList) {
            V2TIMGroupInfoResult result = new V2TIMGroupInfoResult();
            Group group = groups.get(groupID);
            if (group != null) {
                result.groupInfo = groupInfo(group, self);
            }
            results.add(result);
        }
        postSuccess(callback, results);
    }

    /** Sets only the fields that the request set. */
    public synchronized void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        Group group = managedGroup(info.getGroupID(), callback);
        if (group == null) {
            return;
        }
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        if ((info.modifiedFields & V2TIMGroupInfo.FIELD_NAME) != 0) {
            group.groupName = info.getGroupName();
            changes.add(new V2TIMGroupChangeInfo());
        }
        if ((info.modifiedFields & V2TIMGroupInfo.FIELD_NOTIFICATION) != 0) {
            group.notification = info.getNotification();
            changes.add(new V2TIMGroupChangeInfo());
        }
        if ((info.modifiedFields & V2TIMGroupInfo.FIELD_FACE_URL) != 0) {
            group.faceUrl = info.getFaceUrl();
            changes.add(new V2TIMGroupChangeInfo());
        }
        if ((info.modifiedFields & V2TIMGroupInfo.FIELD_ADD_OPT) != 0) {
            group.groupAddOpt = info.getGroupAddOpt();
            changes.add(new V2TIMGroupChangeInfo());
        }
        if ((info.modifiedFields & V2TIMGroupInfo.FIELD_APPROVE_OPT) != 0) {
            group.groupApproveOpt = info.getGroupApproveOpt();
            changes.add(new V2TIMGroupChangeInfo());
        }
        postSuccess(callback);
        fireGroupInfoChanged(group.groupID, changes);
    }

    /** filter: 0 all, 1 owner, 2 admin, 4 common member; nextSeq is the offset of the page. */
    public synchronized void getGroupMemberList(String groupID, int filter, long nextSeq,
                                                V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        Group group = joinedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> matching = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo member : group.members.values()) {
            if (filter == 0 || filter == 1 && member.role == ROLE_OWNER || filter == 2 && member.role == ROLE_ADMIN
                    || filter == 4 && member.role == ROLE_MEMBER) {
                matching.add(copy(member));
            }
        }
        int from = (int) Math.min(Math.max(nextSeq, 0), matching.size());
        int to = Math.min(from + PAGE_SIZE, matching.size());
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        result.memberInfoList = new ArrayList<>(matching.subList(from, to));
        result.nextSeq = to < matching.size() ? to : 0;
        postSuccess(callback, result);
    }

    public synchronized void getGroupMembersInfo(String groupID, List<String> memberList,
                                                 V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        Group group = joinedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> result = new ArrayList<>();
        for (String userID : memberList) {
            V2TIMGroupMemberFullInfo member = group.members.get(userID);
            if (member != null) {
                result.add(copy(member));
            }
        }
        postSuccess(callback, result);
    }

    public synchronized void inviteUserToGroup(String groupID, List<String> userList,
                                               V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        Group group = joinedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        String self = V2TIMManager.getInstance().getLoginUser();
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<V2TIMGroupMemberInfo> invited = new ArrayList<>();
        for (String userID : userList) {
            results.add(new V2TIMGroupMemberOperationResult());
            if (isEmpty(userID) || group.members.containsKey(userID)) {
                continue;
            }
            V2TIMGroupMemberFullInfo member = member(userID, ROLE_MEMBER);
            group.members.put(userID, member);
            invited.add(copy(member));
        }
        postSuccess(callback, results);
        if (!invited.isEmpty()) {
            V2TIMGroupMemberInfo opUser = copy(group.members.get(self));
            post(() -> {
                for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                    listener.onMemberInvited(groupID, opUser, invited);
                }
            });
        }
    }

    public synchronized void kickGroupMember(String groupID, List<String> memberList, String reason, int duration,
                                             V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        Group group = managedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        String self = V2TIMManager.getInstance().getLoginUser();
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<V2TIMGroupMemberInfo> kicked = new ArrayList<>();
        for (String userID : memberList) {
            results.add(new V2TIMGroupMemberOperationResult());
            V2TIMGroupMemberFullInfo member = group.members.get(userID);
            if (member == null || member.role == ROLE_OWNER || userID.equals(self)) {
                continue;
            }
            group.members.remove(userID);
            kicked.add(copy(member));
        }
        postSuccess(callback, results);
        if (!kicked.isEmpty()) {
            V2TIMGroupMemberInfo opUser = copy(group.members.get(self));
            post(() -> {
                for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                    listener.onMemberKicked(groupID, opUser, kicked);
                }
            });
        }
    }

    /** Only the owner sets roles: 300 grants admin, 200 revokes it. */
    public synchronized void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        Group group = ownedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        if (member == null || member.role == ROLE_OWNER || role != ROLE_ADMIN && role != ROLE_MEMBER) {
            postError(callback, "cannot give role " + role + " to " + userID);
            return;
        }
        member.role = role;
        postSuccess(callback);
        V2TIMGroupMemberInfo opUser = copy(group.members.get(V2TIMManager.getInstance().getLoginUser()));
        List<V2TIMGroupMemberInfo> changed = Collections.singletonList(copy(member));
        post(() -> {
            for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                if (role == ROLE_ADMIN) {
                    listener.onGrantAdministrator(groupID, opUser, changed);
                } else {
                    listener.onRevokeAdministrator(groupID, opUser, changed);
                }
            }
        });
    }

    public synchronized void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        Group group = ownedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        String self = V2TIMManager.getInstance().getLoginUser();
        if (member == null || userID.equals(self)) {
            postError(callback, "not a member: " + userID);
            return;
        }
        group.members.get(self).role = ROLE_MEMBER;
        member.role = ROLE_OWNER;
        postSuccess(callback);
        fireGroupInfoChanged(groupID, Collections.singletonList(new V2TIMGroupChangeInfo()));
    }

    /** seconds 0 lifts the mute. */
    public synchronized void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        Group group = managedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        if (member == null) {
            postError(callback, "not a member: " + userID);
            return;
        }
        member.muteUntil = seconds > 0 ? V2TIMManager.getInstance().getServerTime() + seconds : 0;
        postSuccess(callback);
        List<V2TIMGroupMemberChangeInfo> changes = Collections.singletonList(new V2TIMGroupMemberChangeInfo(userID, Math.max(seconds, 0)));
        post(() -> {
            for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                listener.onMemberInfoChanged(groupID, changes);
            }
        });
    }

    public synchronized void muteAllGroupMembers(String groupID, boolean isMute, V2TIMCallback callback) {
        Group group = managedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        group.allMuted = isMute;
        postSuccess(callback);
        fireGroupInfoChanged(groupID, Collections.singletonList(new V2TIMGroupChangeInfo()));
    }

    /** A member sets its own name card; the owner and admins may set anyone's. */
    public synchronized void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        Group group = joinedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        String self = V2TIMManager.getInstance().getLoginUser();
        V2TIMGroupMemberFullInfo member = group.members.get(info.getUserID());
        if (member == null) {
            postError(callback, "not a member: " + info.getUserID());
            return;
        }
        if (!info.getUserID().equals(self) && group.members.get(self).role == ROLE_MEMBER) {
            postError(callback, "no permission");
            return;
        }
        // Only the name card is stored here, while the SDK also writes the member's custom fields
        // that the info carries.
        member.setNameCard(info.getNameCard() == null ? "" : info.getNameCard());
        postSuccess(callback);
    }

    public synchronized void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        V2TIMGroupApplicationResult result = new V2TIMGroupApplicationResult();
        result.groupApplicationList = new ArrayList<>();
        for (Group group : groups.values()) {
            V2TIMGroupMemberFullInfo me = group.members.get(self);
            if (me != null && me.role != ROLE_MEMBER) {
                result.groupApplicationList.addAll(group.applications);
            }
        }
        result.unreadCount = unreadApplications.getOrDefault(self, 0);
        postSuccess(callback, result);
    }

    public synchronized void setGroupApplicationRead(V2TIMCallback callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        unreadApplications.put(self, 0);
        postSuccess(callback);
    }

    public synchronized void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        Group group = takeApplication(application, callback);
        if (group == null) {
            return;
        }
        String userID = application.getFromUser();
        List<V2TIMGroupMemberInfo> entered = new ArrayList<>();
        if (!group.members.containsKey(userID)) {
            V2TIMGroupMemberFullInfo member = member(userID, ROLE_MEMBER);
            group.members.put(userID, member);
            entered.add(copy(member));
        }
        postSuccess(callback);
        if (!entered.isEmpty()) {
            fireMemberEnter(group.groupID, entered);
        }
    }

    public synchronized void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        // Neither refusing nor accepting raises onApplicationProcessed here, the event by which
        // the SDK tells the applicant the outcome.
        if (takeApplication(application, callback) != null) {
            postSuccess(callback);
        }
    }

    /**
     * V2TIMManager.joinGroup: 0 forbids joining, 1 files a request for the owner and admins and tells
     * the group listeners, 2 joins at once.
     */
    synchronized void join(String groupID, String message, V2TIMCallback callback) {
        String self = loginUserOrFail(callback);
        if (self == null) return;
        Group group = groups.get(groupID);
        if (group == null) {
            postError(callback, "group not found: " + groupID);
            return;
        }
        if (group.members.containsKey(self)) {
            postSuccess(callback);
            return;
        }
        if (group.groupAddOpt == JOIN_FORBID) {
            postError(callback, "group forbids joining: " + groupID);
            return;
        }
        if (group.groupAddOpt == JOIN_AUTH) {
            group.applications.removeIf(a -> a.getFromUser().equals(self));
            group.applications.add(new V2TIMGroupApplication(groupID, self, message == null ? "" : message));
            for (V2TIMGroupMemberFullInfo member : group.members.values()) {
                if (member.role != ROLE_MEMBER) {
                    unreadApplications.put(member.getUserID(), unreadApplications.getOrDefault(member.getUserID(), 0) + 1);
                }
            }
            postSuccess(callback);
            V2TIMGroupMemberInfo applicant = member(self, ROLE_MEMBER);
            post(() -> {
                for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                    listener.onReceiveJoinApplication(groupID, applicant, message);
                }
            });
            return;
        }
        V2TIMGroupMemberFullInfo member = member(self, ROLE_MEMBER);
        group.members.put(self, member);
        postSuccess(callback);
        fireMemberEnter(groupID, Collections.singletonList(copy(member)));
    }

    /** V2TIMManager.quitGroup. */
    synchronized void quit(String groupID, V2TIMCallback callback) {
        Group group = joinedGroup(groupID, callback);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberInfo left = copy(group.members.remove(V2TIMManager.getInstance().getLoginUser()));
        if (group.members.isEmpty()) {
            groups.remove(groupID);
        }
        postSuccess(callback);
        post(() -> {
            for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                listener.onMemberLeave(groupID, left);
            }
        });
    }

    /** V2TIMManager.dismissGroup: only the owner. */
    synchronized void dismiss(String groupID, V2TIMCallback callback) {
        if (ownedGroup(groupID, callback) == null) {
            return;
        }
        // Dismissing raises no group event here, while the SDK tells the group's listeners through
        // onGroupDismissed.
        groups.remove(groupID);
        postSuccess(callback);
    }

    private Group takeApplication(V2TIMGroupApplication application, V2TIMCallback callback) {
        Group group = managedGroup(application.getGroupID(), callback);
        if (group == null) {
            return null;
        }
        if (!group.applications.remove(application)) {
            postError(callback, "no such request from " + application.getFromUser());
            return null;
        }
        return group;
    }

    /** The group, if it exists and the logged-in user is in it; otherwise the callback gets the error. */
    private Group joinedGroup(String groupID, Object callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (isEmpty(self)) {
            postError(callback, "not logged in");
            return null;
        }
        Group group = groups.get(groupID);
        if (group == null) {
            postError(callback, "group not found: " + groupID);
            return null;
        }
        if (!group.members.containsKey(self)) {
            postError(callback, "not a member of " + groupID);
            return null;
        }
        return group;
    }

    /** As joinedGroup, and the logged-in user is the owner or an admin. */
    private Group managedGroup(String groupID, Object callback) {
        Group group = joinedGroup(groupID, callback);
        if (group != null && group.members.get(V2TIMManager.getInstance().getLoginUser()).role == ROLE_MEMBER) {
            postError(callback, "no permission in " + groupID);
            return null;
        }
        return group;
    }

    private Group ownedGroup(String groupID, Object callback) {
        Group group = joinedGroup(groupID, callback);
        if (group != null && group.members.get(V2TIMManager.getInstance().getLoginUser()).role != ROLE_OWNER) {
            postError(callback, "only the owner may do this in " + groupID);
            return null;
        }
        return group;
    }

    private V2TIMGroupInfo groupInfo(Group group, String self) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(group.groupID);
        info.setGroupType(group.groupType);
        info.setGroupName(group.groupName);
        info.setFaceUrl(group.faceUrl);
        info.setNotification(group.notification);
        info.setIntroduction(group.introduction);
        info.setGroupAddOpt(group.groupAddOpt);
        info.setGroupApproveOpt(group.groupApproveOpt);
        info.modifiedFields = 0;
        info.memberCount = group.members.size();
        V2TIMGroupMemberFullInfo me = group.members.get(self);
        info.role = me == null ? 0 : me.role;
        info.allMuted = group.allMuted;
        info.recvOpt = V2TIMManager.getConversationManager().recvOptOf(self, "group_" + group.groupID);
        return info;
    }

    private static V2TIMGroupMemberFullInfo member(String userID, int role) {
        V2TIMGroupMemberFullInfo member = new V2TIMGroupMemberFullInfo();
        member.setUserID(userID);
        member.setNameCard("");
        member.role = role;
        return member;
    }

    private static V2TIMGroupMemberFullInfo copy(V2TIMGroupMemberFullInfo source) {
        V2TIMGroupMemberFullInfo member = member(source.getUserID(), source.role);
        member.setNameCard(source.getNameCard());
        member.nickName = source.nickName;
        member.faceUrl = source.faceUrl;
        member.muteUntil = source.muteUntil;
        return member;
    }

    private void fireMemberEnter(String groupID, List<V2TIMGroupMemberInfo> entered) {
        post(() -> {
            for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                listener.onMemberEnter(groupID, entered);
            }
        });
    }

    private void fireGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changes) {
        post(() -> {
            for (V2TIMGroupListener listener : V2TIMManager.getInstance().groupListeners) {
                listener.onGroupInfoChanged(groupID, changes);
            }
        });
    }
}
