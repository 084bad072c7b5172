/*
 * Defines the selectable speeds, slowest to fastest, in the order nextSpeed cycles through them.
 */
@file:JvmName("SpeedControllerImplKt")

package com.quasanor.composed.gamelogic

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

/**
 * Index 1 is the starting speed; labels are read from GameApplication.instance when the list is
 * first accessed.
 */
val gameSpeeds = listOf(
    GameSpeed(2f, GameApplication.instance.getString(R.string.speed_half)),
    GameSpeed(1f, GameApplication.instance.getString(R.string.speed_1)),
    GameSpeed(0.5f, GameApplication.instance.getString(R.string.speed_2)),
    GameSpeed(0.33f, GameApplication.instance.getString(R.string.speed_3)),
)
