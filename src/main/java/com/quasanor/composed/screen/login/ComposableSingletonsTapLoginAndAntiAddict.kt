/*
 * Provides yellow, body1-styled text labels for the login and anti-addiction rows, as RowScope
 * lambdas created once and reused wherever those slots are filled.
 */
package com.quasanor.composed.screen.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

/**
 * Object holding default implementations for the composable lambdas in [TapLoginAndAntiAddict].
 */
internal object ComposableSingletonsTapLoginAndAntiAddict {

  /**
   * Text is read through GameApplication.instance rather than stringResource, so the lookup uses
   * the application's resources on every composition.
   */
  val tapLoginLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = GameApplication.instance.getString(R.string.taptap_login),
      color = Color.Yellow,
      style = MaterialTheme.typography.body1
    )
  }

  /**
   * Same styling as tapLoginLabel; only the string resource differs.
   */
  val antiAddictionLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = GameApplication.instance.getString(R.string.anti_addiction),
      color = Color.Yellow,
      style = MaterialTheme.typography.body1
    )
  }
}
