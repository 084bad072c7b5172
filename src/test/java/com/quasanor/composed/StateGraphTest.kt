/*
 * Checks the director's state graph under Robolectric. Each case builds a new NormalGameDirector
 * whose machine starts in a chosen state, fires events at it, and checks both the Transition
 * result and the state left afterwards. One test feeds states events they must refuse. The other
 * drives four states into LearnSkill and reads the activity that entering it starts.
 */
package com.quasanor.composed

import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.gamelogic.NormalGameDirector
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.statemachine.State
import com.tinder.StateMachine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The director's state graph (gamelogic/DirectorStateMachineInit) on com.tinder.StateMachine. */
@RunWith(RobolectricTestRunner::class)
class StateGraphTest {
    @After
    fun tearDown() {
        ComposeSemantics.settleStore()
        ARouter.getInstance().destroy()
    }

    /**
     * createStateMachine(from) runs inside apply before stateMachine is read, so the machine
     * starts in from; each call builds a new director, so no case inherits another's state.
     */
    private fun graph(from: State) = NormalGameDirector().apply { createStateMachine(from) }.stateMachine

    /** Events a state does not take leave it where it is. */
    @Test
    fun statesRefuseEventsTheyDoNotTake() {
        // Each state maps to the events it has no edge for; for example, Init must refuse
        // OnGameOver.
        val refused = mapOf(
            State.Init to listOf(Event.OnChooseRole, Event.OnLearnSkill, Event.OnGameOver, Event.OnLearnEndlessSkill),
            State.GameStart to listOf(Event.OnNewStage, Event.OnLearnSkill, Event.OnGameOver),
            State.ChooseRole to listOf(Event.OnGameOver, Event.OnStartGame),
            State.LearnSkill to listOf(Event.OnGameOver, Event.OnTreasureSkill, Event.OnStartGame),
            State.GameOver to listOf(Event.OnChooseRole, Event.OnLearnSkill),
        )
        refused.forEach { (state, events) ->
            val machine = graph(state)
            events.forEach { event ->
                assertTrue("$state on $event", machine.transition(event) is StateMachine.Transition.Invalid)
                // Checked after every refused event, since the later events in the same list reuse
                // this machine and must start from the same state.
                assertEquals(state, machine.state)
            }
        }
    }

    /** ChooseRole, NewStage and LearnEndlessSkill lead to the skill shop, which opens on entry. */
    @Test
    fun learnSkillIsReachedAndOpensTheShop() {
        // Robolectric's shadow application records each started activity; nextStartedActivity
        // takes the oldest unread one, so each iteration reads the intent its own transition
        // started, and gives null if none was started.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // LearnSkill itself is included: the self-transition must be valid and must again start
        // the shop activity checked below.
        for (from in listOf(State.ChooseRole, State.NewStage, State.LearnEndlessSkill, State.LearnSkill)) {
            val machine = graph(from)
            assertTrue("$from", machine.transition(Event.OnLearnSkill) is StateMachine.Transition.Valid)
            assertEquals(State.LearnSkill, machine.state)
            assertEquals("learn_skill", app.nextStartedActivity.getStringExtra("sub_page"))
        }
    }
}
