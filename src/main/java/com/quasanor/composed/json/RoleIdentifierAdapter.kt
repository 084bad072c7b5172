package com.quasanor.composed.json

import com.quasanor.composed.model.identifier.EnemyIdentifier
import com.quasanor.composed.model.identifier.NoneRoleIdentifier
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Writes only the side (playerId), so a Role given as a skill owner is not written whole.
 */
class RoleIdentifierAdapter {
    @FromJson
    fun fromJson(playerId: String): RoleIdentifier {
        return when (playerId) {
            PlayerIdentifier().playerId() -> PlayerIdentifier()
            EnemyIdentifier().playerId() -> EnemyIdentifier()
            else -> NoneRoleIdentifier
        }
    }

    @ToJson
    fun toJson(roleIdentifier: RoleIdentifier): String {
        return roleIdentifier.playerId()
    }
}
