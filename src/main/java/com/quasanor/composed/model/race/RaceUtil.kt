/*
 * Builds the race choices offered to a role: unowned races ranked by matching badge count, then
 * either all returned in debug loop mode or cut to a shuffled pick of three.
 */
package com.quasanor.composed.model.race

import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.util.gameShuffled

fun createRaceList(role: Role): List<Race> {
    // 获取角色尚未拥有的种族，并按对应徽章数量从多到少排序
    val availableRaces = RaceFactory.allRace.filter { race ->
        role.raceList.none { it.type.id == race.type.id }
    }.sortedByDescending { availableRace ->
        role.badgeList.find { it.badgeType.id == availableRace.type.badgeType.id }?.count ?: 0
    }
    return if (DebugConfig.chooseLoop) {
        availableRaces
    } else {
        // 如果角色已经选择了种族，则保留徽章最多的种族并从剩余种族中随机选择两个
        if (role.hasChosenRace()) {
            // The top-badge race is kept first; take(2) returns fewer when fewer than three races
            // remain.
            listOf(availableRaces.first()) + // 保留徽章最多的种族
                    availableRaces.subList(1, availableRaces.size).gameShuffled().take(2)// 从剩余种族中随机选择两个
        } else {
            // 如果角色没有选择种族，则从所有未拥有的种族中随机选择三个
            availableRaces.gameShuffled().take(3)
        }
    }
}
