package com.quasanor.composed.gamelogic.turn

import com.quasanor.composed.repository.Repository

// Turn from which surrendering is possible; endless mode allows it from the first turn.
val SURRENDER_TURN: Int
    get() = if (Repository.endlessMode.value != true) 15 else 1
