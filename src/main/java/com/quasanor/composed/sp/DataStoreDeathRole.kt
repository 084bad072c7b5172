/*
 * Keeps a cached list of dead roles and writes each change to the store under KEY_DEATH_ROLE;
 * saving reads the stored list first only when the cache is empty.
 */
package com.quasanor.composed.sp

import com.quasanor.composed.model.role.DeathRole
import kotlinx.coroutines.flow.first

const val KEY_DEATH_ROLE = "death_roll"

var deathRoleList: List<DeathRole> = emptyList()

/**
 * 移除一个死亡的角色
 */
suspend fun deleteDeathRole(deathRole: DeathRole) {
    val list = deathRoleList.toMutableList()
    // Only the first element equal to deathRole is removed; if none matches, the unchanged list is
    // still saved.
    list.remove(deathRole)
    deathRoleList = list
    saveDeathRoleListByKey(KEY_DEATH_ROLE, deathRoleList)
}

/**
 * 将实例添加到保存的 List<DeathRole> 中
 */
suspend fun saveDeathRole(deathRole: DeathRole) {
    if (deathRoleList.isEmpty()) {
        deathRoleList = getDeathRoleListFlowByKey(KEY_DEATH_ROLE).first()
    }
    val list = deathRoleList.toMutableList()
    list.add(deathRole)
    deathRoleList = list
    saveDeathRoleListByKey(KEY_DEATH_ROLE, deathRoleList)
}
