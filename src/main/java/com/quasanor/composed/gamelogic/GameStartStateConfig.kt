/*
 * Configures the GameStart state: entering it calls the director's onGameStart, and from there
 * only OnChooseRole and OnLearnEndlessSkill lead onward, to ChooseRole and LearnEndlessSkill.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

class GameStartStateConfig(private val director: BaseDirector) : (StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.GameStart>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.GameStart>) {
        // Runs on each entry into GameStart, which Init reaches through OnStartGame.
        builder.onEnter {
            director.onGameStart()
        }

        builder.on(StateMachine.Matcher.any(Event.OnChooseRole::class.java)) {
            with(builder) { transitionTo(State.ChooseRole) }
        }
        builder.on(StateMachine.Matcher.any(Event.OnLearnEndlessSkill::class.java)) {
            with(builder) { transitionTo(State.LearnEndlessSkill) }
        }
    }
}
