/*
 * Composes the shared menu by placing the debug menu at full available width.
 */
package com.quasanor.composed.screen.login

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun CommonMenu(){
  GetDebugMenuIfAbsent(Modifier.fillMaxWidth())
}
