/*
 * Supplies the default skill id list, the level-prefixed player name and the race-based player
 * image used by GameMode defaults.
 */
@file:JvmName("GameModeKt")

package com.quasanor.composed.model.mode

import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.raceCombineInfo
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.getImageResourceDrawable

internal val defaultEnemySkillBlackList = listOf(793, 794, 795, 823, 824, 825)

fun Role.getSolidName(): String {
    return "Lv.$level $combinedName"
}

/**
 * Sorts the first three race type ids so their order doesn't matter. It falls back to player_1
 * when raceCombineInfo has no entry for that combination.
 */
fun getSolidImage(raceList: List<Race>): Int {
    return getImageResourceDrawable(
        raceCombineInfo[raceList.map { it.type.id }.take(3).sorted()]?.playerImage ?: "player_1"
    )
}
