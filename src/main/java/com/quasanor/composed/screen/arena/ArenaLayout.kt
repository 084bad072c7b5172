/*
 * Builds the arena screen with Compose. ArenaLayout reads the player, enemies, progress, battle
 * flag and environment from Repository and shows a dungeon title, an optional step button, and a
 * buff overlay stacked with the battlefield. BattleFieldLayout places the enemy row above the
 * player's card, and EnemiesRowLayout lays the enemies side by side. The attack and detail
 * callbacks pass down unchanged to each RoleInBattleLayout, but the player's card receives only
 * detailFun.
 */
package com.quasanor.composed.screen.arena

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.quasanor.composed.R
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.dungeon.DungeonTitle

@ExperimentalFoundationApi
@ExperimentalAnimationApi
@Composable
fun ArenaLayout(
    modifier: Modifier = Modifier,
    attackFun: (Role) -> Unit,
    detailFun: (Role) -> Unit,
) {
  // Delegated reads make this composable recompose whenever any of these repository values
  // changes.
  val player by Repository.player
  val enemies by Repository.enemies
  val gameProgress by Repository.gameProgress
  val inBattle by Repository.inBattle
  val environment by Repository.environment
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    DungeonTitle(title = Repository.gameMode.value.getDungeonTitle(gameProgress), environment = environment)
    if (DebugConfig.singleStep) {
      // Shown only when DebugConfig.singleStep is set; each click advances the director by one
      // step.
      GameButton(onClick = { Repository.director.value.nextStep() }, text = stringResource(id = R.string.next_turn))
    }
    // Box draws its children in order, so the battlefield is drawn over the buff layer and both
    // are anchored top-start.
    Box(
      modifier = Modifier,
      contentAlignment = Alignment.TopStart,
    ) {
      if (inBattle) {
        BattleBuffLayout(player, enemies)
      }
      BattleFieldLayout(player, enemies, inBattle, attackFun, detailFun)
    }
  }
}

@ExperimentalAnimationApi
@Composable
fun BattleFieldLayout(role: Role?, enemies: List<Role>?, inBattle: Boolean, attackFun: (Role) -> Unit, detailFun: (Role) -> Unit) {
  Column(
    modifier = Modifier
      .fillMaxWidth(),
    verticalArrangement = Arrangement.SpaceEvenly,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Both sides get weight 1f, so they split the column's space equally; a null list or role
    // omits that side.
    if (enemies != null) EnemiesRowLayout(Modifier.weight(1f), enemies, inBattle, attackFun, detailFun)
    if (role != null) RoleInBattleLayout(Modifier.weight(1f), role, inBattle, detailFun = detailFun)
  }
}

@ExperimentalAnimationApi
@Composable
fun EnemiesRowLayout(modifier: Modifier = Modifier, enemies: List<Role>, inBattle: Boolean, attackFun: (Role) -> Unit, detailFun: (Role) -> Unit) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.SpaceEvenly,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Equal weights give each enemy the same share of the row's width; an empty list leaves the
    // row empty.
    enemies.forEach { role ->
      RoleInBattleLayout(modifier = Modifier.weight(1f), role = role, inBattle = inBattle, attackFun = attackFun, detailFun = detailFun)
    }
  }
}
