/*
 * Declares the operations behind a one-to-one chat settings view, each store bound to one userID
 * and publishing its results through c2cSettingState. Every operation takes an optional
 * CompletionHandler that defaults to null. create builds a new C2CSettingStoreImpl on each call,
 * so two calls with the same userID give separate stores.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.C2CSettingStoreImpl
import org.json.JSONException

abstract class C2CSettingStore(open val userID: String) {

    abstract val c2cSettingState: C2CSettingState

    /**
     * The JSONException declaration makes Java callers catch or rethrow it.
     */
    @Throws(JSONException::class)
    abstract fun fetchUserInfo(completion: CompletionHandler? = null)

    abstract fun setUserRemark(remark: String, completion: CompletionHandler? = null)

    abstract fun checkBlacklistStatus(completion: CompletionHandler? = null)

    abstract fun addToBlacklist(completion: CompletionHandler? = null)

    abstract fun removeFromBlacklist(completion: CompletionHandler? = null)

    abstract fun deleteFriend(completion: CompletionHandler? = null)

    companion object {
        @JvmStatic
        fun create(userID: String): C2CSettingStore {
            return C2CSettingStoreImpl(userID)
        }
    }
}
