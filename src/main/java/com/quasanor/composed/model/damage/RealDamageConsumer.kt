/*
 * Applies a true-damage result to its target. finalDamage is reset to rawDamage, and hp drops by
 * that amount. The target's hit state is set, and its holy shield is removed. The field's sequence
 * is refreshed and the damage is recorded. The self-harm check's result is returned.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.repository.Repository

/**
 * True damage passes every shield and goes straight to the hp.
 */
object RealDamageConsumer : DamageConsumer {

    override suspend fun consumeDamage(
        field: BattleField,
        damage: DamageResult,
        doer: Role,
        target: Role
    ): DamageResult {
        val newDamage = damage.copy(damageValue = DamageValue(finalDamage = damage.rawDamage))
        target.setCurrentHp(target.currentProperty.hp - newDamage.damageValue.finalDamage)
        target.setBeingAttackState(damage.damageSkill, newDamage)
        target.removeHolyShield()
        field.doUpdateSequence()
        Repository.addDamageInfoBySkill(damage = newDamage, doRole = doer, targetRole = target)
        return newDamage.checkSelfHarm(field, doer, target)
    }
}
