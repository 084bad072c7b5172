/*
 * Updates the deathRoleList entry chosen by currentIndex with the endless run's best floor,
 * progress or saved role, then stores the whole list under KEY_DEATH_ROLE. Each function loads the
 * list from the store when the cache is empty, copies it, swaps in a copied entry and saves it.
 */
package com.quasanor.composed.sp

import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.role.Role
import kotlinx.coroutines.flow.first
import kotlin.math.max

/**
 * Index in deathRoleList of the dead hero whose endless game is being continued.
 */
var currentIndex = 0

/**
 * 延续无尽游戏记录。
 */
suspend fun saveEndlessGameRecord(progress: DungeonProgress) {
    if (deathRoleList.isEmpty()) {
        deathRoleList = getDeathRoleListFlowByKey(KEY_DEATH_ROLE).first()
    }
    val list = deathRoleList.toMutableList()
    // currentIndex must fall inside the list, or indexing throws. The record never drops: with a
    // record of 5, floor 8 gives max(5, 7) = 7, and floor 3 gives max(5, 2) = 5.
    list[currentIndex] =
        list[currentIndex].copy(endlessChallengeRecord = max(a = list[currentIndex].endlessChallengeRecord, b = progress.floor - 1))
    deathRoleList = list
    saveDeathRoleListByKey(KEY_DEATH_ROLE, deathRoleList)
}

/**
 * 延续无尽游戏进度。
 */
suspend fun saveEndlessGameProgress(progress: DungeonProgress) {
    if (deathRoleList.isEmpty()) {
        deathRoleList = getDeathRoleListFlowByKey(KEY_DEATH_ROLE).first()
    }
    val list = deathRoleList.toMutableList()
    list[currentIndex] =
        list[currentIndex].copy(endlessProgress = progress)
    deathRoleList = list
    saveDeathRoleListByKey(KEY_DEATH_ROLE, deathRoleList)
}

/**
 * 延续无尽游戏能力值
 */
suspend fun saveEndlessGamePlayer(role: Role) {
    if (deathRoleList.isEmpty()) {
        deathRoleList = getDeathRoleListFlowByKey(KEY_DEATH_ROLE).first()
    }
    val list = deathRoleList.toMutableList()
    list[currentIndex] =
        list[currentIndex].copy(endlessSavedRole = role)
    deathRoleList = list
    saveDeathRoleListByKey(KEY_DEATH_ROLE, deathRoleList)
}
