/*
 * Parses stored JSON into Role and DeathRole objects with the shared Moshi instance. Each parsed
 * role goes through replaceSkillsFromPool and replaceRaceFromPool before it is returned.
 */
package com.quasanor.composed.sp

import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.squareup.moshi.Types

/**
 * 从读取的 Json String 中生成角色实例（id 可能与代码中不同）。
 */
fun String.createRoleFromJson(): Role? {
    return MoshiInstance.instance.adapter(Role::class.java)
        .fromJson(this)
        ?.apply {
            replaceSkillsFromPool(this)
            replaceRaceFromPool()
        }
}

/**
 * 从读取的 Json String 中生成死亡角色实例（id 可能与代码中不同）。
 */
fun String.createDeathRoleFromJson(): List<DeathRole> {
    // A parameterized type is needed because List's element type is erased at runtime. A null
    // parse result becomes an empty list.
    return (MoshiInstance.instance
        .adapter<List<DeathRole>>(Types.newParameterizedType(List::class.java, DeathRole::class.java))
        .fromJson(this)
        ?: emptyList())
        .map { replaceDeathRoleWithConfig(it) }
}

/**
 * 将配置替换回可继承无尽游戏的角色中
 */
fun replaceDeathRoleWithConfig(deathRole: DeathRole): DeathRole {
    deathRole.role.replaceSkillsFromPool(deathRole.role)
    deathRole.role.replaceRaceFromPool()
    // The endless saved role is handled the same way as the main role, and the same DeathRole
    // instance is returned.
    deathRole.endlessSavedRole.replaceSkillsFromPool(deathRole.endlessSavedRole)
    deathRole.endlessSavedRole.replaceRaceFromPool()
    return deathRole
}
