/*
 * Declares the step that applies an already computed heal to a target in a battle field and
 * returns what was actually applied.
 */
package com.quasanor.composed.model.heal

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role

//治疗消费，把最后得加的血加上

interface HealConsumer {
    suspend fun consumeHeal(field: BattleField, heal: HealResult, doer: Role, target: Role): HealResult
}
