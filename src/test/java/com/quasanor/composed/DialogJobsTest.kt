/*
 * Checks that each goto* helper records an ARouter route which, once delivered, shows a
 * DialogFragment under the expected tag with some visible text. It builds on GameScreens:
 * startLogin() loads the skill and race tables, player() makes a one-race role, deliver() hands
 * the last recorded intent to LoginActivity or GameActivity, and dialog() finds the shown fragment
 * by tag. The order in each test is goto, deliver, dialog, then reading texts or clicking icons. A
 * later deliver reuses the activity already built, so dialogs open over the same screen instead of
 * a new one.
 */
package com.quasanor.composed

import com.quasanor.composed.ComposeSemantics.texts
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.displayName
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.login.LoginActivity
import com.quasanor.composed.util.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dialogs that the goto* routes open. */
@RunWith(RobolectricTestRunner::class)
class DialogJobsTest : GameScreens() {

    /** Each goto* opens its dialog over the activity its route names. */
    @Test
    fun everyGotoOpensItsDialog() {
        startLogin()
        val role = player()
        // Each pair is a route and the fragment tag it should show; all of these are expected over
        // LoginActivity, and the tag doubles as the assertion message so a failure names the
        // route.
        val overLogin = listOf<Pair<() -> Unit, String>>(
            ::gotoDeathRollPalace to "death_palace", ::gotoEndlessDeathRollPalace to "endless_death_palace",
            ::gotoEndlessRank to "endless_rank", ::gotoDeathCoin to "death_coin",
            ::gotoEndlessDeathCoin to "endless_death_coin", ::gotoBenefit to "benefit", ::gotoAbout to "about",
            ::gotoSkillIllustration to "skill_illustration", ::gotoGift to "gift", ::gotoHolyWeapon to "holy_weapon",
            { gotoRoleDetail(role) } to "role_detail", { gotoSkillTreeDetail(role) } to "skill_tree_detail",
            { gotoSkillDetail(role.onlyNormalSkills[0]) } to "skill_detail",
        )
        // These routes are expected over GameActivity; the first delivery builds it from the
        // intent, and every later one reaches it through newIntent.
        val overGame = listOf<Pair<() -> Unit, String>>(
            ::gotoRaceShop to "choose_role", ::gotoNewPlayerInfo to "new_player_info", ::gotoSkillShop to "learn_skill",
            ::gotoTreasure to "choose_treasure", ::gotoEndlessSkillShop to "learn_endless_skill",
            ::gotoForgetRace to "forget_role", ::gotoJJCInfo to "jjc", { gotoAbout() } to "about",
            { gotoRoleDetail(role) } to "role_detail", { gotoGameOver(false) } to "game_over",
        )
        // The shops and detail dialogs read the player, races and skills from Repository, so these
        // are filled before any route runs.
        Repository.player.value = role
        Repository.genRaces()
        Repository.genSkills()
        overLogin.forEach { (goto, tag) ->
            goto()
            val activity = deliver()
            assertTrue(tag, activity is LoginActivity)
            val shown = dialog(activity, tag)
            assertTrue(tag, texts(shown.requireView()).isNotEmpty())
            // Each dialog is dismissed before the next goto so dialogs do not pile up over the
            // activity.
            shown.dismiss()
        }
        // The game-side routes run with the mode set to JJCGameMode and a single enemy of the
        // second race in place.
        Repository.setGameMode(JJCGameMode())
        Repository.enemies.value = listOf(Role().apply { addRace(RaceFactory.allRace[1]) })  // the arena's skill shop shows its enemy
        overGame.forEach { (goto, tag) ->
            goto()
            val activity = deliver()
            assertTrue(tag, activity is GameActivity)
            val shown = dialog(activity, tag)
            assertTrue(tag, texts(shown.requireView()).isNotEmpty())
            shown.dismiss()
        }
    }

    /** Role detail shows the role and its skills; a skill opens its detail; the trees open too. */
    @Test
    fun roleSkillAndTreeDetails() {
        val activity = startLogin()
        val role = player()
        val skill = role.onlyNormalSkills[0]
        gotoRoleDetail(role)
        val detail = dialog(deliver(), "role_detail").requireView()
        assertTrue(texts(detail).toString(), skill.name in texts(detail))
        // clickIcon matches by content description, so the skill's display name must be part of
        // its icon's description; the click records a new route that the next deliver() opens.
        clickIcon(detail, skill.displayName)
        // The skill detail shows the display name as its first text.
        assertEquals(skill.displayName, texts(dialog(deliver(), "skill_detail").requireView())[0])
        gotoSkillTreeDetail(role)
        val trees = texts(dialog(deliver(), "skill_tree_detail").requireView())
        assertTrue(trees.toString(), "Skill trees" in trees && skill.name in trees)
        // The dialogs arrive as new intents to the same LoginActivity, so the controller still
        // holds the activity that startLogin() built.
        assertTrue(activity === login.get())
    }

    /** The illustration lists the races and their trees; a skill's icon opens its detail. */
    @Test
    fun skillIllustrationShowsAllRaces() {
        startLogin()
        gotoSkillIllustration()
        val view = dialog(deliver(), "skill_illustration").requireView()
        val race = RaceFactory.allRace[0]
        // The first skill in the pool whose tree belongs to the first race; both that race's name
        // and this skill's name must be listed.
        val first = com.quasanor.composed.model.skill.skillPool.first { it.treeId in race.raceSkillTreeIds }
        assertTrue(texts(view).toString(), race.raceName in texts(view) && first.name in texts(view))
        clickIcon(view, first.displayName)
        assertEquals(first.displayName, texts(dialog(deliver(), "skill_detail").requireView())[0])
    }

    /** About shows the name, the text and the version, over either activity. */
    @Test
    fun aboutShowsVersion() {
        startLogin()
        gotoAbout()
        val shown = texts(dialog(deliver(), "about").requireView())
        // The version is matched by prefix, so the shown string may carry more after it.
        assertTrue(shown.toString(), "Composed" in shown && shown.any { it.startsWith("v1.0.0") })
        assertTrue(shown.toString(), shown.any { it.startsWith("A turn-based roguelike") })
    }
}
