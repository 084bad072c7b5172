package com.quasanor.composed.gamelogic.turn

import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.repository.Repository

// Turn from which surrendering is possible; endless mode allows it from the first turn.
val SURRENDER_TURN: Int
    get() = if (!Repository.endlessMode.value) 15 else 1

interface TurnHolder {

    var turn: Int

    fun nextTurn()

    /**
     * 指定是否是某个角色的攻击回合
     */
    fun isOnesTurn(roleIdentifier: RoleIdentifier): Boolean

    /**
     * 指定谁进入下一个攻击回合
     */
    fun setOnesTurn(roleIdentifier: RoleIdentifier)

    fun getAttacker(): RoleIdentifier

    /**
     * Sets a flag that hasExtraTurn reports until clearExtraTurn.
     */
    fun addExtraTurn()

    fun hasExtraTurn(): Boolean

    fun clearExtraTurn()
}
