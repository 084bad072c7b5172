package com.quasanor.composed.model.damage

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role
import kotlin.math.roundToInt

@Suppress("unused")
object SkillDamageConsumer : DamageConsumer{

    override suspend fun consumeDamage(
        field: BattleField,
        damage: DamageResult,
        doer: Role,
        target: Role
    ): DamageResult {
        // Skill shields absorb first, then general shields take what remains; each call receives
        // the previous remainder.
        val consumeWithSkillShield = consumeDamageWithSkillShield(damage.rawDamage, target)
        val consumeWithAllShield = consumeDamageWithAllShield(consumeWithSkillShield, target)
        // Raw 100, 70 after skill shield, 50 after all shields: finalDamage 50, consumeWithState
        // 30, consumeWithSkillShield 20.
        val newDamage = damage.copy(
            damageValue = DamageValue(
                finalDamage = consumeWithAllShield,
                baseDamage = 0,
                consumeWithState = damage.rawDamage - consumeWithSkillShield,
                consumeWithSkillShield = consumeWithSkillShield - consumeWithAllShield
            )
        )
        saveDamageToRole(field,doer,target,damage,newDamage)

        val skillSuckRate = doer.skillSuckBloodRate()
        if (skillSuckRate > 0.0) {
            // Lifesteal uses post-shield damage: 50 final at rate 0.2 heals the doer 10.
            val suck = (newDamage.damageValue.finalDamage * skillSuckRate).roundToInt()
            field.doSkillSuckBlood(suck, from = doer, to = doer)
        }

        return newDamage.checkSelfHarm(field,doer,target)
    }

}
