package com.quasanor.composed.json

import com.quasanor.composed.model.enemy.EliteType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Writes a fixed tag, not the localized name, and reads back the same singleton object.
 */
class EliteTypeAdapter {
    @FromJson
    fun fromJson(tag: String): EliteType {
        return when (tag) {
            "Elite" -> EliteType.Elite
            "Boss" -> EliteType.Boss
            else -> EliteType.Normal
        }
    }

    @ToJson
    fun toJson(eliteType: EliteType): String {
        return when (eliteType) {
            EliteType.Elite -> "Elite"
            EliteType.Boss -> "Boss"
            else -> "Normal"
        }
    }
}
