/*
 * Runs after each skill: the defender's trigger-type 2 skills react first, then the attacker's
 * types 2 and 4, each given the finished skill.
 */
package com.quasanor.composed.gamelogic.battle

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.skill.Skill

val triggerSkillHandler: suspend Skill.(BattleField) -> Unit = { battleField ->
    battleField.defender()
        .triggerSkillByType(battleField, listOf(2), battleField.defender(),
            this)
    battleField.attacker()
        .triggerSkillByType(battleField, listOf(2, 4),
            battleField.attacker(), this)
}
