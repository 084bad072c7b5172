/*
 * Keeps one badge entry per badge type id and adjusts its count. Random gains post a battle notice
 * listing only what was gained. Gains go through gainBadge, gainOneBadge or gainBadgeList, and
 * spending goes through consumeBadge. Every method finds an entry by matching badgeType.id and
 * swaps in a copy with the new count, so Badge values are replaced, not changed in place.
 */
package com.quasanor.composed.model.item

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceHolder
import com.quasanor.composed.model.race.RaceType
import com.quasanor.composed.music.MusicManager
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.util.gameShuffled
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

data class DefaultBadgeOwner(
    override val badgeList: MutableList<Badge> = CopyOnWriteArrayList()
) : BadgeOwner{
    override fun gainBadge(raceData: RaceHolder, count: Int) {
        // The snapshot gets its own list, and entries are replaced by copies, so later gains do
        // not change it and the equality check below sees the difference.
        val badgesBefore = DefaultBadgeOwner(badgeList.toMutableList())
        repeat(count) {
            // Each repeat draws one race independently, so the same race can be drawn more than
            // once; an empty raceList makes [0] throw.
            val race = raceData.raceList.gameShuffled().take(1)[0]
            gainOneBadge(race)
        }
        // != compares contents via equals, not references (!==)
        if (badgesBefore != this){
            Repository.addInfo(
                BattleInfo(
                    "",
                    item = minus(badgesBefore),
                    type = BattleInfoType.Item
                )
            )
        }
    }

    override fun gainBadgeList(badgeList: List<Badge>) {
        badgeList.forEach {
            addBadge(it)
        }
    }

    /**
     * Subtracts the snapshot's count for each current type. Before {A:2}, after {A:3, B:1} gives
     * {A:1, B:1}. Unchanged types stay in the result with count 0.
     */
    private fun minus(badgeData: DefaultBadgeOwner):DefaultBadgeOwner{
        val newBadge = badgeList.toMutableList()
        val getBadgeCount = { owner: DefaultBadgeOwner, id: Int ->
            owner.badgeList.firstOrNull { it.badgeType.id == id }?.count ?: 0
        }
        for (i in newBadge.indices){
            newBadge[i] = newBadge[i].copy(count = newBadge[i].count-getBadgeCount(badgeData,newBadge[i].badgeType.id))
        }
        return DefaultBadgeOwner(newBadge)
    }

    override fun hasEnoughBadge(type: RaceType, count: Int): Boolean {
        val currentCount =
            badgeList.firstOrNull { it.badgeType.id == type.badgeType.id }?.count ?: 0
        return currentCount >= count
    }

    override fun consumeBadge(race: Race, count: Int) {
        // The sound is launched before the lookup, so it plays even when no matching badge exists.
        if (count > 0){
            GameApplication.applicationScope.launch {
                MusicManager.playSound(MusicManager.SoundEffect.Coin)
            }
        }
        val badge = badgeList.firstOrNull { it.badgeType.id == race.type.badgeType.id } ?: return
        badgeList[badgeList.indexOfFirst { badge.badgeType.id == it.badgeType.id }] =
            badge.copy(count = badge.count - count)
    }

    override fun gainOneBadge(race: Race) {
        val badge = badgeList.firstOrNull { it.badgeType.id == race.type.badgeType.id }
        if (badge != null) {
            badgeList[badgeList.indexOfFirst { badge.badgeType.id == it.badgeType.id }] =
                badge.copy(count = badge.count + 1)
        } else {
            // New types start at 1 and are appended after the existing entries.
            badgeList += Badge(
                count = 1,
                badgeType = race.type.badgeType
            )
        }
    }

    private fun addBadge(badge: Badge) {
        val old = badgeList.firstOrNull { badge.badgeType.id == it.badgeType.id }
        if (old != null) {
            badgeList[badgeList.indexOfFirst { old.badgeType.id == it.badgeType.id }] =
                old.copy(count = old.count + badge.count)
        } else {
            // A type not held yet is stored as the given Badge object with its full count.
            badgeList += badge
        }
    }
}
