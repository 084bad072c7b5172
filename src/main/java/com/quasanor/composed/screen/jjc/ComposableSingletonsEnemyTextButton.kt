/*
 * Keeps one composable lambda that lays out the enemy-detail label followed by the detail icon in
 * a row. This is the same content that EnemyTextButton builds inline, and any Box-scoped caller
 * can reuse it.
 */
package com.quasanor.composed.screen.jjc

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.ui.theme.imageSmall

object ComposableSingletonsEnemyTextButton {
  /**
   * The BoxScope receiver limits this lambda to a Box-based content slot.
   */
  @JvmField
  val enemyTextButtonContent: @Composable BoxScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(text = stringResource(R.string.enemy_detail), style = MaterialTheme.typography.h2)
      // The icon uses the full imageSmall size, twice the size of the detail icon in the info
      // layout.
      Image(
          painter = painterResource(id = R.drawable.icon_detail),
          contentDescription = "",
          modifier = Modifier.size(imageSmall),
      )
    }
  }
}
