/*
 * Keeps per-battle statistics in memory, keyed by each role's player id, plus surrender and win
 * flags. Each save overwrites the previous value for that id, and reads of unknown ids return 0.
 */
package com.quasanor.composed.model.recorder

import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.repository.Repository

class DefaultBattleDataRecord : BattleDataRecorder {

    private val attackCountMap = HashMap<String, Int>()

    private val healValueMap = HashMap<String, Int>()

    private val normalAttackValueMap = HashMap<String, Int>()

    private var surrender: Boolean = false

    private var winFlag: Boolean = false

    override fun saveAttackCount(roleIdentifier: RoleIdentifier, count: Int) {
        // Roles sharing a player id share one entry.
        attackCountMap[roleIdentifier.playerId()] = count
    }

    override fun getAttackCount(roleIdentifier: RoleIdentifier): Int {
        return attackCountMap[roleIdentifier.playerId()] ?: 0
    }

    override fun saveHealValue(roleIdentifier: RoleIdentifier, healValue: Int) {
        healValueMap[roleIdentifier.playerId()] = healValue
    }

    override fun getHealValue(roleIdentifier: RoleIdentifier): Int {
        return healValueMap[roleIdentifier.playerId()] ?: 0
    }

    override fun saveNormalAttackValue(roleIdentifier: RoleIdentifier, normalAttackValue: Int) {
        normalAttackValueMap[roleIdentifier.playerId()] = normalAttackValue
    }

    override fun getNormalAttackValue(roleIdentifier: RoleIdentifier): Int {
        return normalAttackValueMap[roleIdentifier.playerId()] ?: 0
    }

    override fun surrender() {
        // Notifies the repository before setting the local flag, so isPlayerSurrender reports true
        // only after that call returns.
        Repository.surrender()
        this.surrender = true
    }

    override fun isPlayerSurrender(): Boolean {
        return this.surrender
    }

    /**
     * Once set, the flag stays true for this instance's lifetime; no method resets it.
     */
    override fun addWinFlag() {
        this.winFlag = true
    }

    override fun getWinFlag(): Boolean {
        return winFlag
    }
}
