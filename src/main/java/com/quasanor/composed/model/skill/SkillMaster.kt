package com.quasanor.composed.model.skill

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.timing.Timing

/**
 * 技能持有者：学习、升级、装备圣器，并在战斗中按触发类型发动技能。
 */
interface SkillMaster {

    /**
     * Learns the skill, replacing what is held in the same tree slot (a lower or other level).
     */
    fun learnSkill(skill: Skill, owner: RoleIdentifier)

    /**
     * Equips a holy weapon skill; null (nothing equipped) changes nothing.
     */
    fun equipHolyWeapon(skill: Skill?, owner: RoleIdentifier)

    val equippedHolyWeapons: List<Skill>

    val onlyNormalSkills: List<Skill>

    val treasureSkill: List<Skill>

    val endlessSkills: List<Skill>

    val bossSkills: List<Skill>

    fun toSkillHolder(): SkillHolder

    /**
     * Fires the skills whose trigger type is in types, for role, in reaction to skill (null for
     * the role's own active phase).
     */
    suspend fun triggerSkillByType(field: BattleField, types: List<Int>, role: Role, skill: Skill? = null)

    /**
     * Skills buried until this timing (or an earlier one) can fire again.
     */
    fun clearGrave(timing: Timing)

    fun clearTempSkill()

    /**
     * After loading a save, each skill is swapped for the pool skill of the same id.
     */
    fun replaceSkillsFromPool(role: Role)
}
