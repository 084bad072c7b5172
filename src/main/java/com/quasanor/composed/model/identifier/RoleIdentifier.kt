/*
 * Identifies a side: player or not, display name, and the id roles match on.
 */
package com.quasanor.composed.model.identifier

interface RoleIdentifier {
    fun isPlayer(): Boolean
    val sideName: String
    fun playerId(): String
}
