/*
 * Exercises the main menu through LoginActivity: the switch between the custom and the normal
 * game, the difficulty label's long press, and continuing or replacing a save. The switch ends in
 * a process exit and restart, so a SecurityManager refuses the exit and records its status while
 * the test reads the restart intent Robolectric recorded. The difficulty test steps the stored
 * value through three values and, at one of them, builds enemies, a dungeon title and game-over
 * rewards to see the value in use. The switch and difficulty tests leave the stored flag and
 * difficulty as they found them.
 */
package com.quasanor.composed

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.lifecycleScope
import com.quasanor.composed.ComposeSemantics.click
import com.quasanor.composed.ComposeSemantics.composeRoots
import com.quasanor.composed.ComposeSemantics.idle
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.ComposeSemantics.texts
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EnemyFactory
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.skill.initSkillPool
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.login.LoginActivity
import com.quasanor.composed.screen.login.difficultyName
import com.quasanor.composed.sp.getBooleanFlowByKey
import com.quasanor.composed.util.PermissionFragment
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.setBooleanValueByKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.security.Permission
import java.time.Duration

/** The main menu's custom-game switch, difficulty, and continuing a save. */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest : JobsTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Holds a finger on the text for a second (detectTapGestures' long press). */
    private fun longTouch(view: View, text: String) {
        // Node bounds are relative to the compose root, so the root view's window location is
        // added to get window coordinates for the touch events.
        val root = composeRoots(view).first()
        val node = ComposeSemantics.nodeWithText(view, text)
        val origin = IntArray(2).also { root.view.getLocationInWindow(it) }
        val x = origin[0] + node.boundsInRoot.center.x
        val y = origin[1] + node.boundsInRoot.center.y
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The main looper moves one second forward between down and up, so the gesture detector
        // sees a long press rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Lets the test see util/triggerRebirth's Runtime.exit(0) without the JVM ending. */
    private class RefuseExit : SecurityManager() {
        val exits = mutableListOf<Int>()
        /**
         * Records the status and throws so the exit never ends the JVM; the permission checks are
         * emptied so nothing else is refused while the manager is set.
         */
        override fun checkExit(status: Int) { exits += status; throw SecurityException("exit($status) refused in test") }
        override fun checkPermission(perm: Permission) {}
        override fun checkPermission(perm: Permission, context: Any?) {}
    }

    /**
     * The same key and noWrapper flag are used when the switch test writes the value back at its
     * end.
     */
    private fun customFlag() = runBlocking { getBooleanFlowByKey("self_define_game_key", default = true, noWrapper = true).first() }

    @Test
    fun customGameSwitchStoresTheFlagAndRestarts() {
        val custom = customFlag()
        val view = menu()
        val activity = login!!.get()
        if (custom) {   // a custom game reads skill.txt from the media folder
            assertTrue("Custom game" in texts(view))
            // Mounts external storage, grants read access and writes skill.txt from the bundled
            // asset with one skill renamed, so the reload shows whether the media file is read.
            ShadowEnvironment.addExternalDir("sdcard")
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            val file = File(activity.externalMediaDirs.first(), "skill.txt")
            file.writeText(app.assets.open("skill.txt").reader().readText().replace("Human Strike", "Custom Strike"))
            var loaded = 0
            activity.lifecycleScope.launch { initSkillPool(activity); loaded++ }
            // Either a permission fragment appears or the pool loads without it; if the fragment
            // exists and nothing has loaded, the request is answered with 0, which is
            // PERMISSION_GRANTED.
            idleUntil { activity.supportFragmentManager.findFragmentByTag("permission_fragment") != null || loaded == 1 }
            (activity.supportFragmentManager.findFragmentByTag("permission_fragment") as? PermissionFragment)?.takeIf { loaded == 0 }
                ?.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(0))  // the player allows
            idleUntil { loaded == 1 }
            assertTrue(skillPool.any { it.name == "Custom Strike" })
            file.delete()   // the bundled skills again for the tests after this one
            activity.lifecycleScope.launch { initSkillPool(activity); loaded++ }
            idleUntil { loaded == 2 }
        }
        val title = if (custom) "Switch to the normal game" else "Switch to a custom game"
        // In the custom game the switch is the Custom game label; in the normal game it is a long
        // press on the version text.
        if (custom) click(view, "Custom game") else longTouch(view, texts(view).first { it.startsWith("v1.0.0") })
        val refuse = RefuseExit()
        // The security manager is set only around the OK click and cleared in finally, so a
        // failing wait does not leave exits refused for later tests.
        System.setSecurityManager(refuse)
        try {
            click(root(title), "OK")
            idleUntil { refuse.exits.isNotEmpty() }
        } finally {
            System.setSecurityManager(null)
        }
        // Exactly one exit, with status 0.
        assertEquals(listOf(0), refuse.exits)
        assertEquals(!custom, customFlag())
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, restart.component!!.className)
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Writes the flag back to its value before the switch.
        runBlocking { setBooleanValueByKey("self_define_game_key", custom, true) }
    }

    @Test
    fun difficultyCyclesIsStoredAndUsed() {
        val view = menu()
        // A lambda, so every call reads the current stored difficulty.
        val stored = { runBlocking { getIntFlowByKey("game_difficulty").first() } }
        val start = stored()
        val seen = mutableListOf<Int>()
        repeat(3) {
            val label = "Difficulty: " + difficultyName[stored()]
            idleUntil { label in texts(view) }
            // A long click on the label changes the difficulty; the wait compares with the last
            // value seen, or with the starting value on the first round.
            ComposeSemantics.nodeWithText(view, label).config[SemanticsActions.OnLongClick].action!!()
            idleUntil { stored() != (seen.lastOrNull() ?: start) }
            seen += stored()
            assertEquals(stored(), Repository.difficulty.value)
            // At stored value 1 the value is checked where it is used: enemy boss skills, the
            // dungeon title's Hard suffix and the death coins granted at game over.
            if (stored() == 1) {
                val activity = login!!.get()
                var enemies = emptyList<com.quasanor.composed.model.role.Role>()
                // initConfig runs before createEnemyList(1), both in the activity's scope; the
                // wait ends once the list is filled.
                activity.lifecycleScope.launch { Repository.director.value.initConfig(activity); enemies = EnemyFactory.createEnemyList(1) }
                idleUntil { enemies.isNotEmpty() }
                assertTrue(enemies.all { e -> e.skillMaster.bossSkills.any { it.id == 2001 } })         // enemies
                assertTrue(NormalGameMode().getDungeonTitle(DungeonProgress(1, 1)).endsWith(" Hard"))  // titles
                val coins = runBlocking { getIntFlowByKey("death_coin").first() }
                val mode = NormalGameMode()
                runBlocking { mode.saveGameOverData(DungeonProgress(3, 1), DeathRole(Repository.player.value, false, 0L), false) }
                assertEquals(coins + 2 * 2, runBlocking { getIntFlowByKey("death_coin").first() })    // rewards
            }
        }
        // Three presses step through the values modulo 3; for a start of 2 the seen list is 0, 1,
        // 2, which also leaves the stored difficulty back where it began.
        assertEquals(listOf((start + 1) % 3, (start + 2) % 3, start), seen)
    }

    @Test
    fun continueLoadsTheSaveAndANewGameAsksFirst() {
        newGame()
        val saved = DungeonProgress(1, 3)                        // past the start, as two won stages leave it
        runBlocking { Repository.gameMode.value.saveProgress(saved) }
        val races = Repository.player.value.raceList.map { it.raceName }
        // Both activities are destroyed and Repository re-initialised, so the menu reads the save
        // as it would at a fresh start.
        game!!.pause().stop().destroy(); game = null
        login!!.destroy()
        runBlocking { Repository.doInit() }
        val view = menu()
        idleUntil { "Continue" in texts(view) }
        click(view, "Continue")
        routeToGame()
        idleUntil { Repository.enemies.value.isNotEmpty() }
        assertEquals(saved, Repository.gameProgress.value)
        assertEquals(races, Repository.player.value.raceList.map { it.raceName })
        // routeToGame paused and stopped the login controller, so it is restarted and resumed
        // before its menu is tapped again.
        login!!.restart().resume()
        click(view, "New game")
        click(root("Start a new game?"), "OK")
        assertEquals(GameActivity::class.java.name, nextRoute().component!!.className)
        // After confirming, the progress in Repository returns to the initial stage.
        idleUntil { Repository.gameProgress.value.isInitStage() }
    }
}
