/*
 * Holds the three dungeon tables as top-level lists and fills them from local files.
 * initDungeonPool loads them in sequence and replaces each list whole once its file is read, so a
 * list stays empty until its own load finishes. Each data line is split on tabs and parsed by
 * position into DungeonData.
 */
package com.quasanor.composed.model.dungeon

import androidx.fragment.app.FragmentActivity
import com.quasanor.composed.util.loadLocalFile

/**
 * One DungeonData per level of each mode; the row index is the level, so row 0 is the start.
 */
var normalDungeonPool: List<DungeonData> = listOf()
var endlessDungeonPool: List<DungeonData> = listOf()
var jjcDungeonPool: List<DungeonData> = listOf()

/**
 * Reads the three dungeon tables (tab-separated, one header line, columns in DungeonData's order;
 * list cells are comma-separated, booleans are 1 or 0).
 */
suspend fun initDungeonPool(activity: FragmentActivity) {
    normalDungeonPool = loadDungeonFile(activity, "dungeon_normal.txt")
    endlessDungeonPool = loadDungeonFile(activity, "dungeon_endless.txt")
    jjcDungeonPool = loadDungeonFile(activity, "dungeon_jjc.txt")
}

/**
 * Index 0 is the header and is skipped, as are blank lines. Rows keep file order, so a row's
 * position is its level.
 */
private suspend fun loadDungeonFile(activity: FragmentActivity, fileName: String): List<DungeonData> {
    val pool = mutableListOf<DungeonData>()
    loadLocalFile(activity, fileName) { index, line ->
        if (index > 0 && line.isNotBlank()) {
            pool.add(fromConfigString(line))
        }
    }
    return pool
}

/**
 * Most integer cells are parsed without trimming, so stray spaces make toInt throw. A short row
 * throws IndexOutOfBoundsException.
 */
private fun fromConfigString(config: String): DungeonData {
    val list = config.split("\t")
    // An empty cell gives an empty list, and "1, 2,,3" gives [1, 2, 3].
    fun ints(cell: String) = cell.split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }
    return DungeonData(
        name = list[0],
        level1 = list[1].toInt(),
        level2 = list[2].toInt(),
        level3 = list[3].toInt(),
        race1 = list[4].toInt(),
        race2 = list[5].toInt(),
        race3 = list[6].toInt(),
        skillTree1 = list[7].toInt(),
        skillNum1 = ints(list[8]),
        skillTree2 = list[9].toInt(),
        skillNum2 = ints(list[10]),
        skillTree3 = list[11].toInt(),
        skillNum3 = ints(list[12]),
        bossRace1 = ints(list[13]),
        bossSkill1 = ints(list[14]),
        bossRace2 = ints(list[15]),
        bossSkill2 = ints(list[16]),
        bossRace3 = ints(list[17]),
        bossSkill3 = ints(list[18]),
        dropNum1 = ints(list[19]),
        dropNum2 = ints(list[20]),
        dropNum3 = ints(list[21]),
        exp1 = list[22].toInt(),
        exp2 = list[23].toInt(),
        exp3 = list[24].toInt(),
        deBuff = list[25].toInt(),
        isSkill = list[26].trim().toInt() == 1,
        shopSkillNum = list[27].trim().toInt() == 1,
    )
}
