/*
 * Lays out the frame shared by the game's popups. A column, capped at dialogHeight and painted
 * with the shared bgImg, holds a title row, an optional tips line and the caller's content. The
 * caller decides what closing does through onClose.
 */
package com.quasanor.composed.screen.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.style.TextAlign
import androidx.core.graphics.drawable.updateBounds

import com.quasanor.composed.ui.theme.dialogHeight
import com.quasanor.composed.ui.theme.paddingMedium
import com.quasanor.composed.ui.theme.titleWidth

/**
 * Popup frame drawn over bgImg: a title with the close button at its end, an optional tips line,
 * then the caller's content. onClose runs when the close button is tapped.
 */
@Composable
fun GamePopup(
    title: String,
    tips: String = "",
    onClose: () -> Unit,
    content: @Composable () -> Unit
) {
    // heightIn caps the height without forcing it, so short content yields a short popup.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = dialogHeight)
            .drawBehind {
                // bgImg is shared with the alert dialog, so its bounds are reset to this column's
                // size before each draw.
                bgImg?.updateBounds(0, 0, size.width.toInt(), size.height.toInt())
                bgImg?.draw(drawContext.canvas.nativeCanvas)
            }
            .padding(paddingMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // SpaceBetween pushes the close button to the row's far end, whatever the title's length.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed titleWidth keeps the close button's position the same across popups.
            Text(
                text = title,
                modifier = Modifier.width(titleWidth),
                style = MaterialTheme.typography.h1,
                textAlign = TextAlign.Start
            )
            // onClose is passed straight through as the button's click handler.
            EffectButton(onClick = onClose, content = ComposableSingletons.Popup.closeIcon)
        }
        // The empty default means no tips line is composed, not a blank Text.
        if (tips.isNotEmpty()) {
            Text(text = tips, style = MaterialTheme.typography.body1)
        }
        // The content box takes the full width, so list content such as LazyColumn spans the
        // popup.
        Box(modifier = Modifier.fillMaxWidth()) {
            content()
        }
    }
}
