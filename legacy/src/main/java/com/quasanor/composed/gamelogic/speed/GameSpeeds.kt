/*
 * Holds the fixed list of game speeds, each pairing a float factor with a localized label string.
 */
package com.quasanor.composed.gamelogic.speed

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

/**
 * Filled the first time it is read, so GameApplication.instance must already exist by then.
 */
val gameSpeeds =listOf(
    GameSpeed(3f, GameApplication.instance.getString(R.string.speed_half)),
    GameSpeed(1f, GameApplication.instance.getString(R.string.speed_1)),
    GameSpeed(0.33f,  GameApplication.instance.getString(R.string.speed_3)),
    GameSpeed(0.2f, GameApplication.instance.getString(R.string.speed_5)),
)
