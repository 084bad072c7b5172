package com.quasanor.composed.gamelogic.battle

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.SkillMaster

/**
 * After a skill is cast, the defender reacts with type 2 skills first, then the attacker with
 * types 2 and 4.
 */
val triggerSkillHandler: suspend Skill.(BattleField) -> Unit = { battleField ->
    (battleField.defender() as SkillMaster)
        .triggerSkillByType(battleField, listOf(2), battleField.defender(),
            this)
    (battleField.attacker() as SkillMaster)
        .triggerSkillByType(battleField, listOf(2, 4),
            battleField.attacker(), this)
}
