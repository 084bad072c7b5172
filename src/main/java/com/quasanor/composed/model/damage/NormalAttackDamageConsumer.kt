/*
 * Applies a worked-out hit to the target. The raw damage first meets the shield for its kind: the
 * normal shield for a normal attack, the skill shield otherwise. What is left then meets the all
 * shield, and the remainder comes off the hp. Then the hit is shown as the target's being-attacked
 * state, removes one holy-shield layer, updates the sequence and is recorded in Repository. A
 * normal attack also stores its final damage on the field, and a skill lets the doer suck blood.
 * The three shield helpers share one rule: any overflow destroys the shield, otherwise it keeps
 * what is left.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.isNormalAttack
import com.quasanor.composed.repository.Repository
import kotlin.math.max
import kotlin.math.roundToInt

object NormalAttackDamageConsumer : DamageConsumer {
    override suspend fun consumeDamage(
        field: BattleField,
        damage: DamageResult,
        doer: Role,
        target: Role
    ): DamageResult {
        val isNormalAttack = damage.damageSkill.isNormalAttack()
        val damageLeftAfterNormalShield =
            if (isNormalAttack) consumeDamageWithNormalShield(damage.rawDamage, target)
            else consumeDamageWithSkillShield(damage.rawDamage, target)

        val damageLeftAfterAllShield = consumeDamageWithAllShield(
            damageLeftAfterNormalShield,
            target
        )

        // Example: raw 100 from a normal attack, normal shield 30, all shield 50. 70 is left after
        // the normal shield and 20 after the all shield, giving DamageValue(20, 30, 0, 50).
        val updateDamage = damage.copy(
            damageValue = DamageValue(
                damageLeftAfterAllShield,
                if (isNormalAttack) damage.rawDamage - damageLeftAfterNormalShield else 0,
                if (isNormalAttack) 0 else damage.rawDamage - damageLeftAfterNormalShield,
                damageLeftAfterNormalShield - damageLeftAfterAllShield,
            )
        )
        // Nothing here keeps the hp at or above zero.
        target.setCurrentHp(target.currentProperty.hp - updateDamage.damageValue.finalDamage)

        target.setBeingAttackState(damage.damageSkill, updateDamage)

        // Every hit takes a layer of the holy shield, even when the shields absorbed all the damage.
        target.removeHolyShield()

        field.doUpdateSequence()

        // 记录 数据
        Repository.addDamageInfoBySkill(
            damage = updateDamage, doRole = doer, targetRole = target
        )

        // 如果 是 普通攻击 则 记录一下  伤害
        if (isNormalAttack) {
            field.saveNormalAttackValue(
                roleIdentifier = doer, normalAttackValue = updateDamage.damageValue.finalDamage
            )
        }
        // 技能伤害 & 吸取
        if (isNormalAttack.not()) {
            // The heal comes from the final damage, after the shields. At rate 0.2, 150 damage
            // heals the doer 30.
            doer.skillSuckBloodRate().takeIf { it > 0 }?.let { suckRate ->
                field.doSkillSuckBlood(
                    (updateDamage.damageValue.finalDamage * suckRate).roundToInt(),
                    doer,
                    doer
                )
            }
        }

        return updateDamage
    }

    internal fun consumeDamageWithNormalShield(
        damage: Int,
        target: Role,
    ): Int {
        val shield = target.normalShield()
        // Damage 30 against shield 50 returns 0 and leaves the shield at 20. Damage 80 returns 30
        // and removes it. Equal values leave a shield of 0 in place.
        return max(0, damage - shield).apply {
            if (this > 0) {
                target.removeNormalShield()
            } else {
                target.updateNormalShield(shield - damage)
            }
        }
    }

    internal fun consumeDamageWithSkillShield(
        damage: Int,
        target: Role,
    ): Int {
        val shield = target.skillShield()
        // Same rule as consumeDamageWithNormalShield, applied to the skill shield.
        return max(0, damage - shield).apply {
            if (this > 0) {
                target.removeSkillShield()
            } else {
                target.updateSkillShield(shield - damage)
            }
        }
    }

    internal fun consumeDamageWithAllShield(
        damage: Int,
        target: Role,
    ): Int {
        val shield = target.allShield()
        // Same rule again, applied to the all shield, so its input is the damage already reduced
        // by the first shield.
        return max(0, damage - shield).apply {
            if (this > 0) {
                target.removeAllShield()
            } else {
                target.updateAllShield(shield - damage)
            }
        }
    }
}
