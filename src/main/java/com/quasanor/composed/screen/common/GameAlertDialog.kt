/*
 * Provides the shared dialog background and a confirmation dialog. The dialog is drawn only while
 * its state flag is set, and its background image is painted behind a transparent dialog surface.
 * Callers own the flag and must clear it themselves after confirming.
 */
package com.quasanor.composed.screen.common

import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.updateBounds

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.ui.theme.alertHeight
import com.quasanor.composed.ui.theme.alertWidth

/**
 * Background image drawn behind the game's dialogs and popups; null leaves them transparent.
 */
val bgImg: Drawable? by lazy { ContextCompat.getDrawable(GameApplication.instance, R.drawable.bg_dialog) }

/**
 * Confirmation dialog shown while dialogState is true. Dismissing clears dialogState; confirming
 * only calls onConfirmed, which closes the dialog itself.
 */
@Composable
fun GameAlertDialog(
    dialogState: MutableState<Boolean>,
    title: String,
    content: String,
    onConfirmed: () -> Unit
) {
    // When the flag is false, nothing is composed, so the dialog disappears on the next
    // recomposition after the flag is cleared.
    if (dialogState.value) {
        // Dismissing by tapping outside or pressing back clears only the flag. onConfirmed is not
        // called in that case.
        AlertDialog(
            onDismissRequest = {
                dialogState.value = false
            },
            confirmButton = {
                GameButton(onClick = onConfirmed, text = GameApplication.instance.getString(R.string.dialog_confirm))
            },
            modifier = Modifier
                .size(width = alertWidth, height = alertHeight)
                .drawBehind {
                    // bgImg is one drawable shared by every dialog and popup. Its bounds are reset
                    // to this dialog's size on every draw, because another caller may have left
                    // different bounds.
                    bgImg?.updateBounds(0, 0, size.width.toInt(), size.height.toInt())
                    // Draws through the native canvas, because the image is a framework Drawable.
                    // The transparent background color below lets it show.
                    bgImg?.draw(drawContext.canvas.nativeCanvas)
                },
            title = {
                Text(title, style = MaterialTheme.typography.h1)
            },
            text = {
                Text(content, style = MaterialTheme.typography.body1)
            },
            backgroundColor = Color.Transparent,
        )
    }
}
