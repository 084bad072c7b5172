/*
 * Contract for reading and cycling the game speed and the animation durations it yields.
 */
package com.quasanor.composed.gamelogic.speed

interface SpeedController {

    fun speed(): GameSpeed

    fun nextSpeed(): GameSpeed

    fun shortDuration(): Long

    fun animDuration(): Long
}
