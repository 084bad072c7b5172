/*
 * Shows the app's version as white h1 text formatted through a string resource, getting it from
 * the application instance rather than from a composition context.
 */
package com.quasanor.composed.screen.common

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.util.getVersion

@Composable
fun VersionTag(modifier: Modifier) {
    // When getVersion returns null, no Text is emitted, so the caller's modifier is never applied
    // and the label takes no space.
    getVersion(GameApplication.instance)?.let {
        Text(
            text = stringResource(R.string.version_tag, it),
            modifier = modifier,
            color = Color.White,
            style = MaterialTheme.typography.h1
        )
    }
}
