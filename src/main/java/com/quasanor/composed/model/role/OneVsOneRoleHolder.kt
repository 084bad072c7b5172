/*
 * Each lookup scans the set with first, which throws NoSuchElementException when nothing matches,
 * so both sides must be present before use. With extra matches, whichever the set's iteration
 * reaches first is returned.
 */
package com.quasanor.composed.model.role

import com.quasanor.composed.model.identifier.RoleIdentifier

/**
 * The player against one enemy; roles are matched by player id.
 */
class OneVsOneRoleHolder(private val roles: MutableSet<Role> = mutableSetOf()) : RoleHolder {

    override val player: Role
        get() = getRole(true)

    override val allRoles: Collection<Role>
        get() = roles

    override fun getRole(identifier: RoleIdentifier): Role = roles.first { it.playerId() == identifier.playerId() }

    override fun getRole(isPlayer: Boolean): Role = roles.first { it.isPlayer() == isPlayer }

    override fun getPeerRole(identifier: RoleIdentifier): Role = roles.first { it.playerId() != identifier.playerId() }
}
