/*
 * Computes a skill hit's damage before shields are applied. The initial damage gets a fatal
 * multiplier, has the victim's defense subtracted and goes through the attacker's ensureMinDamage.
 * Immunity or a holy shield then zeroes it, and eight multiplicative rates scale the result. Every
 * intermediate value is also written into a localized multi-line record, which is returned with
 * the status flags in a DamageResult.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.isDot
import com.quasanor.composed.model.skill.isReflect
import kotlin.math.roundToInt

data class SkillDamageProcessor(
    override val attacker: Role,
    override val victim: Role,
    override val initDamage: Int,
    override val skill: Skill,
    override val damageStatus: DamageStatus = DamageStatus()
) : DamageProcessor{
    override fun process(): DamageResult {
        // Each flag is set on a fresh copy, so the damageStatus passed to the constructor is never
        // changed.
        var newStatus = damageStatus.copy()

        val isFatal = attacker.isFatalSkill()
        // A fatal hit multiplies by 1.5 and rounds, and roundToInt rounds halves up, so initDamage
        // 101 gives 151.5 and then 152.
        val fatalDamage = if(isFatal){initDamage * 1.5}else{initDamage.toDouble()}.roundToInt()
        val finalDamageRate = attacker.finalDamageRate(victim)
        val finalBeingDamageRate = victim.finalBeingDamageRate()
        val finalSkillDamageRate = attacker.finalSkillDamageRate()
        val finalSkillTreeDamageIncrease = attacker.finalSkillTreeDamageIncrease(skill.treeId)
        // Rates that do not apply to this kind of skill are 1.0, so they drop out of the product
        // below.
        val reflectRate = if(isReflect(skill)){attacker.reflectRate()}else{1.0}
        val dotDamageRate = if(isDot(skill)){attacker.dotDamageRate()}else{1.0}
        val beingDotRate = if(isDot(skill)){victim.beingDotRate()}else{1.0}
        val skillRate = victim.skillVictimRate()

        // Defense is subtracted once, before any multiplier, so this value can be zero or negative
        // before ensureMinDamage sees it.
        val damageAfterDefense = fatalDamage - victim.currentProperty.defense
        newStatus = newStatus.copy(isFatal = isFatal)

        var skillDamageFinal = attacker.ensureMinDamage(damageAfterDefense)
        newStatus = newStatus.copy(
            isImmune =
            victim.isThisTurnImmune() || victim.isSkillAttackImmune()
        )
        // Immunity zeroes the base, which makes the whole product 0 whatever the rates are.
        if(newStatus.isImmune){
            skillDamageFinal = 0
        }
        newStatus = newStatus.copy(
            isHolyShield = victim.hasHolyShield()
        )
        // The holy shield is checked even when the victim is already immune, so both flags can be
        // true together.
        if(newStatus.isHolyShield){
            skillDamageFinal = 0
        }
        // For example, a base of 100 with a skill rate of 1.2 and a final rate of 1.1 and all
        // other rates at 1.0 gives 132 after rounding.
        val finalSkillDamage = (skillDamageFinal * dotDamageRate * beingDotRate * finalSkillDamageRate *
                finalSkillTreeDamageIncrease * finalDamageRate * reflectRate
                * finalBeingDamageRate * skillRate).roundToInt()

    // The record lists the values in the order they were computed; its ensured entry shows
    // skillDamageFinal after any immunity or holy shield zeroing.
    val attackRecord =
        "\n${GameApplication.instance.getString(R.string.skill_damage_record)}\n" +
        GameApplication.instance.getString(R.string.skill) + " " + skill.name + "\n" +
        GameApplication.instance.getString(R.string.attack_side) + " " + attacker.displayName + "\n" +
        GameApplication.instance.getString(R.string.defense_side) + " " + victim.displayName + "\n" +
        GameApplication.instance.getString(R.string.skill_damage_raw) + " " + initDamage + "\n" +
        GameApplication.instance.getString(R.string.fatal_text) + " " + newStatus.isFatal + "\n" +
        GameApplication.instance.getString(R.string.skill_damage_fatal) + " " + fatalDamage + "\n" +
        GameApplication.instance.getString(R.string.defender_raw) + " " + victim.currentProperty.defense + "\n" +
        GameApplication.instance.getString(R.string.damage_after_defense) + " " + damageAfterDefense + "\n" +
        GameApplication.instance.getString(R.string.final_damage_ensured) + " " + skillDamageFinal + "\n" +
        GameApplication.instance.getString(R.string.defender_skill_immune) + " " + newStatus.isImmune + "\n" +
        GameApplication.instance.getString(R.string.defender_holy_shield) + " " + newStatus.isHolyShield + "\n" +
        GameApplication.instance.getString(R.string.attacker_increase) + " " + finalDamageRate + "\n"+
        GameApplication.instance.getString(R.string.defender_increase) + " " + finalBeingDamageRate + "\n"+
        GameApplication.instance.getString(R.string.attacker_skill_increase) + " " + finalSkillDamageRate + "\n" +
        GameApplication.instance.getString(R.string.attack_skill_tree_increase) + " " + finalSkillTreeDamageIncrease + "\n" +
        GameApplication.instance.getString(R.string.attacker_dot_increase) + " " + dotDamageRate + "\n"+
        GameApplication.instance.getString(R.string.defender_dot_increase) + " " + beingDotRate + "\n" +
        GameApplication.instance.getString(R.string.attacker_reflect_increase) + " " + reflectRate + "\n"+
        GameApplication.instance.getString(R.string.defender_skill_increase) + " " + skillRate + "\n"+
        GameApplication.instance.getString(R.string.final_final_skill_damage) + finalSkillDamage

        // The type is always NormalSkill, and the status carries the isFatal, isImmune and
        // isHolyShield flags set above.
        return DamageResult(
            DamageType.NormalSkill, newStatus, finalSkillDamage, attackRecord, skill
        )
    }
}
