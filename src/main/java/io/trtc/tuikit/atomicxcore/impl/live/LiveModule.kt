/*
 * Holds the process-wide live state: login with the room engine, a registry of per-live stores,
 * and the ID of the live being joined. Stores come from store(), which builds at most one of each
 * kind per liveID and keeps it. LiveListStoreImpl reads hooksOf to run the LiveRoomLifecycle hooks
 * of every store built for a live. The single instance is reached through instance, and
 * liveListStore is built lazily on it.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import android.content.Context
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter
import io.trtc.tuikit.atomicxcore.impl.common.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * The live side of the process: the room-engine login, and per liveID one store of each live store
 * kind, whose hooks it runs when that live is joined and left.
 */
class LiveModule private constructor() {

    internal val logger = Logger("LiveModule")

    /** The credentials of the last successful room-engine login. */
    internal var loginParam: LoginParam? = null

    fun login(context: Context?, sdkAppId: Int, userId: String, userSig: String, completion: CompletionHandler?) {
        // The success and failure actions are built before the engine call and run inside its
        // callback.
        val onSuccess = LoginSuccessAction(this, sdkAppId, userId, userSig, context)
        val onFailure = LoginFailureHandler(this)
        TUIRoomEngine.login(context, sdkAppId, userId, userSig, object : TUIRoomDefine.ActionCallback {
            override fun onSuccess() {
                // The module's own action runs before the caller's completion, so by the time the
                // caller hears of success it has already run.
                onSuccess()
                completion?.onSuccess()
            }

            override fun onError(error: TUICommonDefine.Error, message: String) {
                onFailure(error, message)
                completion?.onFailure(error.value, message)
            }
        })
    }

    fun logout() {
        // The null handler means no caller hears the logout's result.
        TUIRoomEngine.logout(CompletionAdapter(null, LogoutSuccessAction(this)))
    }

    /** Stores by liveID, then by the api class of the store. */
    private val liveStores = ConcurrentHashMap<String, MutableMap<Class<*>, Any>>()

    /** The live being joined or joined, or null. */
    @Volatile
    internal var currentLiveID: String? = null

    internal val liveListStore: LiveListStore by lazy { LiveListStoreImpl(this) }

    /** The one store of [kind] for [liveID], built by [factory] on first use. */
    internal fun <T : Any> store(liveID: String, kind: Class<T>, factory: (String) -> T): T {
        // For a ConcurrentHashMap, getOrPut goes through putIfAbsent, so two threads racing on a
        // new liveID both end up with the same inner map.
        val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap() }
        // Locking on the per-live map makes check and build one step, so the factory runs at most
        // once per kind and live.
        synchronized(stores) {
            // cast throws if the stored object is not of kind.
            return kind.cast(stores.getOrPut(kind) { factory(liveID) })
        }
    }

    /** The hooks of every store of [liveID] built so far. */
    internal fun hooksOf(liveID: String): List<LiveRoomLifecycle> =
        liveStores[liveID]?.values?.filterIsInstance<LiveRoomLifecycle>().orEmpty()

    companion object {
        // JvmStatic also exposes the getter as a static method to Java callers.
        @JvmStatic
        val instance: LiveModule by lazy { LiveModule() }
    }
}
