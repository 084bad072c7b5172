/*
 * Holds an enemy's exp reward, badge drop range and tier, and sends level and debuff queries to
 * the tier.
 */
package com.quasanor.composed.model.enemy

import com.quasanor.composed.util.RANDOM
import com.quasanor.composed.util.nextInt

data class EnemyData(
    val exp: Int = 0,
    val badgeCount: List<Int> = listOf(),
    val eliteType: EliteType = EliteType.Normal
) {
    fun dropBadge(): Int {
        return if (badgeCount.isNotEmpty())
            // badgeCount is read as inclusive [min, max]: [2, 4] gives 2 to 4.
            RANDOM.nextInt(badgeCount[0], badgeCount[1] + 1)
        else
            0
    }

    fun getEnemyLevelByEliteType(level: Int): Int {
        return eliteType.getEnemyLevelByEliteType(level)
    }

    fun getDebuffLevelByEliteType(level: Int): Int {
        return eliteType.getDebuffLevelByEliteType(level)
    }
}
