/*
 * Four debug-menu composables, each taking an optional modifier that defaults to the plain
 * Modifier; none of their bodies emits any UI.
 */
package com.quasanor.composed.screen.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun GetDebugMenuIfAbsent(modifier: Modifier = Modifier){
}

@Composable
fun GetDebugSkillMenuIfAbsent(modifier: Modifier = Modifier){
}

@Composable
fun GetDebugDungeonMenuIfAbsent(modifier: Modifier = Modifier){
}

@Composable
fun GetDebugSkillDescMenuIfAbsent(modifier: Modifier = Modifier){
}
