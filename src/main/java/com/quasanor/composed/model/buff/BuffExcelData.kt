package com.quasanor.composed.model.buff

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.util.getTextFromAsset

/**
 * Buff ids that BuffFactory resolves to one of their candidates before the table lookup.
 */
val randomBuffIds: List<Int> = listOf(54, 74, 75)

/**
 * The buff table, read from assets/buff.txt on first use: one header line, then
 * id, name, effectType (Timing ordinals, comma separated), buffType, buffValue, tab separated.
 */
val buffExcelData: List<Buff> by lazy {
    getTextFromAsset(GameApplication.instance, "buff.txt").lines().drop(1)
        .filter { it.isNotBlank() }
        .map { line ->
            val cells = line.split("\t")
            Buff(
                id = cells[0].trim().toInt(),
                name = cells[1],
                effectType = cells[2].split(",").filter { it.isNotBlank() }.map { it.trim().toInt() },
                buffType = cells[3].trim().toInt(),
                buffValue = cells[4].trim().toInt()
            )
        }
}
