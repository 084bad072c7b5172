/*
 * Lists the inputs that drive the game's state machine, one singleton object for each event.
 */
package com.quasanor.composed.statemachine

sealed class Event {
    object OnStartGame: Event()
    object OnChooseRole: Event()
    object OnNewStage: Event()
    object OnLearnSkill: Event()
    object OnTreasureSkill: Event()
    object OnLearnEndlessSkill: Event()
    object OnGameOver: Event()
}
