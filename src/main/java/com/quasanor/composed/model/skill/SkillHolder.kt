package com.quasanor.composed.model.skill

/**
 * Saved form of a [SkillMaster]: the learned skills and the equipped holy weapons.
 */
data class SkillHolder(
    val skillList: MutableList<Skill>,
    val skillHolyWeapon: List<Skill>,
)
