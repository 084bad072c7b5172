/*
 * Lists the game's state machine states as singleton objects, starting from Init.
 */
package com.quasanor.composed.statemachine

sealed class State {
    object Init: State()
    object GameStart: State()
    object ChooseRole: State()
    object NewStage: State()
    object LearnSkill: State()
    object TreasureSkill: State()
    object LearnEndlessSkill: State()
    object GameOver: State()
}
