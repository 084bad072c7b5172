/*
 * Holds battle turn state: a counter starting at 1, the current attacker and an extra-turn flag.
 * nextTurn only increments the counter, so the attacker and the flag are set and cleared through
 * their own calls.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.model.identifier.NoneRoleIdentifier
import com.quasanor.composed.model.identifier.RoleIdentifier

class DefaultTurnProcessor : TurnHolder {

    // 当前回合
    override var turn: Int = 1

    // 当前攻击方
    private var whosTurn: RoleIdentifier = NoneRoleIdentifier

    private var extraTurn: Boolean = false

    override fun nextTurn() {
        turn += 1
    }

    /**
     * Compares by playerId, so distinct identifiers for the same player match.
     */
    override fun isOnesTurn(roleIdentifier: RoleIdentifier): Boolean = roleIdentifier.playerId() == whosTurn.playerId()

    override fun setOnesTurn(roleIdentifier: RoleIdentifier) {
        whosTurn = roleIdentifier
    }

    override fun getAttacker(): RoleIdentifier = whosTurn

    override fun addExtraTurn() {
        extraTurn = true
    }

    override fun hasExtraTurn(): Boolean = extraTurn

    override fun clearExtraTurn() {
        extraTurn = false
    }
}
