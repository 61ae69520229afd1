/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides: battles between the hosts of live rooms, kept in memory for
 * this one process as the server would. Events go to the observers of this process when they
 * concern the room this process is in.
 */
package com.tencent.cloud.tuikit.engine.extension;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Settles every battle call at once inside this process. The result callback is posted to the main
 * looper ahead of any observer event. Battles and ids sit in static fields shared by all
 * instances. Invitation timeouts and the end of a battle at its duration are main-looper Handler
 * timers of this process, not server timers. Only hosts whose rooms are in TUIRoomEngine.rooms can
 * be invited. The only failures reported are FAILED when self hosts no room, and INVALID_PARAMETER
 * for an unknown battle or request.
 */
public class TUILiveBattleManager {
    public static final TUILiveBattleManager INSTANCE = new TUILiveBattleManager();

    /** duration in seconds; needResponse false starts the battle without the invitees' answer. */
    public static class BattleConfig {
        public int duration;
        public boolean needResponse = true;
        public String extensionInfo = "";
    }

    /** A host in a battle, with the live room it hosts and its score. */
    public static class BattleUser {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public String roomId = "";
        public int score;

        BattleUser copy() {
            BattleUser c = new BattleUser();
            c.userId = userId;
            c.userName = userName;
            c.avatarUrl = avatarUrl;
            c.roomId = roomId;
            c.score = score;
            return c;
        }
    }

    /** A battle; startTime and endTime in milliseconds, set once it starts. */
    public static class BattleInfo {
        public String battleId = "";
        public BattleConfig config = new BattleConfig();
        public long startTime;
        public long endTime;
        public BattleUser inviter = new BattleUser();
        public List<BattleUser> inviteeList = new ArrayList<>();

        BattleInfo copy() {
            BattleInfo c = new BattleInfo();
            c.battleId = battleId;
            c.config = config;
            c.startTime = startTime;
            c.endTime = endTime;
            c.inviter = inviter.copy();
            for (BattleUser user : inviteeList) c.inviteeList.add(user.copy());
            return c;
        }
    }

    public enum BattleStoppedReason {
        TIME_OVER,
        OTHER_EXIT
    }

    public enum BattleCode {
        SUCCESS(0),
        USER_NOT_EXIST(1),
        BATTLING(2);

        private final int value;

        BattleCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface BattleRequestCallback {
        void onSuccess(String battleId, Map<String, BattleCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onBattleStarted(BattleInfo battleInfo) {}

        public void onBattleEnded(BattleInfo battleInfo, BattleStoppedReason reason) {}

        public void onUserJoinBattle(String battleId, BattleUser battleUser) {}

        public void onUserExitBattle(String battleId, BattleUser battleUser) {}

        public void onBattleScoreChanged(String battleId, List<BattleUser> battleUserList) {}

        public void onBattleRequestReceived(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {}

        public void onBattleRequestCancelled(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {}

        public void onBattleRequestTimeout(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {}

        public void onBattleRequestAccept(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {}

        public void onBattleRequestReject(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {}
    }

    /** A battle on the server: its info, the invitees yet to answer, and the hosts in it. */
    private static final class ServerBattle {
        public final BattleInfo info;
        public final Map<String, BattleUser> invited = new ConcurrentHashMap<>();
        public final List<BattleUser> members = new CopyOnWriteArrayList<>();
        public boolean started;

        ServerBattle(BattleInfo info) {
            this.info = info;
        }
    }

    /** Registered observers; a test plays the server (e.g. a score change) by calling them. */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    /** The battles of the server by id. */
    private static final Map<String, ServerBattle> battles = new ConcurrentHashMap<>();

    private static final AtomicLong battleSequence = new AtomicLong();

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Self invites the hosts with these user ids; each gets its own result code. */
    public void requestBattle(BattleConfig config, List<String> userIdList, int timeout, BattleRequestCallback callback) {
        TUIRoomEngine.ServerRoom self = TUILiveConnectionManager.hostRoom();
        if (self == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a live room"));
            return;
        }
        BattleInfo info = new BattleInfo();
        info.battleId = "battle-" + battleSequence.incrementAndGet();
        info.config = config;
        info.inviter = user(self);
        ServerBattle battle = new ServerBattle(info);
        battle.members.add(info.inviter);
        Map<String, BattleCode> result = new LinkedHashMap<>();
        for (String userId : userIdList) {
            TUIRoomEngine.ServerRoom room = ownedRoom(userId);
            if (room == null || room == self) {
                result.put(userId, BattleCode.USER_NOT_EXIST);
            } else if (battleOf(userId) != null) {
                result.put(userId, BattleCode.BATTLING);
            } else {
                battle.invited.put(userId, user(room));
                result.put(userId, BattleCode.SUCCESS);
            }
        }
        String battleId = info.battleId;
        post(() -> callback.onSuccess(battleId, result));
        if (battle.invited.isEmpty()) return;
        battles.put(battleId, battle);
        List<BattleUser> invitees = new ArrayList<>(battle.invited.values());
        if (!config.needResponse) {
            battle.invited.clear();
            for (BattleUser invitee : invitees) join(battle, invitee);
            return;
        }
        for (BattleUser invitee : invitees) {
            BattleInfo snapshot = info.copy();
            deliver(invitee.roomId, o -> o.onBattleRequestReceived(snapshot, snapshot.inviter, invitee));
        }
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                for (BattleUser invitee : invitees) {
                    if (battle.invited.remove(invitee.userId) == null) continue;
                    BattleInfo snapshot = info.copy();
                    deliver(info.inviter.roomId, o -> o.onBattleRequestTimeout(snapshot, snapshot.inviter, invitee));
                    deliver(invitee.roomId, o -> o.onBattleRequestTimeout(snapshot, snapshot.inviter, invitee));
                }
                if (!battle.started) battles.remove(battleId, battle);
            }, timeout * 1000L);
        }
    }

    /** The inviter takes back its invitations to these users. */
    public void cancelBattleRequest(String battleId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        ServerBattle battle = battleId == null ? null : battles.get(battleId);
        String selfId = TUIRoomEngine.getSelfInfo().userId;
        if (battle == null || !battle.info.inviter.userId.equals(selfId)) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no such battle request"));
            return;
        }
        List<BattleUser> cancelled = new ArrayList<>();
        for (String userId : userIdList) {
            BattleUser invitee = battle.invited.remove(userId);
            if (invitee != null) cancelled.add(invitee);
        }
        if (!battle.started && battle.invited.isEmpty()) battles.remove(battleId, battle);
        post(callback::onSuccess);
        for (BattleUser invitee : cancelled) {
            BattleInfo snapshot = battle.info.copy();
            deliver(invitee.roomId, o -> o.onBattleRequestCancelled(snapshot, snapshot.inviter, invitee));
        }
    }

    /** Self, invited, joins the battle; the first to accept starts it. */
    public void acceptBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        ServerBattle battle = battleId == null ? null : battles.get(battleId);
        BattleUser invitee = battle == null ? null : battle.invited.remove(TUIRoomEngine.getSelfInfo().userId);
        if (invitee == null) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no such battle request"));
            return;
        }
        post(callback::onSuccess);
        BattleInfo snapshot = battle.info.copy();
        deliver(battle.info.inviter.roomId, o -> o.onBattleRequestAccept(snapshot, snapshot.inviter, invitee));
        join(battle, invitee);
    }

