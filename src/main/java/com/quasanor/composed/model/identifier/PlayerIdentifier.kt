/*
 * Marks a role as the player's side: isPlayer is true and the side label comes from the
 * application's string resources.
 */
package com.quasanor.composed.model.identifier

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

class PlayerIdentifier : RoleIdentifier {
    override fun isPlayer(): Boolean {
        return true
    }

    override val sideName: String
        get() = GameApplication.instance.getString(R.string.role_you)

    /**
     * Returns "true", so the two sides' ids differ only by isPlayer.
     */
    override fun playerId(): String {
        return isPlayer().toString()
    }
}
