package com.quasanor.composed.screen.dungeon

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.quasanor.composed.R
import com.quasanor.composed.ui.theme.imageSmall

/**
 * Detail icon at the imageSmall size, supplied as content for a BoxScope slot. Its content
 * description is an empty string.
 */
val dungeonTitleDetailIcon : @Composable BoxScope.() -> Unit = {
  Image(painterResource(R.drawable.icon_detail), "", modifier = Modifier.size(imageSmall))
}
