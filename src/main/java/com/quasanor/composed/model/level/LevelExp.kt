package com.quasanor.composed.model.level

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.util.getTextFromAsset

/**
 * Total exp needed to pass each level, indexed by level, from level.txt (read on first use).
 */
val levelExp: List<Int> by lazy {
    getTextFromAsset(GameApplication.instance, "level.txt").lines()
        .drop(1)
        .filter { it.isNotBlank() }
        .map { it.split("\t")[1].trim().toInt() }
}
