/*
 * Drives save and run flows through the game's screens. One test sends roles, a skill, progress
 * and death records through a JSON round trip in the preference store. Another starts an endless
 * run from the death palace and ends in the endless rank, and a third plays an arena run whose
 * wins and losses set the awards shown and paid. Each test starts at the login screen, opens
 * dialogs with the navigation helpers and waits on Repository state or on dialog texts, since the
 * screens update only after their coroutines run.
 */
package com.quasanor.composed

import com.quasanor.composed.ComposeSemantics.click
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.ComposeSemantics.texts
import androidx.lifecycle.lifecycleScope
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.sp.*
import com.quasanor.composed.util.gotoDeathRollPalace
import com.quasanor.composed.util.gotoEndlessRank
import com.quasanor.composed.util.gotoJJCInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Endless and arena runs, and what the saves keep. */
@RunWith(RobolectricTestRunner::class)
class SaveJobsTest : GameScreens() {

    /** Role, skill, progress and death record come back from JSON, bound to the loaded pools. */
    @Test
    fun savesSurviveJsonRoundTrip() {
        startLogin()
        val role = player()
        // Taken from a tree of the first race; the loop below expects each loaded role to hold
        // exactly this skill and that race.
        val skill = skillPool.first { it.treeId in RaceFactory.allRace[0].raceSkillTreeIds }
        val skillJson = MoshiInstance.instance.adapter(Skill::class.java)
        assertEquals(skill, skillJson.fromJson(skillJson.toJson(skill)))
        val progress = DungeonProgress(floor = 3, stage = 4, seed = 7)
        val record = DeathRole(role = role, win = false, time = 12345L, gameLevel = progress, endlessSavedRole = role)
        runBlocking {
            saveRoleByKey("t2_role", role)
            saveGameProgressByKey("t2_progress", progress)
            saveDeathRoleListByKey("t2_death", listOf(record))
            assertEquals(progress, getGameProgressFlowByKey("t2_progress").first())
            // Three roles are checked: the one saved alone, and both the role and the
            // endlessSavedRole of the single death record.
            for (loaded in listOf(getRoleFlowByKey("t2_role").first()) +
                    getDeathRoleListFlowByKey("t2_death").first().flatMap { listOf(it.role, it.endlessSavedRole) }) {
                // assertSame, not assertEquals: a loaded race must be the very instance held in
                // RaceFactory.allRace, not a fresh object built from JSON.
                assertSame(RaceFactory.allRace[0], loaded.raceList.single())
                // A loaded skill equals the original only once its owner is set to the loaded
                // role's identifier.
                assertEquals(skill.copy(owner = loaded.roleIdentifier), loaded.onlyNormalSkills.single())
                assertEquals(role.id, loaded.id)
            }
            assertEquals(progress, getDeathRoleListFlowByKey("t2_death").first().single().gameLevel)
        }
    }

    /**
     * A dead hero of the death palace starts an endless run at the endless skill shop; the
     * record keeps the hero as it died; ended runs show in the rank.
     */
    @Test
    fun endlessRunFromDeathPalace() {
        startLogin()
        val hero = player().apply { handleAfterChooseRace() }
        val json = MoshiInstance.instance.adapter(Role::class.java)
        runBlocking { saveDeathRoleListByKey(KEY_DEATH_ROLE, listOf(DeathRole(role = hero, win = false, time = 1L))) }
        gotoDeathRollPalace()
        val palace = dialog(deliver(), "death_palace").requireView()
        waitFor(palace, "Endless challenge")
        click(palace, "Endless challenge")
        val activity = deliver()
        assertTrue(activity is GameActivity)
        val shop = dialog(deliver(), "learn_endless_skill").requireView()
        // While the endless skill shop is open no enemy exists yet; enemies appear only after the
        // shop is closed.
        assertTrue(Repository.enemies.value.isEmpty())
        clickIcon(shop, "Close")
        idleUntil { Repository.enemies.value.isNotEmpty() }
        assertTrue(Repository.endlessMode.value)
        assertEquals(hero.id, Repository.player.value.id)
        clickIcon(activity.window.decorView, "Attack")
        idleUntil(120_000) { !Repository.inBattle.value }
        dialog(deliver(), "game_over")                             // a Lv.1 hero falls to the first endless enemy
        // Compared as JSON, the death record must hold the hero exactly as it was saved before the
        // run, unchanged by the endless fight.
        assertEquals(json.toJson(hero), json.toJson(deathRoleList.single().role))

        runBlocking {
            // The rank reads this separate list under KEY_ENDLESS_DEATH_ROLE; a record whose
            // gameLevel is floor 6 must show as a line ending in Endless floor 6.
            saveDeathRoleListByKey(KEY_ENDLESS_DEATH_ROLE, listOf(
                DeathRole(role = hero, win = false, time = 2L, gameLevel = DungeonProgress(floor = 6))))
        }
        gotoEndlessRank()
        val rank = dialog(deliver(), "endless_rank").requireView()
        idleUntil { texts(rank).any { it.endsWith("Endless floor 6") } }
    }

    /** An arena run counts wins and losses; its info shows the awards, which the end pays. */
    @Test
    fun jjcRecordAndAwards() {
        val activity = startLogin()
        Repository.setGameMode(JJCGameMode())
        val mode = Repository.gameMode.value as JJCGameMode
        // The arena game is loaded with the mode's own initial role, which the next checks expect
        // at level 50 once enemies appear.
        activity.lifecycleScope.launch { Repository.director.value.loadGame(activity, { mode.getInitRole() }) }
        assertTrue(deliver() is GameActivity)
        idleUntil { Repository.enemies.value.isNotEmpty() }
        assertEquals(50, Repository.player.value.level)
        gotoJJCInfo()
        val info = dialog(deliver(), "jjc")
        idleUntil { "Wins 0 Losses 0: no rewards" in texts(info.requireView()) }
        info.dismiss()
        // The counts are set straight on the director, not won in battle; with 8 wins and 1 loss
        // the info dialog lists Death token×7, Trial coin×1 and Fragment×3.
        mode.director.winCount = 8
        mode.director.failedCount = 1
        gotoJJCInfo()
        val awards = "Wins 8 Losses 1: Death token×7 Trial coin×1 Fragment×3"
        idleUntil { awards in texts(dialog(deliver(), "jjc").requireView()) }
        val coins = stored("death_coin")
        val tickets = stored("jjc_ticket_v3", 5)
        // gameOver both shows the awards line after Challenge failed and pays it: death_coin rises
        // by 7 and jjc_ticket_v3 by 1 from the values read just before.
        Repository.gameOver()
        val over = dialog(deliver(), "game_over").requireView()
        assertTrue(texts(over).toString(), texts(over).any { "Challenge failed. $awards" in it })
        assertEquals(coins + 7, stored("death_coin"))
        assertEquals(tickets + 1, stored("jjc_ticket_v3", 5))
    }
}
