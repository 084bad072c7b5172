/*
 * Decides where play goes after a battle. The caller's callback runs first and can end handling by
 * returning true. Otherwise a game over fires OnGameOver; if not, the current stage picks role
 * choice, skill learning or a new stage.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.repository.Repository
import com.quasanor.composed.statemachine.Event

suspend fun BaseDirector.afterBattle(
    callback: suspend (isGameOver: Boolean) -> Boolean,
    isGameOver: Boolean
) {
    val shouldReturn = callback(isGameOver)
    if (shouldReturn) {
        return
    }

    if (isGameOver) {
        transition(Event.OnGameOver)
    } else {
        val stage = Repository.gameProgress.value
        when {
            stage.isChooseRoleStage -> {
                stateMachine.transition(Event.OnChooseRole)
            }
            // A learn-skill stage falls through to a new stage when genSkills returns no skills.
            stage.isLearnSkillStage && Repository.genSkills().isNotEmpty() -> {
                stateMachine.transition(Event.OnLearnSkill)
            }
            else -> {
                transition(Event.OnNewStage)
            }
        }
    }
}
