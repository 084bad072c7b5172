package com.quasanor.composed.screen.benefit

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R

/**
 * Object holding default implementations for the composable lambdas in [BenefitFragment].
 */
internal object ComposableSingletonsBenefitFragment {

  val useCodeHint: @Composable () -> Unit = {
    Text(text = stringResource(R.string.use_code_hint))
  }
}
