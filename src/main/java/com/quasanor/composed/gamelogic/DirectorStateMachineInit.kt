/*
 * Builds the transition graph for a Tinder StateMachine that moves a game through its phases, and
 * is handed to the library as the builder lambda. The caller chooses the starting state. Four
 * states take their setup from separate config objects, three of them built with the director. The
 * last three states are defined inline. Each inline state calls one director hook on entry and
 * maps a few event types to next states; an event with no mapping has no transition from that
 * state.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine

internal class DirectorStateMachineInit(
    private val initState: State,
    private val director: BaseDirector,
) : (StateMachine.GraphBuilder<State, Event, Any>) -> Unit {

    override fun invoke(builder: StateMachine.GraphBuilder<State, Event, Any>) {
        // Uses the state the caller passes in, not a fixed State.Init.
        builder.initialState(initState)
        // Matcher.any with a class matches every instance of that State subtype, not just one
        // value.
        builder.state(
            StateMachine.Matcher.any(State.Init::class.java),
            InitStateConfig
        )
        builder.state(
            StateMachine.Matcher.any(State.GameStart::class.java),
            GameStartStateConfig(director)
        )
        builder.state(
            StateMachine.Matcher.any(State.LearnEndlessSkill::class.java),
            LearnEndlessSkillStateConfig(director)
        )
        builder.state(
            StateMachine.Matcher.any(State.ChooseRole::class.java),
            ChooseRoleStateConfig(director)
        )
        builder.state(
            StateMachine.Matcher.any(State.LearnSkill::class.java)
        ) {
            //onEnter
            onEnter {
                director.onLearnSkill()
            }

            //onEvent
            on(StateMachine.Matcher.any(Event.OnNewStage::class.java)) {
                transitionTo(State.NewStage)
            }
            // This sends the machine from LearnSkill back to LearnSkill itself, so repeated
            // OnLearnSkill events keep it in this state.
            on(StateMachine.Matcher.any(Event.OnLearnSkill::class.java)) {
                transitionTo(State.LearnSkill)
            }
            on(StateMachine.Matcher.any(Event.OnChooseRole::class.java)) {
                transitionTo(State.ChooseRole)
            }
        }

        builder.state(
            StateMachine.Matcher.any(State.NewStage::class.java)
        ) {
            //onEnter
            onEnter {
                director.onNewStage()
            }

            //onEvent
            on(StateMachine.Matcher.any(Event.OnNewStage::class.java)) {
                transitionTo(State.NewStage)
            }
            on(StateMachine.Matcher.any(Event.OnChooseRole::class.java)) {
                transitionTo(State.ChooseRole)
            }
            on(StateMachine.Matcher.any(Event.OnLearnSkill::class.java)) {
                transitionTo(State.LearnSkill)
            }
            // Among the states defined inline, only NewStage has a transition to GameOver.
            on(StateMachine.Matcher.any(Event.OnGameOver::class.java)) {
                transitionTo(State.GameOver)
            }
        }

        builder.state(
            StateMachine.Matcher.any(State.GameOver::class.java)
        ) {
            //enter
            onEnter {
                director.onGameOver()
            }

            //on
            on(StateMachine.Matcher.any(Event.OnStartGame::class.java)) {
                transitionTo(State.GameStart)
            }
            on(StateMachine.Matcher.any(Event.OnNewStage::class.java)) {
                transitionTo(State.NewStage)
            }
        }
    }
}
