/*
 * Builds the game's standard button from one modifier chain: minimum size, rounded clip,
 * background color, then a click handler chosen by mode. The chain is decided on each composition
 * from enable and longPress. The click lambdas always read the latest onClick through remembered
 * state.
 */
package com.quasanor.composed.screen.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign

import com.quasanor.composed.ui.theme.buttonHeight
import com.quasanor.composed.ui.theme.buttonWidth
import com.quasanor.composed.ui.theme.paddingSmall

/**
 * Themed text button of at least buttonWidth × buttonHeight; greyed out and inert when enable is
 * false, and fired by a long press instead of a tap when longPress is true.
 */
@Composable
fun GameButton(
    modifier: Modifier = Modifier,
    text: String,
    enable: Boolean = true,
    longPress: Boolean = false,
    onClick: () -> Unit
) {
    // pointerInput is keyed on Unit and is never restarted. Reading the click through this state
    // makes a long press call the newest onClick, not the one first captured.
    val currentOnClick = rememberUpdatedState(onClick)
    // The corner radius is a quarter of the button height. With a height of 48dp, for example, the
    // corners are 12dp.
    val shape = RoundedCornerShape(buttonHeight / 4)
    // Clip comes before background, so both the fill and any touch ripple stay inside the rounded
    // shape.
    val base = modifier
        .defaultMinSize(minWidth = buttonWidth, minHeight = buttonHeight)
        .clip(shape)
        .background(if (enable) MaterialTheme.colors.primary else Color.Gray, shape)
    // The checks run in order, so a disabled button gets no click handling even when longPress is
    // true.
    val clickModifier = when {
        !enable -> base
        // In long-press mode a plain tap does nothing. The semantics action lets accessibility
        // services trigger the press, and it returns true to report it handled.
        longPress -> base
            .semantics(mergeDescendants = true) { onLongClick { currentOnClick.value(); true } }
            .pointerInput(Unit) { detectTapGestures(onLongPress = { currentOnClick.value() }) }
        else -> base.clickable { currentOnClick.value() }
    }
    // Padding comes after the click modifier, so the padded margin is part of the touch area.
    Box(modifier = clickModifier.padding(horizontal = paddingSmall), contentAlignment = Alignment.Center) {
        // maxLines is 1, so long labels are cut off rather than wrapped, which keeps the button
        // height fixed.
        Text(
            text = text,
            color = if (enable) MaterialTheme.colors.onPrimary else Color.LightGray,
            style = MaterialTheme.typography.h2,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}
