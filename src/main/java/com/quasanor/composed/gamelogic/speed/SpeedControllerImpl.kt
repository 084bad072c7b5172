/*
 * Holds the current game speed, cycles through the shared speed list and scales a base duration by
 * the chosen factor. The saved speed index is read and written on IO coroutines, while the
 * in-memory speed changes at once; durations become zero under either debug test flag.
 */
package com.quasanor.composed.gamelogic.speed

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.setIntValueByKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SpeedControllerImpl : SpeedController {
    /**
     * Integer arithmetic gives 350 before scaling.
     */
    private val baseAnimDuration = 400 * 14 / 16

    private val shortDurationFactor = 3

    /**
     * Used until the asynchronous restore in init completes.
     */
    private var speed = gameSpeeds[1]

    init {
        // Restore the saved speed index, clamping to the fastest speed if out of range
        GameApplication.applicationScope.launch(Dispatchers.IO) {
            val index = getIntFlowByKey("key_speed", 1).first()
            speed =
                if (index >= gameSpeeds.size) {
                    gameSpeeds.last()
                } else {
                    gameSpeeds[index]
                }
        }
    }

    override fun speed(): GameSpeed = speed

    override fun nextSpeed(): GameSpeed {
        val newSpeed =
            if (speed == gameSpeeds.last()) {
                GameApplication.applicationScope.launch(Dispatchers.IO) {
                    setIntValueByKey("key_speed", 0)
                }
                gameSpeeds.first()
            } else {
                val index = gameSpeeds.indexOf(speed) + 1
                GameApplication.applicationScope.launch(Dispatchers.IO) {
                    setIntValueByKey("key_speed", index)
                }
                gameSpeeds[index]
            }

        speed = newSpeed
        return newSpeed
    }

    /**
     * Example: factor 3 gives 350 * 3 = 1050; toLong truncates fractional results.
     */
    override fun animDuration() = if (DebugConfig.testDungeon || DebugConfig.testSkill) {
        0L
    } else {
        (baseAnimDuration * speed.animationDurationFactor).toLong()
    }

    /**
     * Example: factor 0.5 gives 350 * 0.5 / 3 ≈ 58.3, truncated to 58.
     */
    override fun shortDuration() = if (DebugConfig.testDungeon || DebugConfig.testSkill) {
        0L
    } else {
        (baseAnimDuration * speed.animationDurationFactor / shortDurationFactor).toLong()
    }
}
