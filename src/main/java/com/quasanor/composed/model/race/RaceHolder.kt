package com.quasanor.composed.model.race

import com.quasanor.composed.model.enemy.EnemyData
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.skill.Skill

interface RaceHolder {
    val raceList: MutableList<Race>

    /**
     * Name of the race set, from the first three races.
     */
    val combinedName: String

    fun addRace(race: Race)
    fun hasChosenRace(): Boolean
    fun ableToAddRace(race: Race): Boolean

    /**
     * Stats at this level, scaled to debuff percent (100 is full).
     */
    fun getPropertyByLevel(level: Int, debuff: Int): Property
    fun increasePropertyByLevelDiff(level: Int, diff: Int, base: Property): Property
    fun getPlayerImage(): Int
    fun getEnemyImage(enemyData: EnemyData): Int
    fun getEnemyName(enemyData: EnemyData): String
    fun getSkillsGroupByTree(): Map<Int, List<Skill>>

    /**
     * Swaps loaded races for the pool's ones of the same type id.
     */
    fun replaceRaceFromPool()
}
