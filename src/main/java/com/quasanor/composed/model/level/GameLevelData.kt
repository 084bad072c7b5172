/*
 * Plain level and exp pair that is stored as JSON.
 */
package com.quasanor.composed.model.level

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameLevelData(val level: Int, val exp: Int)
