package com.quasanor.composed.gamelogic

import com.quasanor.composed.gamelogic.speed.SpeedController
import com.quasanor.composed.gamelogic.speed.SpeedControllerImpl

/**
 * Shared by every director, so the chosen speed survives a change of game mode.
 */
val speedControllerInstance: SpeedController by lazy { SpeedControllerImpl() }
