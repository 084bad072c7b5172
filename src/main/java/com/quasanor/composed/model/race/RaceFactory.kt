/*
 * Loads race data into shared top-level state. Badge types are read first, since each race row
 * looks up its badge by id. Races come next, then race-set names and images. All three results are
 * published only after every file has been parsed.
 */
package com.quasanor.composed.model.race

import androidx.fragment.app.FragmentActivity
import com.quasanor.composed.model.item.BadgeType
import com.quasanor.composed.util.loadLocalFile

/**
 * The most races a role shows and keeps (Endless allows four).
 */
const val MAX_RACE_COUNT = 4

val cachedRaceSkillTreeIds: MutableMap<Int, List<Int>> = mutableMapOf()

/**
 * Names and images of each race set, keyed by its sorted type ids (one to three).
 */
var raceCombineInfo: Map<List<Int>, RaceCombinedInfo> = emptyMap()
    /**
     * Only initRacePool replaces this map.
     */
    private set

object RaceFactory {
    var allRace: List<Race> = emptyList()
        internal set
    var allBadgeType: List<BadgeType> = emptyList()
        internal set
}

/**
 * Reads badge.txt, race.txt and race_combine.txt (tab separated, one header line).
 */
suspend fun initRacePool(activity: FragmentActivity) {
    val badgeTypes = mutableListOf<BadgeType>()
    loadLocalFile(activity, "badge.txt") { index, line ->
        if (index == 0 || line.isBlank()) return@loadLocalFile
        val cells = line.split("\t")
        // Only the id and image cells are trimmed; the name cell is kept as read.
        badgeTypes += BadgeType(cells[0].trim().toInt(), cells[1], cells[2].trim())
    }
    val races = mutableListOf<Race>()
    loadLocalFile(activity, "race.txt") { index, line ->
        if (index == 0 || line.isBlank()) return@loadLocalFile
        val cells = line.split("\t").map { it.trim() }
        // Columns 5 onward are all numbers in RaceType's order. A non-number throws
        // NumberFormatException, and an unknown badge id makes first throw.
        val numbers = cells.drop(5).map { it.toInt() }
        val type = RaceType(
            id = cells[0].toInt(),
            name = cells[1],
            description = cells[2],
            image = cells[3],
            badgeType = badgeTypes.first { it.id == cells[4].toInt() },
            badgeCostInit = numbers[0],
            badgeCostIncrease = numbers[1],
            badgeSkillCostIncrease = numbers[2],
            badgeSkillCostLevel2Increase = numbers[3],
            hp = numbers[4],
            attack = numbers[5],
            defense = numbers[6],
            hpIncrease = numbers[7],
            attackIncrease = numbers[8],
            defenseIncrease = numbers[9],
        )
        races += Race(type).genProperty()
    }
    val combineInfo = mutableMapOf<List<Int>, RaceCombinedInfo>()
    loadLocalFile(activity, "race_combine.txt") { index, line ->
        if (index == 0 || line.isBlank()) return@loadLocalFile
        val cells = line.split("\t").map { it.trim() }
        // Keys are sorted, matching DefaultRaceHolder's lookup; for example, "3, 1,2" becomes [1,
        // 2, 3]. A later row with the same ids overwrites an earlier one.
        combineInfo[cells[0].split(",").map { it.trim().toInt() }.sorted()] = RaceCombinedInfo(
            cells[1], cells[2], cells[3], cells[4], cells[5], cells[6], cells[7], cells[8]
        )
    }
    RaceFactory.allBadgeType = badgeTypes
    RaceFactory.allRace = races
    raceCombineInfo = combineInfo
}
