/*
 * Keeps the selected GameSpeed and scales a base duration of 350 by its factor, returning 0 in
 * either debug test mode.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.config.DebugConfig

class SpeedControllerImpl : SpeedController {

    private var speed: GameSpeed = gameSpeeds[1]
    override fun speed(): GameSpeed {
        return speed
    }

    override fun nextSpeed(): GameSpeed {
        // Wraps from the last entry back to the first; indexOf finds the current entry by
        // data-class equality.
        speed = if (speed == gameSpeeds.last()) {
            gameSpeeds.first()
        } else {
            gameSpeeds[gameSpeeds.indexOf(speed) + 1]
        }
        return speed;
    }

    private val baseAnimDuration = 350
    private val shortDurationFactor = 3

    /**
     * 动画时长
     */
    override fun animDuration(): Long {
        return if (DebugConfig.testDungeon || DebugConfig.testSkill) 0 else (baseAnimDuration * speed.animationDurationFactor).toLong()

    }

    /**
     * 较短的动画时长
     */
    override fun shortDuration(): Long {
        // At factor 2, 350 * 2 / 3 = 233.3, truncated to 233.
        return if (DebugConfig.testDungeon || DebugConfig.testSkill) 0 else (baseAnimDuration * speed.animationDurationFactor / shortDurationFactor).toLong()
    }
}
