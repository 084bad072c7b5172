/*
 * Carries a heal's status, starting amount, info text, skill and final amount from processing to
 * consuming.
 */
package com.quasanor.composed.model.heal

import com.quasanor.composed.model.skill.Skill

data class HealResult(
    val healStatus: HealStatus,
    val rawHeal:Int,
    val healInfo: String,
    val healSkill: Skill,
    val healValue: Int
)
