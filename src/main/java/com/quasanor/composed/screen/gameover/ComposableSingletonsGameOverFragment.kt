/*
 * Keeps one composable lambda that draws the detail drawable at the small image size, with a
 * BoxScope receiver so it can only be placed as content inside a Box.
 */
package com.quasanor.composed.screen.gameover

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.quasanor.composed.R
import com.quasanor.composed.ui.theme.imageSmall

/**
 * As an object, its lambda is built once and shared by every caller.
 */
object ComposableSingletonsGameOverFragment {
    // Detail icon shown inside the game-over effect button
    internal val detailIcon: @Composable BoxScope.() -> Unit = {
        Image(
            painterResource(R.drawable.icon_detail), "",
            modifier = Modifier.size(imageSmall)
        )
    }
}
