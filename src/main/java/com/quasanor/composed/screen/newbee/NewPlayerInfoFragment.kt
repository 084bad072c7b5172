/*
 * Shows one non-cancelable popup with the guide text, so the popup's close action is the only way
 * out.
 */
package com.quasanor.composed.screen.newbee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.KEY_NEW_PLAYER_INFO
import com.quasanor.composed.sp.setIntValueByKey
import kotlinx.coroutines.launch

/**
 * The new-player guide. Closing it marks the guide as seen, which lets the director go on to the
 * race shop.
 */
class NewPlayerInfoFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        return gameDialogView {
            // Dismisses first, then writes the flag in the application scope. The write is
            // therefore not tied to this fragment's lifecycle and finishes even after the dialog
            // is gone.
            GamePopup(title = stringResource(R.string.new_player_info_title), onClose = {
                dismiss()
                GameApplication.applicationScope.launch { setIntValueByKey(KEY_NEW_PLAYER_INFO, 1) }
            }) {
                Text(text = stringResource(R.string.new_player_info_text), style = MaterialTheme.typography.body1)
            }
        }
    }
}
