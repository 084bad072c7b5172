/*
 * Computes true damage for a skill, plus a text trace. Defense, critical hits, dodges and the
 * minimum-damage floor never enter, unlike the normal-attack path. process only reads the two
 * roles. The returned status keeps every flag of the passed damageStatus except immunity and holy
 * shield, which are refreshed from the victim.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import kotlin.math.roundToInt

/**
 * True damage ignores defense and shields; only the true-damage rates of both sides change it. An
 * immunity or a holy shield makes it 0.
 */
data class RealDamageProcessor(
    override val attacker: Role,
    override val victim: Role,
    override val initDamage: Int,
    override val skill: Skill,
    override val damageStatus: DamageStatus = DamageStatus()
) : DamageProcessor {
    override fun process(): DamageResult {
        val newStatus = damageStatus.copy(
            isImmune = victim.isThisTurnImmune(),
            isHolyShield = victim.hasHolyShield()
        )
        // Immunity or a holy shield zeroes the base, so the final damage is 0 regardless of the
        // rates.
        val base = if (newStatus.isImmune || newStatus.isHolyShield) 0 else initDamage
        val attackRate = attacker.realDamageRate()
        val victimRate = victim.realDamageVictimRate()
        // Rounded once after both rates. For example, 80 × 1.5 × 0.8 = 96.0, which gives 96.
        val finalDamage = (base * attackRate * victimRate).roundToInt()

        // Unlike the normal-attack trace, this trace names the skill and shows each side's single
        // rate.
        val attackRecord =
            "\n" + GameApplication.instance.getString(R.string.real_damage) + "\n" +
            GameApplication.instance.getString(R.string.skill) + " " + skill.name + "\n" +
            GameApplication.instance.getString(R.string.attack_side) + " " + attacker.displayName + "\n" +
            GameApplication.instance.getString(R.string.defense_side) + " " + victim.displayName + "\n" +
            GameApplication.instance.getString(R.string.skill_damage_raw) + " " + initDamage + "\n" +
            GameApplication.instance.getString(R.string.attacker_increase) + " " + attackRate + "\n" +
            GameApplication.instance.getString(R.string.defender_increase) + " " + victimRate + "\n" +
            GameApplication.instance.getString(R.string.final_final_skill_damage) + finalDamage

        return DamageResult(DamageType.RealDamageSkill, newStatus, finalDamage, attackRecord, skill)
    }
}
