/*
 * Tracks turn state with a counter starting at 1, the role whose turn it is, and a one-shot
 * extra-turn flag. nextTurn only increments the counter, so callers must set the role and clear
 * the flag themselves.
 */
package com.quasanor.composed.gamelogic.turn

import com.quasanor.composed.model.identifier.NoneRoleIdentifier
import com.quasanor.composed.model.identifier.RoleIdentifier

class DefaultTurnProcessor : TurnHolder {
    private var extraTurn: Boolean = false
    override var turn: Int = 1
    private var whosTurn: RoleIdentifier = NoneRoleIdentifier

    override fun nextTurn() {
        turn++
    }

    override fun isOnesTurn(roleIdentifier: RoleIdentifier): Boolean {
        // Compares player ids, not identifiers, so a different RoleIdentifier with the same player
        // id also matches. Until setOnesTurn is called, the comparison is against
        // NoneRoleIdentifier's id.
        return roleIdentifier.playerId() == whosTurn.playerId()
    }

    override fun setOnesTurn(roleIdentifier: RoleIdentifier) {
        whosTurn = roleIdentifier
    }

    override fun getAttacker(): RoleIdentifier {
        return whosTurn
    }

    override fun addExtraTurn() {
        extraTurn = true
    }

    override fun hasExtraTurn(): Boolean {
        return extraTurn
    }

    override fun clearExtraTurn() {
        extraTurn = false
    }
}
