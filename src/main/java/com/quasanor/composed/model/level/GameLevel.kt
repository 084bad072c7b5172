/*
 * A level with experience gain, a cap check, and conversion to and from GameLevelData.
 */
package com.quasanor.composed.model.level

interface GameLevel {
    var level: Int
    fun gainExp(value: Int)
    fun isMaxLevel(): Boolean
    fun toDataClass(): GameLevelData
    fun fromDataClass(gameLevelData: GameLevelData)
    fun nextLevel()
}
