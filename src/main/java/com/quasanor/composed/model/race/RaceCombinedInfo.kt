/*
 * Plain value holder grouping the player's name and image with normal, elite and boss enemy names
 * and images.
 */
package com.quasanor.composed.model.race

data class RaceCombinedInfo(
    val playerName: String,
    val playerImage: String,
    val normalEnemyImage: String,
    val eliteEnemyImage: String,
    val bossEnemyImage: String,
    val normalEnemyName: String,
    val eliteEnemyName: String,
    val bossEnemyName: String
)
