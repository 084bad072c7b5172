package com.quasanor.composed.model.role

import com.quasanor.composed.model.identifier.RoleIdentifier

/**
 * The roles of one battle, found by side.
 */
interface RoleHolder {
    val player: Role
    val allRoles: Collection<Role>
    fun getRole(identifier: RoleIdentifier): Role
    fun getRole(isPlayer: Boolean): Role

    /**
     * The role on the other side of identifier.
     */
    fun getPeerRole(identifier: RoleIdentifier): Role
}
