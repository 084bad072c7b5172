package com.quasanor.composed.gamelogic

import com.quasanor.composed.gamelogic.battle.BattleController
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

/**
 * Director of the normal game: the loaded role is used as saved.
 */
class NormalGameDirector : BaseDirector() {
    override lateinit var battleController: BattleController
    override lateinit var stateMachine: StateMachine<State, Event, Any>

    override fun createStateMachine(initState: State) {
        stateMachine = StateMachine.create(DirectorStateMachineInit(initState, this))
    }

    /**
     * Kept so nextStep() and surrender() act on the latest battle; its end leads to afterBattle.
     */
    override fun createBattleController(me: Role, enemy: Role, callback: suspend (Boolean) -> Boolean): BattleController {
        return BattleController(me, enemy) { gameOver, _ ->
            afterBattleOnMain(callback, gameOver)
        }.also { battleController = it }
    }

    override fun onSkillLearned() {
        transition(Event.OnNewStage)
    }

    override suspend fun modifyLoadedRole(role: Role): Role = role
}
