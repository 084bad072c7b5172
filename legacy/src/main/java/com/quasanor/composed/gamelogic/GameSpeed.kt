/*
 * Pairs a multiplier on the base animation time with its display label.
 */
package com.quasanor.composed.gamelogic

data class GameSpeed(
    val animationDurationFactor: Float,
    val description: String
)
