/*
 * Lists selectable speeds from largest duration factor to smallest; the controller persists list
 * positions, so reordering entries changes what saved indexes mean.
 */
package com.quasanor.composed.gamelogic.speed

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

val gameSpeeds =
    listOf(
        GameSpeed(3f, GameApplication.instance.getString(R.string.speed_half)),
        GameSpeed(1f, GameApplication.instance.getString(R.string.speed_1)),
        GameSpeed(0.5f, GameApplication.instance.getString(R.string.speed_2)),
        GameSpeed(0.33f, GameApplication.instance.getString(R.string.speed_3)),
    )
