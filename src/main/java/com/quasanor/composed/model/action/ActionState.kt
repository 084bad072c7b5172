/*
 * One recorded action event: its kind, the skill involved, an optional damage result and an amount
 * such as damage or healing.
 */
package com.quasanor.composed.model.action

import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.skill.Skill

data class ActionState(
        val type: ActionStateType = ActionStateType.Normal,
        val skill: Skill? = null,
        var damage: DamageResult? = null,
        var value: Int = 0) {

    fun isState(stateType: ActionStateType) = stateType == type
}
