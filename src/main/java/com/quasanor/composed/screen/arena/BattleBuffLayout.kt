/*
 * Splits the screen into two halves of equal weight. Each enemy gets a weighted cell in the upper
 * row, so enemies share its width evenly, and the player's cell fills the lower half. Each cell
 * centres RoleBuffEffect for its role.
 */
package com.quasanor.composed.screen.arena

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.quasanor.composed.model.role.Role

/**
 * Buff effects of every fighter, laid out like BattleFieldLayout (enemies in the upper half, the
 * player in the lower) so each sits behind its fighter.
 */
@Composable
fun BattleBuffLayout(player: Role, enemies: List<Role>) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no enemies the row is empty but still takes the upper half, so the player stays
            // in the lower half.
            enemies.forEach { role ->
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    RoleBuffEffect(role)
                }
            }
        }
        // fillMaxWidth centres the player across the whole screen width.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            RoleBuffEffect(player)
        }
    }
}
