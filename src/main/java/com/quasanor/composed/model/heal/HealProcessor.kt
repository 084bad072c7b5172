/*
 * Describes the per-heal calculation, where process turns the healer, target, skill, starting
 * amount and status into a HealResult.
 */
package com.quasanor.composed.model.heal

import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill

//进行每次治疗的处理，如果有超越真正填补血量的，需要重写
interface HealProcessor {
    val initHeal: Int
    val attacker: Role
    val victim: Role
    val skill: Skill
    val healStatus: HealStatus
    fun process(): HealResult
}
