/*
 * Used instead of CompletionHandler, whose onSuccess carries no values, so that success can return
 * the battle ID and the results.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * The answer to requestBattle: the new battle's id and, per invited user id, the engine's result
 * code (0 when the invitation went out), or the error.
 */
interface BattleRequestCallback {
    fun onSuccess(battleID: String, resultMap: Map<String, Int>)
    fun onError(code: Int, message: String)
}
