package com.quasanor.composed.screen.common

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.ui.theme.ComposedTheme
import com.quasanor.composed.ui.theme.CreateTypography

/**
 * The view of a game dialog: the content composed in the game's typography and theme.
 */
fun DialogFragment.gameDialogView(content: @Composable () -> Unit): View =
    ComposeView(requireContext()).apply {
        setContent {
            CreateTypography()
            ComposedTheme(content = content)
        }
    }
