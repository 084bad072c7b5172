/*
 * Reads the tab-separated skill.txt into Skill objects and sorts them into four pools that
 * findSkillInPools searches by id. initSkillPool must finish before any lookup; until then every
 * pool is empty and each lookup answers null. The pools are assigned whole after all lines parse,
 * so calling it again rebuilds them rather than appending.
 */
package com.quasanor.composed.model.skill

import androidx.fragment.app.FragmentActivity
import com.quasanor.composed.util.loadLocalFile

/**
 * Normal tree skills, holy weapon skills and JJC treasure skills.
 */
var skillPool: List<Skill> = emptyList()
    /**
     * Only this file assigns the pools; everywhere else they are read-only.
     */
    private set

/**
 * Skills whose treeId is 200000 or above.
 */
var bossSkillPool: List<Skill> = emptyList()
    private set

/**
 * Skills whose treeId is from 10000 up to 199999.
 */
var endlessSkillPool: List<Skill> = emptyList()
    private set

/**
 * Skills with id 2001..2999, whatever their tree.
 */
var hellSkillPool: List<Skill> = emptyList()
    private set

/**
 * 读取 skill.txt（制表符分隔，首行为表头）并按种类分入各技能池。
 */
suspend fun initSkillPool(activity: FragmentActivity) {
    val allSkills = mutableListOf<Skill>()
    // Index 0 is the header row and blank lines are skipped.
    loadLocalFile(activity, "skill.txt") { index, line ->
        if (index > 0 && line.isNotBlank()) {
            // A line with fewer than 24 cells, or a non-number in a numeric column, throws here;
            // the pools then keep their earlier values.
            allSkills.add(skillFromConfigString(line))
        }
    }
    // Hell is decided by id and boss or endless by treeId, so a hell skill on a boss tree lands in
    // both hellSkillPool and bossSkillPool.
    hellSkillPool = allSkills.filter { it.isHellSkill() }
    bossSkillPool = allSkills.filter { it.isBossSkill() }
    endlessSkillPool = allSkills.filter { it.isEndlessSkill() }
    // skillPool keeps only rows in none of the other three pools.
    skillPool = allSkills.filter { !it.isHellSkill() && !it.isBossSkill() && !it.isEndlessSkill() }
}

/**
 * Searched in this order, so an id held by both the boss and hell pools returns the boss copy.
 */
fun findSkillInPools(id: Int): Skill? {
    return skillPool.find { it.id == id }
        ?: bossSkillPool.find { it.id == id }
        ?: endlessSkillPool.find { it.id == id }
        ?: hellSkillPool.find { it.id == id }
}

/**
 * One line in the column order of Skill's constructor up to icon. List cells are separated by
 * ",", skillEffect is "doerPre,doerCount,targetPre,targetCount" or empty, icon is a drawable name.
 */
private fun skillFromConfigString(config: String): Skill {
    // Only tabs separate columns, and name and desc are kept untrimmed.
    val list = config.split("\t")
    // "10, 20,," gives [10, 20], and an empty cell gives an empty list.
    fun ints(cell: String) = cell.split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }
    fun strings(cell: String) = cell.split(",").filter { it.isNotBlank() }.map { it.trim() }
    return Skill(
        id = list[0].toInt(),
        name = list[1],
        desc = list[2],
        treeId = list[3].toInt(),
        treePosition = list[4].toInt(),
        level = list[5].toInt(),
        triggerType = list[6].toInt(),
        rate = ints(list[7]),
        activeCondition = ints(list[8]),
        activeConditionNum = ints(list[9]),
        conditionLogic = list[10].toInt(),
        effectType = ints(list[11]),
        subType = ints(list[12]),
        target = ints(list[13]),
        effectNum = strings(list[14]).map { it.toDouble() },
        effectReference = strings(list[15]),
        buffContinue = list[16].toInt(),
        buffLayer = list[17].toInt(),
        priority = list[18].toInt(),
        special = list[19].toInt(),
        grave = list[20].toInt(),
        skillEffect = strings(list[21]).takeIf { it.size == 4 }?.let {
            // Needs exactly four parts, so "a,3,b" gives no effect; the two counts must parse as
            // Int.
            SkillEffect(it[0], it[1].toInt(), it[2], it[3].toInt())
        },
        skillTags = strings(list[22]),
        icon = getImageResourceDrawable(list[23].trim()),
    )
}
