/*
 * Holds one damage outcome as a Moshi-serializable record and turns it into a description string
 * or a follow-up battle effect. getDesc chooses its label by damage type, while checkSelfHarm may
 * trigger a skill on the battle field and then hands back the same result for chaining.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.battle.triggerSkillHandler
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.getNameInfo
import com.quasanor.composed.model.skill.selfHarm
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DamageResult(
    val type: DamageType,
    val damageStatus: DamageStatus,
    val rawDamage: Int,
    val damageInfo: String,
    val damageSkill: Skill,
    val damageValue: DamageValue = DamageValue(),
) {
    fun getDesc(): String {
        // Normal attacks are described by their damage status and normal skills by the skill's
        // name info. Any other type, such as real damage, gets a localized prefix followed by that
        // name info.
        return when (type) {
            DamageType.NormalAttack -> {
                damageStatus.getDesc()
            }
            DamageType.NormalSkill -> {
                damageSkill.getNameInfo()
            }
            else -> {
                "${GameApplication.instance.getString(R.string.real_damage)} ${damageSkill.getNameInfo()}"
            }
        }
    }

    // Damage dealt to a role on the doer's own side triggers the self-harm skill.
    suspend fun checkSelfHarm(field: BattleField, doer: Role, target: Role): DamageResult {
        // Sides are matched by comparing isPlayer on both roles. A hit with zero or negative final
        // damage never triggers the skill, and the self-harm copy is owned by the doer.
        if (doer.isPlayer() == target.isPlayer() && damageValue.finalDamage > 0) {
            triggerSkillHandler(selfHarm.copy(owner = doer), field)
        }
        return this
    }
}
