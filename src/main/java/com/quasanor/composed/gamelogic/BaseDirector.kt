/*
 * Runs a game session by pairing a state machine with a battle controller; subclasses build both,
 * and speed control is delegated to the instance passed in. initGame and loadGame each create the
 * state machine, load the config pools, reset the repository, open the game screen and start
 * music, then fire OnStartGame or OnNewStage. The on* methods either fire the next event at once
 * or open a screen that fires it later. startBattle checks its guards, records the enemy and hands
 * the fight to a new controller.
 */
package com.quasanor.composed.gamelogic

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.battle.BattleController
import com.quasanor.composed.gamelogic.speed.SpeedController
import com.quasanor.composed.model.dungeon.initDungeonPool
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.item.initShopData
import com.quasanor.composed.model.race.initRacePool
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.initSkillPool
import com.quasanor.composed.music.MusicManager
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.sp.newPlayerInfoFlow
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.quasanor.composed.util.gotoSkillShop
import com.tinder.StateMachine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

/**
逻辑推进
 */
abstract class BaseDirector(
    speedController: SpeedController = speedControllerInstance
) : SpeedController by speedController {
    abstract val battleController: BattleController
    abstract val stateMachine: StateMachine<State, Event, Any>

    /**
     * Must run before any transition, since transition and every on* method use stateMachine;
     * initGame and loadGame call it first.
     */
    abstract fun createStateMachine(initState: State)
    abstract fun createBattleController(me: Role, enemy: Role, callback: suspend (Boolean) -> Boolean): BattleController

    fun transition(event: Event) {
        stateMachine.transition(event)
    }

    abstract fun onSkillLearned()

    /**
     * The role provider defaults to returning null, so a fresh game loads no role and only fires
     * OnStartGame.
     */
    suspend fun initGame(activity: FragmentActivity, role: suspend () -> Role? = { null }) {
        createStateMachine(State.Init)
        initData(activity)
        role()?.let {
            Repository.doLoadGame(it)
        }
        stateMachine.transition(Event.OnStartGame)
    }

    /**
     * Unlike initGame, this starts in State.NewStage, and the subclass may alter the role before
     * it is loaded.
     */
    open suspend fun loadGame(activity: FragmentActivity, role: suspend () -> Role, progress: DungeonProgress = DungeonProgress(), isRelive: Boolean = false) {
        createStateMachine(State.NewStage)
        initData(activity)
        val loadedRole = modifyLoadedRole(role())
        // A relive takes its relive progress from the given progress; otherwise any progress
        // stored on the role is restored.
        if (isRelive) {
            Repository.addInfo("\n" + GameApplication.instance.getString(R.string.cosuem_relive) + "\n", BattleInfoType.Battle)
            Repository.gameMode.value.setReliveProgress(progress)
        } else {
            loadedRole.reliveProgress?.let { Repository.gameMode.value.setReliveProgress(it) }
        }
        // The repository gets the stage before the given one, and OnNewStage fires after the load.
        val previousProgress = progress.prevStage()
        Repository.doLoadGame(loadedRole, previousProgress)
        stateMachine.transition(Event.OnNewStage)
    }

    /**
     * The default callback ignores the result and always returns false.
     */
    suspend fun startBattle(me: Role, enemy: Role, callback: suspend (Boolean) -> Boolean = { isWin -> false }) {
        // A dead fighter or a finished game stops the battle before any sound, target or
        // controller is set up.
        if (listOf(me, enemy).any { it.isDeath }) return
        if (Repository.gameOver.value) return
        if (enemy.enemyData.eliteType == EliteType.Boss) {
            MusicManager.playSound(MusicManager.SoundEffect.BossBattleBegin)
        } else {
            MusicManager.playSound(MusicManager.SoundEffect.NormalBattleBegin)
        }
        Repository.setTarget(enemy)
        BattleInfo.encounterEnemy(enemy)
        // A new controller is built for every battle.
        createBattleController(me, enemy, callback).startBattle()
    }

    fun surrender() {
        battleController.surrender()
    }

    fun nextStep() {
        battleController.nextStep()
    }

    abstract suspend fun modifyLoadedRole(role: Role): Role

    fun onGameStart() {
        Timber.i("onStartGame")
        // Endless mode skips the new-player guide and role choice and goes straight to the endless
        // skill event.
        if (Repository.endlessMode.value) {
            stateMachine.transition(Event.OnLearnEndlessSkill)
        } else {
            GameApplication.applicationScope.launch(Dispatchers.Main) {
                val newPlayerInfo = newPlayerInfoFlow.first() // 新手导航
                // A value of 0 means a new player, who sees the guide first; the guide sets the
                // flag when it closes, and role choice follows.
                if (newPlayerInfo == 0) { // 新玩家
                    awaitGameStartThenNewPlayerInfo()
                    // Suspends until the guide stores a nonzero flag, so role choice never starts
                    // while the guide is showing.
                    newPlayerInfoFlow.first { it != 0 }
                }
                stateMachine.transition(Event.OnChooseRole)
            }
        }
    }

    fun onNewStage() {
        Timber.i("onNewStage")
        // Checked against the current progress: the last stage ends the game, and any other stage
        // starts a rest on the main thread.
        if (Repository.gameMode.value.isLastStage(Repository.gameProgress.value)) {
            stateMachine.transition(Event.OnGameOver)
        } else
            GameApplication.applicationScope.launch(Dispatchers.Main) {
                Repository.doRest()
            }
    }

    /**
     * The race shop fires the next event when it closes.
     */
    fun onChooseRole() {
        Timber.i("onChooseRole")
        Repository.genRaces()
        GameApplication.applicationScope.launch(Dispatchers.Main) {
            awaitGameStartThenRaceShop()
        }
    }

    fun onLearnSkill() {
        Timber.i("onLearnSkill")
        gotoSkillShop()
    }

    /**
     * The endless skill shop fires OnNewStage when it closes.
     */
    fun onLearnEndlessSkill() {
        GameApplication.applicationScope.launch(Dispatchers.Main) {
            awaitGameStartThenEndlessSkillShop()
        }
    }

    /**
     * Only marks the game as over in the repository; no further transition is fired here.
     */
    fun onGameOver() {
        Timber.i("onGameOver")
        Repository.gameOver()
    }

    suspend fun initData(activity: FragmentActivity) {
        // Config pools are loaded before Repository.doInit, and the game route opens only after
        // both have finished.
        initConfig(activity)
        Repository.doInit()
        ARouter.getInstance().build("/main/game").navigation()
        MusicManager.playBackground()
    }

    suspend fun initConfig(activity: FragmentActivity) {
        initSkillPool(activity)
        initRacePool(activity)
        initDungeonPool(activity)
        initShopData(activity)
    }
}
