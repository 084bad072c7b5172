package com.quasanor.composed.model.damage

import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill

/**
 * Works out one hit from attacker to victim; nothing is changed on the roles.
 */
interface DamageProcessor {
    val attacker: Role
    val victim: Role
    val initDamage: Int
    val skill: Skill
    val damageStatus: DamageStatus
    fun process(): DamageResult
}
