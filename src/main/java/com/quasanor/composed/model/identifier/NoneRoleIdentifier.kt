package com.quasanor.composed.model.identifier

/**
 * Nobody's side: not the player, and its playerId matches neither side.
 */
object NoneRoleIdentifier : RoleIdentifier {
    override fun isPlayer(): Boolean {
        return false
    }

    override val sideName: String
        get() = ""

    override fun playerId(): String {
        return "none"
    }
}
