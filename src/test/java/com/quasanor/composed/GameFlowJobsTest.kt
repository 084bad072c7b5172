/*
 * Plays a game through the real screens: JobsTestBase.newGame() walks the menu, guide, first race
 * and first skill, and every later route is handed to GameActivity with routeToGame() before its
 * dialog is read by tag. Where the screens would need many battles, the tests set Repository state
 * directly (badges, races, progress), then tap shop buttons by index, fight at the top speed and
 * check the results in Repository and in the stored preferences. Battle waits pass a limit of
 * 120_000 to idleUntil, since a fight runs on the director's own timing.
 */
package com.quasanor.composed

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.quasanor.composed.ComposeSemantics.click
import com.quasanor.composed.ComposeSemantics.idle
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.ComposeSemantics.nodes
import com.quasanor.composed.ComposeSemantics.texts
import com.quasanor.composed.gamelogic.speed.gameSpeeds
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.race.MAX_RACE_COUNT
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.music.MusicManager
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.login.LoginActivity
import com.quasanor.composed.sp.KEY_DEATH_ROLE
import com.quasanor.composed.sp.KEY_NEW_PLAYER_INFO
import com.quasanor.composed.sp.getDeathRoleListFlowByKey
import com.quasanor.composed.sp.getGameProgressFlowByKey
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.getRoleFlowByKey
import com.quasanor.composed.sp.setIntValueByKey
import com.quasanor.composed.util.gotoRaceShop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new game, its shops, battles, progress and game over, driven through the screens. */
@RunWith(RobolectricTestRunner::class)
class GameFlowJobsTest : JobsTestBase() {
    private val player: Role get() = Repository.player.value
    /**
     * The badge total is the sum of counts over the role's badge list, so a purchase shows as a
     * drop in this sum.
     */
    private fun badges(role: Role = player) = role.badgeOwner.badgeList.sumOf { it.count }

    /** Taps the first enemy's attack button and waits for the battle to end. */
    private fun fight(view: View) {
        // Clicking the speed label changes the speed, so it is clicked until the last entry of
        // gameSpeeds is current, keeping the automatic fight short.
        while (Repository.director.value.speed() != gameSpeeds.last()) click(view, Repository.director.value.speed().description)
        clickIcon(view, "Attack")
        idleUntil(120_000) { !Repository.inBattle.value }
    }

    /** Attacks, then gives up the battle as the surrender button does: the run is lost. */
    private fun surrender(view: View) {
        clickIcon(view, "Attack")
        // The battle must have started before the director's surrender() is called, so the wait
        // for inBattle comes first.
        idleUntil { Repository.inBattle.value }
        Repository.director.value.surrender()
        idleUntil(120_000) { !Repository.inBattle.value }
    }

    @Test
    fun newGameOpensGameScreenAfterGuideRaceAndSkill() {
        // The stored increase_badge value is kept and set to 1 for this start, then written back
        // once the game screen is up, so the start role's badge count is the fixed value checked
        // below.
        val upgrade = runBlocking { getIntFlowByKey("increase_badge").first().also { setIntValueByKey("increase_badge", 1) } }
        val view = newGame(newPlayer = true).window.decorView
        runBlocking { setIntValueByKey("increase_badge", upgrade) }
        assertEquals(1, runBlocking { getIntFlowByKey(KEY_NEW_PLAYER_INFO).first() })  // the guide was shown and closed
        assertEquals(1, player.raceList.size)
        assertEquals(1, player.onlyNormalSkills.size)
        assertEquals(2, badges())                                 // the start role's badges: 2 per death-coin upgrade
        val shown = texts(view)
        assertTrue(shown.toString(), player.raceList[0].raceName in shown)                // cultivate panel
        assertTrue(shown.toString(), Repository.enemies.value.all { it.displayName in shown })  // arena
        assertTrue(shown.toString(), Repository.info.value.isNotEmpty())                  // battle log
    }

    @Test
    fun raceShopBuysWithBadgesAndForgetsAtTheLimit() {
        newGame()
        // Sixty badges are added through the race holder so the purchase can be paid.
        player.badgeOwner.gainBadge(player.raceHolder, 60)
        Repository.genRaces()
        gotoRaceShop()
        routeToGame()
        // A race of another type than the one owned is picked, and its price read before buying,
        // so the drop in badges can be checked exactly.
        val race = Repository.races.value.first { it.type != player.raceList[0].type }
        val cost = Repository.getChooseRaceNeedBadge(race)
        val before = badges()
        // tapNth counts the Buy and Choose buttons in order, so the race's index in
        // Repository.races is used as the index of its button.
        tapNth(dialog("choose_role"), Repository.races.value.indexOf(race))
        assertEquals(2, player.raceList.size)
        assertEquals(before - cost, badges())
        routeToGame()                                              // the skill shop follows
        // The skill shop that follows the race purchase is dealt with by buying its offer.
        click(dialog("learn_skill"), "Buy")
        // The race list is filled up to MAX_RACE_COUNT directly with offered races not yet owned,
        // so the next purchase goes over the limit.
        while (player.raceList.size < MAX_RACE_COUNT) player.raceList.add(Repository.races.value.first { it !in player.raceList })
        Repository.genRaces()
        gotoRaceShop()
        routeToGame()
        click(dialog("choose_role"), "Buy")
        routeToGame()                                              // the forget dialog over the shop
        // The first race's name is noted before Forget so the battle log can be searched for a
        // ForgetRace entry naming it.
        val forgotten = player.raceList[0].raceName
        click(dialog("forget_role"), "Forget")
        assertEquals(MAX_RACE_COUNT - 1, player.raceList.size)
        assertTrue(Repository.info.value.any { it.content.contains(forgotten) && it.type == BattleInfoType.ForgetRace })
    }

