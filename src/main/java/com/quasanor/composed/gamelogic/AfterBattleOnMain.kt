/*
 * Runs afterBattle on the Main dispatcher and suspends the caller until the callback and
 * transition finish there.
 */
package com.quasanor.composed.gamelogic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseDirector.afterBattleOnMain(
    callback: suspend (isGameOver: Boolean) -> Boolean,
    isGameOver: Boolean
) {
    withContext(Dispatchers.Main) {
        afterBattle(callback, isGameOver)
    }
}
