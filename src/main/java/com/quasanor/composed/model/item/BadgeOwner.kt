/*
 * Holds a role's mutable badge list. Badges are gained by race, checked by race type, and spent by
 * race.
 */
package com.quasanor.composed.model.item

import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceHolder
import com.quasanor.composed.model.race.RaceType

interface BadgeOwner {
    val badgeList: MutableList<Badge>

    /**
     * Gains count badges, each of a random race of raceData.
     */
    fun gainBadge(raceData: RaceHolder, count: Int)
    fun gainBadgeList(badgeList: List<Badge>)
    fun hasEnoughBadge(type: RaceType, count: Int): Boolean
    fun consumeBadge(race: Race, count: Int)
    fun gainOneBadge(race: Race)
}
