/*
 * Provides a save and get pair for each statistic, keyed by RoleIdentifier. Surrender and the win
 * flag take no side argument: each is set by one call and read back as a boolean.
 */
package com.quasanor.composed.model.recorder

import com.quasanor.composed.model.identifier.RoleIdentifier

/**
 * Per-battle statistics of each side, the surrender and the win flag.
 */
interface BattleDataRecorder {
    fun saveAttackCount(roleIdentifier: RoleIdentifier, count: Int)
    fun getAttackCount(roleIdentifier: RoleIdentifier): Int
    fun saveHealValue(roleIdentifier: RoleIdentifier, healValue: Int)
    fun getHealValue(roleIdentifier: RoleIdentifier): Int
    fun saveNormalAttackValue(roleIdentifier: RoleIdentifier, normalAttackValue: Int)
    fun getNormalAttackValue(roleIdentifier: RoleIdentifier): Int
    fun surrender()
    fun isPlayerSurrender(): Boolean
    fun addWinFlag()
    fun getWinFlag(): Boolean
}
