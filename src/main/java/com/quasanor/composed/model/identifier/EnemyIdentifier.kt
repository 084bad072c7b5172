/*
 * Marks a role as the enemy side: isPlayer is false and the side label comes from the
 * application's string resources.
 */
package com.quasanor.composed.model.identifier

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

class EnemyIdentifier : RoleIdentifier {
    override fun isPlayer(): Boolean {
        return false
    }

    override val sideName: String
        get() = GameApplication.instance.getString(R.string.role_enemy)

    /**
     * Returns "false", the text form of isPlayer.
     */
    override fun playerId(): String {
        return isPlayer().toString()
    }
}
