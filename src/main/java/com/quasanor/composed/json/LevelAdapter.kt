/*
 * Maps a GameLevel to a JSON string through its GameLevelData form and back. A level is therefore
 * stored as a string value that contains the data object's JSON.
 */
package com.quasanor.composed.json

import com.quasanor.composed.model.level.DefaultLevelController
import com.quasanor.composed.model.level.GameLevel
import com.quasanor.composed.model.level.GameLevelData
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LevelAdapter {

    @FromJson
    fun fromJson(jsonString: String): GameLevel {
        // If the parse returns null, a fresh DefaultLevelController is returned without
        // fromDataClass ever being called.
        return DefaultLevelController().apply {
            MoshiInstance.instance.adapter(GameLevelData::class.java).fromJson(jsonString)
                ?.let { dataClass: GameLevelData ->
                    this.fromDataClass(dataClass)
                }
        }
    }

    @ToJson
    fun toJson(gameLevel: GameLevel): String {
        return MoshiInstance.instance.adapter(GameLevelData::class.java)
            .toJson(gameLevel.toDataClass())
    }
}
