/*
 * Configures the LearnEndlessSkill state, which is entered from GameStart: entry calls the
 * director's onLearnEndlessSkill, and its outgoing events match ChooseRole's, leading to NewStage,
 * ChooseRole or LearnSkill.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

class LearnEndlessSkillStateConfig(
    private val director: BaseDirector
) : (StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.LearnEndlessSkill>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.LearnEndlessSkill>) {
        builder.onEnter {
            director.onLearnEndlessSkill()
        }

        // No handler exists here for OnLearnEndlessSkill, so the library treats that event in this
        // state as an invalid transition and the state stays unchanged.
        builder.on(StateMachine.Matcher.any(Event.OnNewStage::class.java)) {
            with(builder) { transitionTo(State.NewStage) }
        }
        builder.on(StateMachine.Matcher.any(Event.OnChooseRole::class.java)) {
            with(builder) { transitionTo(State.ChooseRole) }
        }
        builder.on(StateMachine.Matcher.any(Event.OnLearnSkill::class.java)) {
            with(builder) { transitionTo(State.LearnSkill) }
        }
    }
}
