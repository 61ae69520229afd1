/*
 * Weakly wraps a friendship listener registered with the friendship manager. Each of the eight
 * overridden callbacks checks the weak reference: a live target receives the event with its
 * arguments unchanged, nullable lists included. A cleared target makes the wrapper call
 * `removeFriendListener` on itself, which drops that event and stops any later ones. A target that
 * was never collected therefore stays registered through this wrapper until it is removed by other
 * means.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

/**
 * V2TIMFriendshipListener 弱引用包装类
 */
internal class WeakFriendshipListener(target: V2TIMFriendshipListener) : V2TIMFriendshipListener() {
    /**
     * Holding the target weakly lets it be collected even while the wrapper is still registered.
     */
    private val listenerRef = WeakReference(target)

    override fun onFriendListAdded(users: List<V2TIMFriendInfo?>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onFriendListAdded(users)
        } else {
            // Cleanup is lazy: it happens only when an event arrives after collection, not at the
            // moment of collection.
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    override fun onFriendListDeleted(userIDList: List<String?>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onFriendListDeleted(userIDList)
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    /**
     * Blacklist additions pass a nullable list straight through without checking it.
     */
    override fun onBlackListAdd(infoList: MutableList<V2TIMFriendInfo>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onBlackListAdd(infoList)
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    override fun onBlackListDeleted(userIDList: MutableList<String>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onBlackListDeleted(userIDList)
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    /**
     * Friend application events follow the same check; a null application list is forwarded as
     * null.
     */
    override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onFriendApplicationListAdded(applicationList)
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    override fun onFriendApplicationListDeleted(userIDList: MutableList<String>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onFriendApplicationListDeleted(userIDList)
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    /**
     * This callback has no arguments, yet it still triggers removal when the target is gone.
     */
    override fun onFriendApplicationListRead() {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onFriendApplicationListRead()
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

    /**
     * Profile changes of friends are forwarded unchanged while the target lives.
     */
    override fun onFriendInfoChanged(infoList: MutableList<V2TIMFriendInfo>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onFriendInfoChanged(infoList)
        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
        }
    }

}
