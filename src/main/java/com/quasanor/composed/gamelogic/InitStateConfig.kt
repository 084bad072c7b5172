/*
 * Configures the starting Init state as a singleton with no director and no entry hook; it reacts
 * only to OnStartGame, moving to GameStart, and OnNewStage, moving to NewStage.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

object InitStateConfig : (StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.Init>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.Init>) {
        builder.on(StateMachine.Matcher.any(Event.OnStartGame::class.java)) {
            with(builder) { transitionTo(State.GameStart) }
        }
        builder.on(StateMachine.Matcher.any(Event.OnNewStage::class.java)) {
            with(builder) { transitionTo(State.NewStage) }
        }
    }
}
