/*
 * Composable that takes a modifier, a GameSdkProcessor and the host FragmentActivity; its body
 * emits no UI.
 */
package com.quasanor.composed.screen.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity

@Composable
fun TapLoginAndAntiAddictStatusInfo(modifier: Modifier, sdkProcessor: GameSdkProcessor, activity: FragmentActivity) {
}
