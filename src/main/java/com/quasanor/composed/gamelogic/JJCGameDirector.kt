package com.quasanor.composed.gamelogic

import com.quasanor.composed.gamelogic.battle.BattleController
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

/**
 * Director of the JJC game: counts the battles won and lost, which the JJC mode reads for its
 * stages, its end and its awards.
 */
class JJCGameDirector : BaseDirector() {
    override lateinit var battleController: BattleController
    override lateinit var stateMachine: StateMachine<State, Event, Any>

    var winCount = 0
    var failedCount = 0

    override fun createStateMachine(initState: State) {
        stateMachine = StateMachine.create(DirectorStateMachineInit(initState, this))
    }

    /**
     * The counts change before afterBattle, so the next stage and the last-stage check see them.
     */
    override fun createBattleController(me: Role, enemy: Role, callback: suspend (Boolean) -> Boolean): BattleController {
        return BattleController(me, enemy) { gameOver, _ ->
            if (gameOver) failedCount++ else winCount++
            afterBattleOnMain(callback, gameOver)
        }.also { battleController = it }
    }

    override fun onSkillLearned() {
        transition(Event.OnNewStage)
    }

    override suspend fun modifyLoadedRole(role: Role): Role = role
}