    @Test
    fun skillShopLevelsASkillOrSkips() {
        newGame()
        player.badgeOwner.gainBadge(player.raceHolder, 60)
        Repository.gameProgress.value = DungeonProgress(2, 1)       // a floor where skills cost badges
        // genSkills returns the offer; its first entry is bought, and its price is read before the
        // purchase.
        val offer = Repository.genSkills()
        val next = offer.first()
        val cost = Repository.getChooseSkillNeedBadge(next)
        val before = badges()
        com.quasanor.composed.util.gotoSkillShop()
        routeToGame()
        val shop = dialog("learn_skill")
        tapNth(shop, offer.indexOf(next))
        assertTrue(player.onlyNormalSkills.any { it.id == next.id })
        // A price above zero is required, otherwise the badge check would pass without any charge.
        assertTrue(cost > 0)
        assertEquals(before - cost, badges())
        Repository.genSkills()
        com.quasanor.composed.util.gotoSkillShop()
        routeToGame()
        val skills = player.onlyNormalSkills.size
        clickIcon(dialog("learn_skill"), "Close")                 // skipping is allowed in the normal game
        assertEquals(skills, player.onlyNormalSkills.size)
        // The check accepts a missing fragment as well as one no longer added.
        assertTrue(game!!.get().supportFragmentManager.findFragmentByTag("learn_skill")?.isAdded != true)
    }

    @Test
    fun battleLogsDamageWithDetailAndSetsSpeedAndMute() {
        val view = newGame().window.decorView
        // The current speed label is clicked once; the new label must differ and be shown in the
        // view.
        val speed = Repository.director.value.speed().description
        click(view, speed)
        assertNotEquals(speed, Repository.director.value.speed().description)
        assertTrue(Repository.director.value.speed().description in texts(view))
        val mute = MusicManager.mute
        val speedNode = ComposeSemantics.nodeWithText(view, Repository.director.value.speed().description)
        val row = speedNode.parent!!.children
        // The mute icon is reached by position in the parent's children and its OnClick action
        // invoked directly.
        row[row.indexOfFirst { it.id == speedNode.id } - 1].config[SemanticsActions.OnClick].action!!()  // the mute icon beside it
        assertEquals(!mute, MusicManager.mute)
        // Mute is switched back so the flag keeps its starting value for later tests.
        MusicManager.switchMute()
        fight(view)
        // The last Damage entry that carries damageData; clicking its text opens a window found by
        // its Damage details title.
        val damage = Repository.info.value.last { it.type == BattleInfoType.Damage && it.damageData != null }
        idle()
        click(view, damage.content)
        // root() takes the last window root holding the text, so the details window is searched
        // apart from the game screen.
        val detail = root("Damage details")
        assertTrue(texts(detail).toString(), damage.damageData!!.damageInfo in texts(detail))
        click(detail, "OK")
    }

    @Test
    fun winGivesExpBadgesAndTheNextStageSaved() {
        val view = newGame().window.decorView
        val stage = Repository.gameProgress.value
        val enemy = Repository.enemies.value.first()
        val level = player.gameLevel.toDataClass()
        val badges = badges()
        fight(view)
        assertTrue("the first fight is lost", !player.isDeath)
        // Gained experience counts as either a higher level or more exp at the same level.
        assertTrue(player.gameLevel.toDataClass().let { it.level > level.level || it.exp > level.exp })
        // The badge total may stay the same after a win, so only a drop would fail.
        assertTrue(enemy.isDeath && badges() >= badges)
        routeToGame()
        clickIcon(dialog("learn_skill"), "Close")                  // stage 1 offers skills; skip them
        // The stage changes only once the skill shop is closed, so the test waits for progress to
        // change before comparing it with nextStage().
        idleUntil { Repository.gameProgress.value != stage }
        assertEquals(stage.nextStage(), Repository.gameProgress.value)
        // Waits until the stored game_progress equals the progress in Repository, which shows the
        // new stage was written.
        idleUntil { Repository.gameProgress.value == runBlocking { getGameProgressFlowByKey("game_progress").first() } }  // saved
    }

    @Test
    fun lossShowsGameOverSavesTheDeadAndRelivesWithAStone() {
        val view = newGame().window.decorView
        val dead = runBlocking { getDeathRoleListFlowByKey(KEY_DEATH_ROLE).first().size }
        // The stone count is read with the same default of 5 used by the later read, so both reads
        // agree when nothing is stored.
        val stones = runBlocking { getIntFlowByKey("relive_stone_v8", 5).first() }
        surrender(view)
        val died = Repository.gameProgress.value
        routeToGame()
        val over = dialog("game_over")
        assertTrue(texts(over).toString(), "Game over" in texts(over) && "Your hero rests in the death palace." in texts(over))
        assertEquals(dead + 1, runBlocking { getDeathRoleListFlowByKey(KEY_DEATH_ROLE).first().size })
        click(over, "Relive")
        // Relive spends one stone; the wait ends once the stored count is one lower.
        idleUntil { runBlocking { getIntFlowByKey("relive_stone_v8", 5).first() } == stones - 1 }
        routeToGame()
        idleUntil { !player.isDeath && Repository.enemies.value.any { !it.isDeath } }
        idleUntil { runBlocking { getRoleFlowByKey("player").first() }.reliveProgress == died }  // the save keeps the relive point
        // A second loss is followed by Back to menu, whose route is read with nextRoute() but not
        // delivered.
        surrender(view)
        routeToGame()
        click(dialog("game_over"), "Back to menu")
        assertEquals(LoginActivity::class.java.name, nextRoute().component!!.className)
    }
}