    /** Self, invited, turns the battle down. */
    public void rejectBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        ServerBattle battle = battleId == null ? null : battles.get(battleId);
        BattleUser invitee = battle == null ? null : battle.invited.remove(TUIRoomEngine.getSelfInfo().userId);
        if (invitee == null) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no such battle request"));
            return;
        }
        if (!battle.started && battle.invited.isEmpty()) battles.remove(battleId, battle);
        post(callback::onSuccess);
        BattleInfo snapshot = battle.info.copy();
        deliver(battle.info.inviter.roomId, o -> o.onBattleRequestReject(snapshot, snapshot.inviter, invitee));
    }

    /** Self leaves the battle; a battle left with one host ends. */
    public void exitBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        ServerBattle battle = battleId == null ? null : battles.get(battleId);
        BattleUser member = battle == null ? null : member(battle, TUIRoomEngine.getSelfInfo().userId);
        if (member == null) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "not in this battle"));
            return;
        }
        List<BattleUser> before = new ArrayList<>(battle.members);
        battle.members.remove(member);
        post(callback::onSuccess);
        for (BattleUser user : before) deliver(user.roomId, o -> o.onUserExitBattle(battleId, member));
        deliver(member.roomId, o -> o.onBattleEnded(battle.info.copy(), BattleStoppedReason.OTHER_EXIT));
        if (battle.members.size() < 2) end(battle, BattleStoppedReason.OTHER_EXIT);
    }

    /** The user enters the battle: it starts with its first invitee, later ones join it; all see the scores. */
    private void join(ServerBattle battle, BattleUser user) {
        BattleInfo info = battle.info;
        boolean running = battle.started;
        battle.members.add(user);
        info.inviteeList.add(user);
        if (!running) {
            battle.started = true;
            info.startTime = System.currentTimeMillis();
            info.endTime = info.startTime + info.config.duration * 1000L;
            new Handler(Looper.getMainLooper()).postDelayed(() -> end(battle, BattleStoppedReason.TIME_OVER),
                    info.config.duration * 1000L);
        }
        BattleInfo snapshot = info.copy();
        List<BattleUser> scores = new ArrayList<>();
        for (BattleUser member : battle.members) scores.add(member.copy());
        for (BattleUser member : battle.members) {
            if (running && member != user) {
                deliver(member.roomId, o -> o.onUserJoinBattle(info.battleId, user));
            } else {
                deliver(member.roomId, o -> o.onBattleStarted(snapshot));
            }
            deliver(member.roomId, o -> o.onBattleScoreChanged(info.battleId, new ArrayList<>(scores)));
        }
    }

    /** Ends the battle for the hosts still in it. */
    private void end(ServerBattle battle, BattleStoppedReason reason) {
        if (!battles.remove(battle.info.battleId, battle)) return;
        battle.info.endTime = System.currentTimeMillis();
        BattleInfo snapshot = battle.info.copy();
        for (BattleUser member : battle.members) deliver(member.roomId, o -> o.onBattleEnded(snapshot, reason));
    }

    private static BattleUser member(ServerBattle battle, String userId) {
        for (BattleUser user : battle.members) {
            if (user.userId.equals(userId)) return user;
        }
        return null;
    }

    private static ServerBattle battleOf(String userId) {
        for (ServerBattle battle : battles.values()) {
            if (member(battle, userId) != null || battle.invited.containsKey(userId)) return battle;
        }
        return null;
    }

    /** The live room that this user hosts, or null. */
    private static TUIRoomEngine.ServerRoom ownedRoom(String userId) {
        for (TUIRoomEngine.ServerRoom room : TUIRoomEngine.rooms.values()) {
            if (room.info.ownerId.equals(userId)) return room;
        }
        return null;
    }

    private static BattleUser user(TUIRoomEngine.ServerRoom room) {
        TUILiveConnectionManager.ConnectionUser host = TUILiveConnectionManager.host(room);
        BattleUser user = new BattleUser();
        user.userId = host.userId;
        user.userName = host.userName;
        user.avatarUrl = host.avatarUrl;
        user.roomId = host.roomId;
        return user;
    }

    /** The server's event for a room reaches this process's observers if this process is in that room. */
    private void deliver(String roomId, Consumer<Observer> event) {
        TUIRoomEngine.ServerRoom current = TUIRoomEngine.sharedInstance().currentRoom();
        if (current == null || !current.info.roomId.equals(roomId)) return;
        post(() -> {
            for (Observer o : observers) event.accept(o);
        });
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
