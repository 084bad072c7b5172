/*
 * Holds one dungeon's settings as an immutable record, with most values repeated in three parallel
 * numbered sets: level, race, skill tree and numbers, boss races and skills, drops and experience.
 */
package com.quasanor.composed.model.dungeon

/**
 * As a data class, two instances are equal when every field matches, and copy() builds a variant
 * that changes chosen fields and keeps the rest.
 */
data class DungeonData(
    val name: String,
    val level1: Int,
    val level2: Int,
    val level3: Int,
    val race1: Int,
    val race2: Int,
    val race3: Int,
    val skillTree1: Int,
    val skillNum1: List<Int>,
    val skillTree2: Int,
    val skillNum2: List<Int>,
    val skillTree3: Int,
    val skillNum3: List<Int>,
    val bossRace1: List<Int>,
    val bossSkill1: List<Int>,
    val bossRace2: List<Int>,
    val bossSkill2: List<Int>,
    val bossRace3: List<Int>,
    val bossSkill3: List<Int>,
    val dropNum1: List<Int>,
    val dropNum2: List<Int>,
    val dropNum3: List<Int>,
    val exp1: Int,
    val exp2: Int,
    val exp3: Int,
    val deBuff: Int,
    val isSkill: Boolean,
    val shopSkillNum: Boolean
)
