/*
 * Defines the ChooseRole state of the game graph. Entering it calls the director's onChooseRole
 * hook. The events OnNewStage, OnChooseRole and OnLearnSkill then move the machine to NewStage,
 * ChooseRole or LearnSkill.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

class ChooseRoleStateConfig(
    private val director: BaseDirector
) : (StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.ChooseRole>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<State, Event, Any>.StateDefinitionBuilder<State.ChooseRole>) {
        builder.onEnter {
            director.onChooseRole()
        }

        builder.on(StateMachine.Matcher.any(Event.OnNewStage::class.java)) {
            with(builder) { transitionTo(State.NewStage) }
        }
        builder.on(StateMachine.Matcher.any(Event.OnChooseRole::class.java)) {
            // The target is ChooseRole itself, so this event is accepted and keeps the machine in
            // ChooseRole rather than being treated as unmatched.
            with(builder) { transitionTo(State.ChooseRole) }
        }
        builder.on(StateMachine.Matcher.any(Event.OnLearnSkill::class.java)) {
            with(builder) { transitionTo(State.LearnSkill) }
        }
    }
}
