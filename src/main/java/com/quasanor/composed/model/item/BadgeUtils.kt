/*
 * Builds a badge owner from count random draws: each draw takes a badge type id from
 * RANDOM.nextInt(1, 4) and passes the first race with that badge type id to gainOneBadge.
 */
package com.quasanor.composed.model.item

import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.util.RANDOM
import com.quasanor.composed.util.nextInt

fun genRandomBadges(count: Int): DefaultBadgeOwner {

    return DefaultBadgeOwner().apply {
        repeat(count) {
            val badgeTypeId = RANDOM.nextInt(1, 4)
            // If no race matches the drawn id, that draw adds nothing, so fewer than count badges
            // may be gained.
            RaceFactory.allRace.find { race ->
                race.type.badgeType.id == badgeTypeId
            }?.let { gainOneBadge(it) }
        }
    }
}
