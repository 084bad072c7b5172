/*
 * Gives rule tests a shared setup. tables() fills the process-wide skill, race and dungeon pools
 * by running their loaders inside a throwaway FragmentActivity. mode() puts a game mode and
 * progress into Repository, and role(), field() and buff() build the pieces a rule is checked on.
 * After each test, leaveNormalGame() destroys that activity if one was made and puts Repository
 * back to a Normal game at its start, so the mode and progress a test set do not carry into the
 * next test.
 */
package com.quasanor.composed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.ComposeSemantics.idle
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.buff.Buff
import com.quasanor.composed.model.buff.buffExcelData
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.dungeon.initDungeonPool
import com.quasanor.composed.model.dungeon.normalDungeonPool
import com.quasanor.composed.model.identifier.EnemyIdentifier
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.mode.GameMode
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.race.initRacePool
import com.quasanor.composed.model.role.OneVsOneRoleHolder
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.initSkillPool
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
import kotlinx.coroutines.launch
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Rule tests: the data tables loaded as a game start loads them, a normal game, and a duel. */
abstract class RulesTestBase {
    /**
     * Set only by tables() when it has to load; it stays null when the pools were already filled,
     * and then teardown has no activity to destroy.
     */
    private var host: ActivityController<FragmentActivity>? = null

    @After
    fun leaveNormalGame() {
        host?.pause()?.stop()?.destroy()
        idle(5)
        Repository.setGameMode(NormalGameMode())
        Repository.gameProgress.value = DungeonProgress()
        ComposeSemantics.settleStore()
        ARouter.getInstance().destroy()
    }

    /** Loads skill, race and dungeon tables once per sandbox (they are process-wide). */
    fun tables() {
        // Loading is skipped only when all three pools are non-empty; if any one of them is empty,
        // all three loaders run again.
        if (skillPool.isNotEmpty() && RaceFactory.allRace.isNotEmpty() && normalDungeonPool.isNotEmpty()) return
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = host!!.get()
        var loaded = false
        // The loaders run one after another in the activity's lifecycle scope, and loaded turns
        // true only after the dungeon pool, the last of the three, is filled; idleUntil waits on
        // that flag up to its 30_000 limit.
        activity.lifecycleScope.launch { initSkillPool(activity); initRacePool(activity); initDungeonPool(activity); loaded = true }
        idleUntil(30_000) { loaded }
    }

    fun mode(mode: GameMode, progress: DungeonProgress = DungeonProgress()) {
        Repository.setGameMode(mode)
        Repository.gameProgress.value = progress
    }

    fun role(player: Boolean, hp: Int, attack: Int, defense: Int, level: Int = 1) =
        Role(roleIdentifier = if (player) PlayerIdentifier() else EnemyIdentifier()).apply {
            this.level = level
            setAllProperty(Property(hp, attack, defense))
        }

    /** Player and enemy on one field, the player's turn. */
    fun field(player: Role, enemy: Role) =
        BattleField(OneVsOneRoleHolder(mutableSetOf(player, enemy))).apply { setOnesTurn(player) }

    /** A row of buff.txt with its value, turns and layers as a skill would set them. */
    fun buff(id: Int, value: Int, turns: Int = 0, maxLayer: Int = 1, skill: Skill? = null): Buff =
        buffExcelData.first { it.id == id }.copy(buffValue = value, continueMaxTurn = turns, buffMaxLayer = maxLayer, skill = skill)
}
