/*
 * Holds a level capped at 200 and a running exp total. Exp gains become level-ups, and both values
 * are copied to and from GameLevelData. A level change plays the level-up sound 1.5 seconds later
 * on the application scope, after level and exp have already updated.
 */
package com.quasanor.composed.model.level

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.music.MusicManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DefaultLevelController : GameLevel {
    override var level = 1
    private var exp = 0

    override fun gainExp(value: Int) {
        var newLevel = level
        if (isMaxLevel()) return
        // Steps past each consecutive levelExp entry, from the current level upward, that is not
        // above the new total. At level 200 the early return leaves exp unchanged.
        while (newLevel < maxLevel && levelExp[newLevel] <= exp + value) newLevel++
        if (newLevel != level) {
            GameApplication.applicationScope.launch {
                delay(1500)
                MusicManager.playSound(MusicManager.SoundEffect.LevelUp)
            }
        }
        level = newLevel
        exp += value
    }

    override fun isMaxLevel() = maxLevel == level
    override fun toDataClass(): GameLevelData = GameLevelData(level, exp)
    override fun fromDataClass(gameLevelData: GameLevelData) {
        level = gameLevelData.level
        exp = gameLevelData.exp
    }

    override fun nextLevel() {
        level++
    }

    companion object {
        private const val maxLevel = 200
    }
}
