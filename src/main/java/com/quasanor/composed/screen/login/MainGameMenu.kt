package com.quasanor.composed.screen.login

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

/**
 * Names of the difficulties 0, 1 and 2, indexed by the stored difficulty.
 */
val difficultyName: List<String>
    get() = listOf(
        GameApplication.instance.getString(R.string.difficulty_0),
        GameApplication.instance.getString(R.string.difficulty_1),
        GameApplication.instance.getString(R.string.difficulty_2)
    )

/**
 * The login screen's main menu: the normal mode menu over the whole screen.
 */
@Composable
fun MainGameMenu(activity: FragmentActivity) {
    NormalModeMenu(modifier = Modifier.fillMaxSize(), activity = activity)
}
