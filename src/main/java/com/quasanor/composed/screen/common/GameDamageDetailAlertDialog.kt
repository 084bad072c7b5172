/*
 * A battle's damage details are shown in an alert dialog while dialogState is true, and nothing is
 * shown otherwise. The caller owns both states: it sets dialogState to open the dialog, and the
 * dialog's buttons only set it back to false. The body text reads battleInfo's damageData with a
 * non-null assertion, so damageData must be set before dialogState becomes true.
 */
package com.quasanor.composed.screen.common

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
import androidx.core.graphics.drawable.updateBounds

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.ui.theme.detailHeight
import com.quasanor.composed.ui.theme.detailWidth

/**
 * 获得伤害信息详情表单
 */
@Composable
fun GameDamageDetailAlertDialog(dialogState: MutableState<Boolean>, battleInfo: MutableState<BattleInfo>) {
    /* 弹窗是否显示 */
    if (dialogState.value) {
        // The fixed detailWidth by detailHeight size gives the drawBehind block a known area to
        // paint into.
        val bgModifier = Modifier
            .size(width = detailWidth, height = detailHeight)
            .drawBehind {
                // The bounds are reset on every draw to the current size in pixels, truncated
                // toward zero (300.7 px becomes 300), so the image spans the dialog.
                bgImg?.updateBounds(0, 0, size.width.toInt(), size.height.toInt())
                // Drawing behind the content puts bgImg under the title, text and button; when
                // bgImg is null, nothing is drawn.
                bgImg?.draw(drawContext.canvas.nativeCanvas)
            }
        // A transparent backgroundColor stops the dialog surface from covering the drawn image.
        // Dismissing and confirming both just clear dialogState, which hides the dialog on the
        // next composition.
        AlertDialog(
            onDismissRequest = {
                dialogState.value = false
            },
            confirmButton = {
                GameButton(onClick = {
                    dialogState.value = false
                }, text = GameApplication.instance.getString(R.string.dialog_confirm))
            },
            modifier = bgModifier,
            title = ComposableSingletons.GameDamageDetailAlertDialog.damageDetailTitle,
            text = {
                Text(battleInfo.value.damageData!!.damageInfo, style = MaterialTheme.typography.body1)
            },
            /* 透明背景 */
            backgroundColor = Color.Transparent,
        )
    }
}
