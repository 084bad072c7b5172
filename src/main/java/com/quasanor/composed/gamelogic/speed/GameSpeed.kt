/*
 * Pairs an animation duration multiplier with its display label.
 */
package com.quasanor.composed.gamelogic.speed

data class GameSpeed(val animationDurationFactor: Float, val description: String)
