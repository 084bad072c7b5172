/*
 * Suspends in 100 ms polls until the game activity has started, then opens the new-player info
 * screen.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.util.gotoNewPlayerInfo
import kotlinx.coroutines.delay

suspend fun awaitGameStartThenNewPlayerInfo() {
    while (!GameApplication.isGameActivityStarted()) {
        delay(100L)
    }
    gotoNewPlayerInfo()
}
