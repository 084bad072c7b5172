/*
 * Builds a DamageProcessor for a DamageType, passing along the attacker, victim and skill. The
 * caller's initDamage reaches only the real-damage and skill processors, and damageStatus reaches
 * only the normal-attack processor.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill

class DamageProcessorFactory() {
    companion object {
        fun getDamageProcessor(
            type: DamageType,
            attacker: Role,
            victim: Role,
            skill: Skill,
            initDamage: Int = 0,
            damageStatus: DamageStatus = DamageStatus()
        ): DamageProcessor {
            // The when has no else branch, so it must cover every DamageType, and adding a new
            // type stops this from compiling until a branch is added here.
            return when (type) {
                // Normal attacks keep the processor's own default initial damage.
                DamageType.NormalAttack -> NormalAttackDamageProcessor(
                    attacker,
                    victim,
                    skill = skill,
                    damageStatus = damageStatus
                )
                DamageType.RealDamageSkill -> RealDamageProcessor(
                    attacker,
                    victim,
                    initDamage,
                    skill
                )
                DamageType.NormalSkill -> SkillDamageProcessor(
                    attacker,
                    victim,
                    initDamage,
                    skill
                )
            }
        }
    }
}
