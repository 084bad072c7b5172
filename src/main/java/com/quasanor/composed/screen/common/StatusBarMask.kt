/*
 * Draws a full-width box whose height matches a status bar height given in pixels. The box is
 * filled with a top-to-bottom gradient between two colour resources.
 */
package com.quasanor.composed.screen.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.util.pixelToDp

@Composable
fun StatusBarMask(statusBarHeightInPixel: Int) {
    // The pixel height is converted with pixelToDp before being wrapped in Dp. The colours are
    // read through GameApplication.instance rather than the composition's context, so that
    // instance must exist before this composes. The first listed colour is at the top of the
    // gradient and the second is at the bottom.
    Box(
        modifier = Modifier
            .height(Dp(statusBarHeightInPixel.pixelToDp()))
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(
                            ContextCompat.getColor(
                                GameApplication.instance,
                                R.color.b_50
                            )
                        ),
                        Color(
                            ContextCompat.getColor(
                                GameApplication.instance,
                                R.color.b_4
                            )
                        )
                    )
                )
            )
    )
}
