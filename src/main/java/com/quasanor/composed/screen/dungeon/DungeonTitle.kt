/*
 * Shows a dungeon floor's title row and, for any environment other than normal, the environment
 * name with a detail button. The button sets a remembered flag that drives a GameAlertDialog,
 * whose text is the explanation of the buff entry sharing the environment's id; the dialog's
 * confirm action clears the flag again.
 */
package com.quasanor.composed.screen.dungeon

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.quasanor.composed.R
import com.quasanor.composed.model.buff.buffExcelData
import com.quasanor.composed.model.environment.Environment
import com.quasanor.composed.model.environment.normal
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.screen.common.GameAlertDialog
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingSmall

/**
 * Small detail icon used as the content of the environment's detail button; its content
 * description is empty.
 */
val dungeonTitleDetailIcon : @Composable BoxScope.() -> Unit = {
  Image(painterResource(R.drawable.icon_detail), "", modifier = Modifier.size(imageSmall))
}

/**
 * The floor title and, outside the normal environment, the environment's name with a detail
 * button that explains the environment's effect.
 */
@Composable
fun DungeonTitle(title: String, environment: Environment) {
  // Remembered across recompositions so the dialog stays open while the title is redrawn; it
  // starts closed.
  val detailDialog = remember { mutableStateOf(false) }
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(text = title, style = MaterialTheme.typography.h1)
    // The normal environment shows only the title, so its dialog can never be opened.
    if (environment != normal) {
      Spacer(modifier = Modifier.size(paddingSmall))
      Text(text = environment.nameInfo, style = MaterialTheme.typography.h1)
      EffectButton(onClick = { detailDialog.value = true }, content = dungeonTitleDetailIcon)
    }
  }
  // The dialog sits outside the row and is always composed, with the flag deciding its state; if
  // no buff entry matches the environment id, its content is an empty string.
  GameAlertDialog(
    dialogState = detailDialog,
    title = environment.nameInfo,
    content = buffExcelData.find { it.id == environment.id }?.explain() ?: "",
    onConfirmed = { detailDialog.value = false }
  )
}
