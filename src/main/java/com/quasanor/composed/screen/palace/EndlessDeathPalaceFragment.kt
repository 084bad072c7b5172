/*
 * Lists the stored endless death records in a popup. It reuses DeathRoleItem without an extra
 * slot, so each row offers only its details.
 */
package com.quasanor.composed.screen.palace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.KEY_ENDLESS_DEATH_ROLE
import com.quasanor.composed.sp.getDeathRoleListFlowByKey

/**
 * The runs of the endless game that ended, with their details.
 */
class EndlessDeathPalaceFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // Starts from an empty list until the store's flow emits, and recomposes whenever the
            // stored list changes. Records appear in stored order, unlike on the rank screen,
            // which sorts them.
            val records by getDeathRoleListFlowByKey(KEY_ENDLESS_DEATH_ROLE).collectAsState(emptyList())
            GamePopup(title = stringResource(R.string.endless_death_palace_title), onClose = { dismiss() }) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // Without keys, the rows are identified by their position in the list.
                    items(records) { record -> DeathRoleItem(record) }
                }
            }
        }
    }
}
