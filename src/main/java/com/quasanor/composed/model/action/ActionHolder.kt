package com.quasanor.composed.model.action

import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.skill.Skill

/**
 * The animation states of a role in the current step of a battle.
 */
interface ActionHolder {
    fun getStateList(): List<ActionState>
    fun setBeingAttackState(skill: Skill, damage: DamageResult)
    fun setBeingHeal(skill: Skill, realHealPoint: Int)
    fun clearAnimationState()
    fun setDoAttackState(skill: Skill)
    fun doSkillState(skill: Skill, skillType: Int)
    fun lockSkillState()
    fun unlockSkillState()
    fun stateLocked(): Boolean
    fun hasState(type: ActionStateType): Boolean
}
