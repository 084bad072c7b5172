/*
 * Holds one race's badge pricing and stat figures. hp, attack and defense give level 1 stats, and
 * the three Increase fields give per-level growth. imageId resolves the drawable name on each
 * read.
 */
package com.quasanor.composed.model.race

import com.quasanor.composed.model.item.BadgeType
import com.quasanor.composed.model.skill.getImageResourceDrawable

/**
 * One row of race.txt. image is a drawable name; the stats feed RacePropertyFactory.
 */
data class RaceType(
    val id: Int,
    val name: String,
    val description: String,
    val image: String,
    val badgeType: BadgeType,
    val badgeCostInit: Int,
    val badgeCostIncrease: Int,
    val badgeSkillCostIncrease: Int,
    val badgeSkillCostLevel2Increase: Int,
    val hp: Int,
    val attack: Int,
    val defense: Int,
    val hpIncrease: Int,
    val attackIncrease: Int,
    val defenseIncrease: Int,
) {
    val imageId: Int
        get() = getImageResourceDrawable(image)
}
