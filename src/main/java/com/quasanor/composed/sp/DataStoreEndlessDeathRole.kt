/*
 * Does the same as the dead-role cache but for endless runs: endlessDeathRoleList is the cache,
 * and each add or remove is written back under KEY_ENDLESS_DEATH_ROLE.
 */
package com.quasanor.composed.sp

import com.quasanor.composed.model.role.DeathRole
import kotlinx.coroutines.flow.first

const val KEY_ENDLESS_DEATH_ROLE = "endless_death_roll"

var endlessDeathRoleList: List<DeathRole> = emptyList()

/**
 * 移除一个无尽死亡的角色
 */
suspend fun deleteEndlessDeathRole(deathRole: DeathRole) {
    val list = endlessDeathRoleList.toMutableList()
    list.remove(deathRole)
    endlessDeathRoleList = list
    saveDeathRoleListByKey(KEY_ENDLESS_DEATH_ROLE, endlessDeathRoleList)
}

/**
 * 将实例添加到保存的 List<DeathRole> 中
 */
suspend fun saveEndlessDeathRole(deathRole: DeathRole) {
    // An empty cache causes one read of the stored list, so the new entry is appended to the saved
    // data instead of replacing it.
    if (endlessDeathRoleList.isEmpty()) {
        endlessDeathRoleList = getDeathRoleListFlowByKey(KEY_ENDLESS_DEATH_ROLE).first()
    }
    // The list is copied and then reassigned, so holders of the old list reference still see it
    // unchanged.
    val list = endlessDeathRoleList.toMutableList()
    list.add(deathRole)
    endlessDeathRoleList = list
    saveDeathRoleListByKey(KEY_ENDLESS_DEATH_ROLE, endlessDeathRoleList)
}
