/*
 * Keeps one detail-icon composable, drawn at half of imageSmall, that can be reused as content in
 * a Box-scoped slot.
 */
package com.quasanor.composed.screen.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.quasanor.composed.R
import com.quasanor.composed.ui.theme.imageSmall

object ComposableSingletonsInfoLayout {
  /**
   * JvmField exposes the lambda as a field without a getter, and the BoxScope receiver means it
   * can only run inside a Box's content.
   */
  @JvmField
  val detailIcon: @Composable BoxScope.() -> Unit = {
      Image(
          painter = painterResource(id = R.drawable.icon_detail),
          contentDescription = "",
          modifier = Modifier.size(imageSmall / 2),
      )
  }
}
