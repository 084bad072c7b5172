package com.quasanor.composed.model.damage

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role

/**
 * Applies a worked-out hit to target and returns it with the damage values filled in.
 */
interface DamageConsumer {
    suspend fun consumeDamage(field: BattleField, damage: DamageResult, doer: Role, target: Role): DamageResult
}
