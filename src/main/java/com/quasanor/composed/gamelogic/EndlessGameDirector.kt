package com.quasanor.composed.gamelogic

import com.quasanor.composed.gamelogic.battle.BattleController
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

/**
 * Director of the endless game: a loaded hero plays at the difficulty it was made with; its
 * endless upgrades were added once, when its challenge started.
 */
class EndlessGameDirector : BaseDirector() {
    override lateinit var battleController: BattleController
    override lateinit var stateMachine: StateMachine<State, Event, Any>

    override fun createStateMachine(initState: State) {
        stateMachine = StateMachine.create(DirectorStateMachineInit(initState, this))
    }

    override fun createBattleController(me: Role, enemy: Role, callback: suspend (Boolean) -> Boolean): BattleController {
        return BattleController(me, enemy) { gameOver, _ ->
            afterBattleOnMain(callback, gameOver)
        }.also { battleController = it }
    }

    override fun onSkillLearned() {
        transition(Event.OnNewStage)
    }

    override suspend fun modifyLoadedRole(role: Role): Role = role.also { Repository.difficulty.value = it.gameDifficulty }
}
