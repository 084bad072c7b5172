/*
 * Advances the repository's stage and then generates enemies, in that order.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.repository.Repository

suspend fun newStage() {
    Repository.nextStage()
    Repository.genEnemies()
}
