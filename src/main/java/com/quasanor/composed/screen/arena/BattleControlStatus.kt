/*
 * Shows a role's five control effects as a row of icons with one-line labels, coloured by whether
 * the effect is active, resisted or absent. ControlBuffLayout reads each pair of flags from the
 * Role and passes them, with a drawable and a localized label, to SingleControlState. The tint
 * colours are looked up through GameApplication.instance, so that instance must exist before these
 * composables run.
 */
package com.quasanor.composed.screen.arena

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.ui.theme.imageSmall

// 控制 SingleControlState 显示的个数和顺序
@Composable
fun ControlBuffLayout(role: Role) {

    // All five indicators are always drawn, whatever their state; the order of the calls below is
    // their order from left to right, centred in the row.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {

        // 眩晕
        SingleControlState(
            role.isDizzy,
            role.isDizzyImmune,
            R.drawable.icon_dizzy,
            stringResource(id = R.string.dizzy))

        // 沉默
        SingleControlState(
            role.isSilenced,
            role.isSilencedImmune,
            R.drawable.icon_silence,
            stringResource(id = R.string.silence))

        // 冰冻
        SingleControlState(
            role.isFrozen,
            role.isFrozenImmune,
            R.drawable.icon_frozen,
            stringResource(id = R.string.frozen))

        // 狂暴
        SingleControlState(
            role.isRage,
            role.isRageImmune,
            R.drawable.icon_rage,
            stringResource(id = R.string.rage))

        // 禁止治疗
        SingleControlState(
            role.isHealForbidden,
            role.isHealForbiddenImmune,
            R.drawable.icon_heal_forbidden,
            stringResource(id = R.string.forbid_heal))
    }
}

// 当控制、免疫效果存在时修改图标颜色
@Composable
fun SingleControlState(control: Boolean, controlImmune: Boolean, icon: Int, text: String) {

    // Each indicator stacks its icon above its label, with both centred horizontally.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Control is checked before immunity, so a role with both flags set (control=true,
        // controlImmune=true) gets the red tint. SrcAtop paints the colour only where the icon is
        // already drawn, which keeps the icon's shape.
        Image(
            painter = painterResource(icon),
            contentDescription = "",
            modifier = Modifier
                .size(imageSmall),
            contentScale = ContentScale.FillBounds,
            colorFilter = if (control) {
                // 当有 控制效果 时，设置红色
                ColorFilter.tint(color = Color(ContextCompat.getColor(GameApplication.instance, R.color.red_80)),BlendMode.SrcAtop)
            } else if (controlImmune) {
                // 当有 免疫效果 时，设置蓝色
                ColorFilter.tint(color = Color(ContextCompat.getColor(GameApplication.instance, R.color.cyan_80)),BlendMode.SrcAtop)
            } else {
                // 没有效果时，不着色
                null
            }
        )
        // A one-line limit keeps each label to a single row, cutting off any longer translated
        // label instead of letting it wrap.
        Text(
            text = text,
            maxLines = 1,
            style = MaterialTheme.typography.h5
        )
    }
}
