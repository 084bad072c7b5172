package com.quasanor.composed.model.enemy

import com.quasanor.composed.repository.Repository

/**
 * Picks the enemy kind for a level through the current mode and builds its data from that kind's
 * column of the dungeon row.
 */
object EnemyDataFactory {
    fun create(level: Int, canHaveElite: Boolean, canHaveBoss: Boolean): EnemyData {
        return Repository.gameMode.value.getEliteTypeByLevel(level, canHaveElite, canHaveBoss)
            .createEnemyData(level)
    }
}
