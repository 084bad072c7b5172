/*
 * Composable lambdas are kept as properties of nested objects, grouped by the screen that uses
 * them. Each lambda is created once, when its object is initialized, so every caller passes the
 * same instance as a slot. The damage-detail dialog uses the title this way. The title reads its
 * string through the application instance, while the close icon resolves its drawable and
 * description through Compose resources.
 */
package com.quasanor.composed.screen.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.ui.theme.imageLarge

/**
 * 可组合对象单例
 */
object ComposableSingletons {

    /**
     * 窗口(表单弹窗)中使用的可组合对象单例
     */
    object GameDamageDetailAlertDialog {

        /**
         * 伤害详情标题
         */
        val damageDetailTitle : @Composable () -> Unit = {
            Text(GameApplication.instance.getString(R.string.damage_detail), style = MaterialTheme.typography.body1)
        }
    }

    /**
     * 弹窗(类似 alert)中使用的可组合对象单例
     */
    object Popup {

        /**
         * 关闭图标
         */
        val closeIcon: @Composable BoxScope.() -> Unit = @Composable {
            // The BoxScope receiver means this lambda can only be invoked inside a Box's content.
            // Modifier.size(imageLarge) makes a square, and FillBounds stretches the drawable to
            // it without keeping its aspect ratio.
            Image(
                painter = painterResource(id = R.drawable.icon_close),
                contentDescription = stringResource(id = R.string.close),
                modifier = Modifier.size(imageLarge),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
