/*
 * Gives press feedback by scaling rather than by a ripple. The press state is read from the same
 * interaction source that the click modifier reports to.
 */
package com.quasanor.composed.screen.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

/**
 * Clickable box with no label of its own that shrinks slightly while pressed; the caller's
 * content is drawn centred in it.
 */
@Composable
fun EffectButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // The source is remembered, so press tracking survives recomposition. A new source on each
    // pass would drop the pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // Recomposes on each press start and release, which switches the scale between 0.9 and 1.
    val pressed = interactionSource.collectIsPressedAsState()
    // With indication null, the scale is the only visual sign of a press.
    Box(
        modifier = modifier
            .scale(if (pressed.value) 0.9f else 1f)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
        content = content
    )
}
