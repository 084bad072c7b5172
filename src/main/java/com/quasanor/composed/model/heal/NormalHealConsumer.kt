/*
 * Adds a heal to the target's current HP, capped at its default HP. It then records the amount on
 * the target, in the repository and on the field, refreshes the field's sequence and fires the
 * healing skill for the target.
 */
package com.quasanor.composed.model.heal

import com.quasanor.composed.gamelogic.battle.triggerSkillHandler
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.healing
import com.quasanor.composed.repository.Repository

class NormalHealConsumer: HealConsumer {
    override suspend fun consumeHeal(field: BattleField, heal: HealResult, doer: Role, target: Role): HealResult {
        // Caps the amount at the missing HP: with default 100, current 90 and heal 25, only 10 is
        // added.
        val healValue = if (target.currentProperty.hp + heal.healValue >target.defaultProperty.hp){
            target.defaultProperty.hp - target.currentProperty.hp
        } else {
            heal.healValue
        }
        target.setCurrentHp(target.currentProperty.hp + healValue)
        target.setBeingHeal(heal.healSkill, healValue)
        Repository.addHealInfoBySkill(heal.healSkill,doer,target,healValue)
        // The new HP and the heal records are all in place before the healing trigger below runs.
        field.doUpdateSequence()

        field.saveHealValue(target, healValue)
        // Copies the healing skill with the target as owner, so the trigger runs for the healed
        // role.
        triggerSkillHandler(healing.copy(owner = target), field)

        // Returns the capped amount and keeps the other fields of the incoming result.
        return heal.copy(healValue = healValue)

    }
}
