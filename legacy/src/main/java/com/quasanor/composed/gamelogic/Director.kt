/*
 * Drives the game's flow as a process-wide singleton built on a state machine in which every state
 * ignores events (dontTransition), so the state never changes and the onTransition listener does
 * the real work by dispatching each valid event to a handler. Handlers act and often fire the next
 * event, chaining start, role choice, skill learning and new stages. Each init or load entry point
 * rebuilds the machine, loads config and repository data, opens the game screen and then fires its
 * first event. The current battle is kept in battleController so nextStep and surrender reach it,
 * and speed control is delegated to the injected SpeedController.
 */
package com.quasanor.composed.gamelogic

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.battle.BattleController
import com.quasanor.composed.gamelogic.speed.SpeedController
import com.quasanor.composed.gamelogic.speed.SpeedControllerImpl
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.dungeon.initDungeonPool
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.item.initShopData
import com.quasanor.composed.model.race.initRacePool
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.initSkillPool
import com.quasanor.composed.music.MusicManager
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.sp.enemyFlow
import com.quasanor.composed.sp.gameProgressFlow
import com.quasanor.composed.sp.newPlayerInfoFlow
import com.quasanor.composed.sp.playerFlow
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.quasanor.composed.statemachine.StateMachine
import com.quasanor.composed.util.gotoSkillShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import timber.log.Timber

class Director(speedController: SpeedController) : SpeedController by speedController {

    /**
     * Assigned only by initStateMachine, so calling transition before any init or load method
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var stateMachine: StateMachine<State, Event, Any>

    companion object {
        // Eager single instance; all callers share one state machine and one battle controller.
        private val instance = Director(SpeedControllerImpl())

        fun getInstance() = instance
    }

    private fun initStateMachine(initState: State) {
        stateMachine = StateMachine.create<State, Event, Any> {
            initialState(initState)
            state<State> {
                // Matches every event in every state and keeps the current state, so the initial
                // state passed in is the only state the machine ever holds.
                on<Event> { dontTransition() }
            }
            // 每个事件分发到对应的处理
            onTransition { transition ->
                val validTransition = transition as? StateMachine.Transition.Valid ?: return@onTransition
                when (validTransition.event) {
                    Event.OnStartGame -> onGameStart()
                    Event.OnNewStage -> onNewStage()
                    Event.OnChooseRole -> onChooseRole()
                    Event.OnLearnSkill -> onLearnSkill()
                    Event.OnLearnEndlessSkill -> onLearnEndlessSkill()
                    Event.OnGameOver -> onGameOver()
                    else -> Unit
                }
            }
        }
    }

    fun transition(event: Event) {
        stateMachine.transition(event)
    }

    suspend fun initOnly(activity: FragmentActivity) {
        // Sets up without firing any event, so no game flow begins.
        initStateMachine(State.Init)
        initData(activity)
    }

    suspend fun initGame(activity: FragmentActivity) {
        initStateMachine(State.Init)
        initData(activity)
        stateMachine.transition(Event.OnStartGame)
    }

    fun reliveGame(role: Role, enemy: Role?, progress: DungeonProgress) {
        Repository.addInfo("\n你复活了，消耗复活石*1！\n", BattleInfoType.Battle)
        // Loads with progress.prevStage() rather than the saved progress, then fires OnNewStage.
        Repository.doLoadGame(role, enemy, progress.prevStage())
        stateMachine.transition(Event.OnNewStage)
    }

    suspend fun loadGame(activity: FragmentActivity) {
        initStateMachine(State.NewStage)
        initData(activity)
        val role = playerFlow.first()
        // No saved enemy yields null instead of suspending.
        val enemy = enemyFlow.firstOrNull()
        val progress = gameProgressFlow.first()
        Repository.doLoadGame(role, enemy, progress.prevStage())
        stateMachine.transition(Event.OnNewStage)
    }

    suspend fun loadEndlessGame(activity: FragmentActivity) {
        initStateMachine(State.NewStage)
        initData(activity)
        // Unlike loadGame, no saved role, enemy or progress is read here.
        stateMachine.transition(Event.OnNewStage)
    }

    suspend fun startBattle(
            me: Role,
            enemy: Role,
            callback: suspend (win: Boolean) -> Boolean = { false }
    ) {
        // 已死不允许继续
        if (listOf(me, enemy).any { it.isDeath() }) return
        // Once the repository reports game over, no further battle starts.
        if (Repository.gameOver) return
        if (enemy.enemyData.eliteType == EliteType.Boss) {
            MusicManager.playSound(MusicManager.SoundEffect.BossBattleBegin)
        } else {
            MusicManager.playSound(MusicManager.SoundEffect.NormalBattleBegin)
        }
        Repository.setTarget(enemy)
        BattleInfo.encounterEnemy(enemy)
        // The second result parameter is dropped, and each new battle replaces the stored
        // controller.
        BattleController(me, enemy) { win, _ ->
            callback(win)
        }.also { battleController = it }.startBattle()
    }

    private fun onGameStart() {
        Timber.i("onStartGame")
        if (Repository.endlessMode.value == true) {
            stateMachine.transition(Event.OnLearnEndlessSkill)
        } else {
            // Reads the new-player flag on Main; 0 sends the player straight to skill learning
            // without choosing a role, and any other value goes to role choice.
            GameApplication.applicationScope.launch(Dispatchers.Main) {
                val newPlayerInfo = newPlayerInfoFlow.first() // 新手导航
                if (newPlayerInfo == 0) { // 新玩家
                    // The next event is fired from a separate coroutine instead of from inside the
                    // current transition callback.
                    GameApplication.applicationScope.launch(Dispatchers.IO) {
                        getInstance().transition(Event.OnLearnSkill)
                    }
                } else
                    stateMachine.transition(Event.OnChooseRole)
            }
        }
    }

    private fun onNewStage() {
        Timber.i("onNewStage")
        // A null progress counts as not the last stage, so the game rests instead of ending.
        if (Repository.gameProgress.value?.isLastStage() == true) {
            stateMachine.transition(Event.OnGameOver)
        } else
            GameApplication.applicationScope.launch(Dispatchers.Main) {
                Repository.doRest()
            }
    }

    private fun onChooseRole() {
        Timber.i("onChooseRole")
        // Races are generated before moving on to skill learning.
        Repository.genRaces()
        GameApplication.applicationScope.launch(Dispatchers.IO) {
            getInstance().transition(Event.OnLearnSkill)
        }
    }

    private fun onLearnSkill() {
        Timber.i("onLearnSkill")
        gotoSkillShop()
    }

    private fun onLearnEndlessSkill() {
        // Endless mode skips role choice and skill shop and goes straight to a new stage.
        GameApplication.applicationScope.launch(Dispatchers.IO) {
            getInstance().transition(Event.OnNewStage)
        }
    }

    private fun onGameOver() {
        Timber.i("onGameOver")
        Repository.gameOver()
    }

    fun nextStep() {
        battleController?.nextStep()
    }

    private suspend fun initData(activity: FragmentActivity) {
        // Config pools load before Repository.doInit, and only then is the game screen opened and
        // music started.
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

    /**
     * Null until the first battle starts, so nextStep and surrender do nothing before then.
     */
    private var battleController: BattleController? = null
    fun surrender() {
        battleController?.surrender()
    }
}
