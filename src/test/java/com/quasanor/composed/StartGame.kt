/*
 * Launches LoginActivity under Robolectric, waits for New game to appear and prints the main menu
 * texts, checking that they show a difficulty line and a version starting with v1.0.0.
 */
package com.quasanor.composed

import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.ComposeSemantics.idle
import com.quasanor.composed.ComposeSemantics.texts
import com.quasanor.composed.screen.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * Starts the game as the launcher does (the manifest's GameApplication and LoginActivity) and
 * prints what the main menu shows: `mvn -B test -Dtest=StartGame`.
 */
@RunWith(RobolectricTestRunner::class)
class StartGame {
    private var controller: ActivityController<LoginActivity>? = null

    @After
    fun tearDown() {
        // Destroys the login screen first, then lets pending work run with idle(50) before the
        // store is settled and ARouter is destroyed.
        controller?.pause()?.stop()?.destroy()
        idle(50)
        ComposeSemantics.settleStore()
        ARouter.getInstance().destroy()
    }

    @Test
    fun mainMenuShows() {
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        ComposeSemantics.idleUntil { "New game" in texts(controller!!.get().window.decorView) }
        val shown = texts(controller!!.get().window.decorView)
        println("Main menu: $shown")
        // Any line starting with Difficulty: passes; Difficulty: Easy is one case of it.
        assertTrue(shown.toString(), "Difficulty: Easy" in shown || shown.any { it.startsWith("Difficulty: ") })
        assertTrue(shown.toString(), shown.any { it.startsWith("v1.0.0") })
    }
}
