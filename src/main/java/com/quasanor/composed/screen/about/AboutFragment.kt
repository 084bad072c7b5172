/*
 * Shows the about popup as a dialog. gameDialogView supplies the Compose content as the fragment's
 * view, GamePopup frames it with the app name as its title, and a centred column stacks the
 * game-name image, the about text and the version tag. The only action is closing.
 */
package com.quasanor.composed.screen.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.VersionTag
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.ui.theme.paddingMedium

/**
 * About the game: its name, a line on what it is, and the version.
 */
class AboutFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // The popup's close action dismisses the fragment, and nothing else is saved or
            // changed.
            GamePopup(title = stringResource(R.string.app_name), onClose = { dismiss() }) {
                // spacedBy puts paddingMedium between the three items, and the full width lets
                // them centre across the popup.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(paddingMedium),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The app name doubles as the image's content description, so the name image
                    // reads as the title.
                    Image(painter = painterResource(R.drawable.icon_game_name), contentDescription = stringResource(R.string.app_name))
                    Text(text = stringResource(R.string.about_text), style = MaterialTheme.typography.body1)
                    VersionTag(modifier = Modifier)
                }
            }
        }
    }
}
