/*
 * Records a finished role run with its outcome, time and endless-mode data.
 */
package com.quasanor.composed.model.role

import com.quasanor.composed.model.dungeon.DungeonProgress

data class DeathRole(
    val role: Role,
    val win: Boolean,
    val time: Long,
    val userName: String = "",
    val gameLevel: DungeonProgress = DungeonProgress(),
    val endlessChallengeRecord: Int = 0,
    val endlessSavedRole: Role = Role(),
    val endlessProgress: DungeonProgress = DungeonProgress(),
    val reliveFromStone: Boolean = false,
    val floor: Int = 0
) {

    // 以死亡时间作为唯一标识
    override fun equals(other: Any?): Boolean {
        // Records with equal time count as equal whatever their other fields, so a set keeps only
        // one of them.
        return other is DeathRole && other.time == time
    }

    override fun hashCode(): Int {
        return time.hashCode()
    }
}
