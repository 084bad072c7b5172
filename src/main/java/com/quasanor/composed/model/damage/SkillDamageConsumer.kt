/*
 * Applies a computed skill DamageResult to its target: the skill shield absorbs first, then the
 * all shield takes what is left, and the remainder is subtracted from hp, stored on the target and
 * logged. The result records how much each shield blocked, after which the attacker may heal from
 * the damage dealt, and the value is returned through checkSelfHarm.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.damage.NormalAttackDamageConsumer.consumeDamageWithAllShield
import com.quasanor.composed.model.damage.NormalAttackDamageConsumer.consumeDamageWithSkillShield
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.repository.Repository
import kotlin.math.roundToInt

object SkillDamageConsumer : DamageConsumer{

    override suspend fun consumeDamage(
        field: BattleField,
        damage: DamageResult,
        doer: Role,
        target: Role
    ): DamageResult {
        // The all shield only receives what passed the skill shield, so each blocked amount below
        // is the difference between two consecutive stages.
        val damageLeftAfterSkillShield = consumeDamageWithSkillShield(damage.rawDamage, target)
        val damageLeftAfterAllShield = consumeDamageWithAllShield(damageLeftAfterSkillShield, target)
        // Raw 100, 70 after skill shield, 50 after all shields: finalDamage 50, skill shield 30,
        // all shield 20.
        val newDamage = damage.copy(
            damageValue = DamageValue(
                finalDamage = damageLeftAfterAllShield,
                normalShieldBlockedDamage = 0,
                skillShieldBlockedDamage = damage.rawDamage - damageLeftAfterSkillShield,
                allShieldBlockedDamage = damageLeftAfterSkillShield - damageLeftAfterAllShield
            )
        )
        // The original damage is passed alongside so the hit state can use its damageSkill, while
        // hp and the log use the shielded values.
        saveDamageToRole(field,doer,target,damage,newDamage)

        val skillSuckRate = doer.skillSuckBloodRate()
        if (skillSuckRate > 0.0) {
            // Lifesteal uses finalDamage after both shields, so absorbed damage heals nothing: 50
            // final damage at rate 0.2 heals 10, with the doer passed as both source and receiver.
            val suck = (newDamage.damageValue.finalDamage * skillSuckRate).roundToInt()
            field.doSkillSuckBlood(suck, doer, doer)
        }

        return newDamage.checkSelfHarm(field,doer,target)
    }

    /**
     * Sets the hp and the hit state, takes a layer of the holy shield, plays the hit and logs it.
     */
    private suspend fun saveDamageToRole(field: BattleField, doer: Role, target: Role, damage: DamageResult, newDamage: DamageResult) {
        target.setCurrentHp(target.currentProperty.hp - newDamage.damageValue.finalDamage)
        target.setBeingAttackState(damage.damageSkill, newDamage)
        target.removeHolyShield()
        field.doUpdateSequence()
        Repository.addDamageInfoBySkill(damage = newDamage, doRole = doer, targetRole = target)
    }
}
