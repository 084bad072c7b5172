/*
 * Turns one normal attack into a DamageResult plus a readable trace of each step, without touching
 * either role's hp. process reads the attacker's critical roll, the victim's defense, the
 * attacker's minimum-damage floor, the victim's dodge, immunity and holy-shield state, and four
 * rate factors. It returns a copy of the passed damageStatus with six flags overwritten. The trace
 * records both the intermediate and the final values.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import kotlin.math.roundToInt

/**
 * A normal attack: the attacker's attack, ×1.5 on a critical roll, minus the victim's defense, kept
 * at least the level minimum, then the damage rates of both sides. A dodge, an immunity or a holy
 * shield makes it 0.
 */
data class NormalAttackDamageProcessor(
    override val attacker: Role,
    override val victim: Role,
    override val initDamage: Int = attacker.currentProperty.attack,
    override val skill: Skill,
    override val damageStatus: DamageStatus = DamageStatus()
) : DamageProcessor {
    override fun process(): DamageResult {
        val isFatal = attacker.isFatalSkill()
        // The critical multiplier is applied before defense and rounded at once; for example,
        // attack 101 gives 151.5, which rounds to 152.
        val fatalDamage = if (isFatal) (initDamage * 1.5).roundToInt() else initDamage
        // This can go negative; for example, 152 against defense 200 gives -48. Raising it is left
        // to ensureMinDamage.
        val afterDefense = fatalDamage - victim.currentProperty.defense
        val ensured = attacker.ensureMinDamage(afterDefense)
        // isMinDamage is true only when ensureMinDamage actually raised the value. isRage is true
        // when attacker and victim share a playerId.
        val newStatus = damageStatus.copy(
            isFatal = isFatal,
            isDodge = victim.isDodgeImmune(),
            isImmune = victim.isThisTurnImmune(),
            isHolyShield = victim.hasHolyShield(),
            isRage = attacker.playerId() == victim.playerId(),
            isMinDamage = ensured > afterDefense
        )
        // A dodge, immunity or holy shield zeroes the damage before the rates are applied, so the
        // result is 0 whatever the rates are. The trace still shows the ensured value.
        val base = if (newStatus.isDodge || newStatus.isImmune || newStatus.isHolyShield) 0 else ensured
        val attackRate = attacker.finalNormalAttackDamageRate()
        val damageRate = attacker.finalDamageRate(victim)
        val beingDamageRate = victim.finalBeingDamageRate()
        val victimRate = victim.normalAttackVictimRate()
        // The product is rounded once at the end. For example, 50 × 1.2 × 1.0 × 0.9 × 1.0 = 54.0,
        // which gives 54.
        val finalDamage = (base * attackRate * damageRate * beingDamageRate * victimRate).roundToInt()

        // The attacker line shows the product of the attacker's two rates, and the defender line
        // shows the product of the victim's two rates.
        val attackRecord =
            "\n" + GameApplication.instance.getString(R.string.normal_attack) + "\n" +
            GameApplication.instance.getString(R.string.attack_side) + " " + attacker.displayName + "\n" +
            GameApplication.instance.getString(R.string.defense_side) + " " + victim.displayName + "\n" +
            GameApplication.instance.getString(R.string.skill_damage_raw) + " " + initDamage + "\n" +
            GameApplication.instance.getString(R.string.fatal_text) + " " + newStatus.isFatal + "\n" +
            GameApplication.instance.getString(R.string.defender_raw) + " " + victim.currentProperty.defense + "\n" +
            GameApplication.instance.getString(R.string.damage_after_defense) + " " + afterDefense + "\n" +
            GameApplication.instance.getString(R.string.final_damage_ensured) + " " + ensured + "\n" +
            GameApplication.instance.getString(R.string.attacker_increase) + " " + attackRate * damageRate + "\n" +
            GameApplication.instance.getString(R.string.defender_increase) + " " + beingDamageRate * victimRate + "\n" +
            GameApplication.instance.getString(R.string.final_final_skill_damage) + finalDamage

        return DamageResult(DamageType.NormalAttack, newStatus, finalDamage, attackRecord, skill)
    }
}
