package com.quasanor.composed.model.skill

import androidx.compose.ui.graphics.Color
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.role.Role

fun Skill.isNormalAttack() = id == normalAttack.id

fun Skill.getNameInfo() = "【$name】"

/**
 * desc with "%d1", "%d2"… replaced by effectNum[0], effectNum[1]…, "%t" by buffContinue and "%l"
 * by buffLayer.
 */
fun Skill.getRealDesc(): String {
    var realDesc = desc
    effectNum.forEachIndexed { index, num ->
        realDesc = realDesc.replace("%d${index + 1}", if (num % 1.0 == 0.0) num.toInt().toString() else num.toString())
    }
    return realDesc.replace("%t", buffContinue.toString()).replace("%l", buffLayer.toString())
}

fun Skill.getLevelName() = "Lv.$level"

/**
 * Level 1 shows its level; a higher level shows the step from the level held.
 */
fun getLevelUpName(skill: Skill): String {
    return if (skill.level <= 1) skill.getLevelName() else "Lv.${skill.level - 1}→${skill.getLevelName()}"
}

val Skill.displayName: String
    get() = "$name ${getLevelName()}"

fun getSkillUIColor(skill: Skill): Color {
    return when {
        skill.isHolyWeapon() -> Color(0xFFFF8C00)
        skill.isJJCTreasureSkill() -> Color(0xFFC71585)
        skill.isHellSkill() || skill.isBossSkill() -> Color(0xFFB22222)
        skill.isEndlessSkill() -> Color(0xFF6200EE)
        skill.level >= 2 -> Color(0xFF1E64C8)
        else -> Color.Black
    }
}

/**
 * Label background of a skill tag: the drawable "label_<tag>", or the default label.
 */
fun getTreeLabelDrawableId(tag: String): Int {
    val id = getImageResourceDrawable("label_" + tag.lowercase())
    return if (id != 0) id else R.drawable.label_default
}

fun Skill.isHellSkill() = id in 2001..2999

fun Skill.isHolyWeapon() = id in 3001..3999

fun Skill.isJJCTreasureSkill() = id in 4001..4999

/**
 * Endless trees are raceId*10000+1..9 (Race.raceEndlessSkillTreeIds).
 */
fun Skill.isEndlessSkill() = treeId in 10000 until 200000

/**
 * Boss trees are raceId*200000+1..9 (Race.raceBossSkillTreeIds).
 */
fun Skill.isBossSkill() = treeId >= 200000

val Skill.isNotNormalSkill: Boolean
    get() = isHellSkill() || isHolyWeapon() || isJJCTreasureSkill() || isEndlessSkill() || isBossSkill()

fun isDot(skill: Skill) = skill.id == dot.id

fun isReflect(skill: Skill) = skill.id == reflect.id

/**
 * Base value of an effect; the effect is base × effectNum / 100.
 * "1" attack, "2" defense, "3" max hp, "4" hp, "5" lost hp, "6" level, "7" the other side's
 * attack, "8" the other side's max hp, "10" 100 (effectNum is the value itself).
 */
fun getReference(ref: String, field: BattleField, role: Role): Double {
    return when (ref) {
        "1" -> role.currentProperty.attack
        "2" -> role.currentProperty.defense
        "3" -> role.defaultProperty.hp
        "4" -> role.currentProperty.hp
        "5" -> role.defaultProperty.hp - role.currentProperty.hp
        "6" -> role.level
        "7" -> field.getPeerRole(role).currentProperty.attack
        "8" -> field.getPeerRole(role).defaultProperty.hp
        else -> 100
    }.toDouble()
}

fun getImageResourceDrawable(name: String): Int {
    return GameApplication.instance.resources.getIdentifier(name, "drawable", GameApplication.instance.packageName)
}

/**
 * For each slot of tree, the skill one level above the one held in this list (level 1 when the
 * slot is not held); slots held at their top level give nothing.
 */
fun List<Skill>.toRealLevel(tree: List<Skill>): List<Skill> {
    return tree.groupBy { it.treeId to it.treePosition }.mapNotNull { (slot, levels) ->
        val held = firstOrNull { it.treeId == slot.first && it.treePosition == slot.second }
        levels.find { it.level == (held?.level ?: 0) + 1 }
    }
}
