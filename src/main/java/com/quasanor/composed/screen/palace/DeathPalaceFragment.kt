package com.quasanor.composed.screen.palace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.quasanor.composed.R
import com.quasanor.composed.model.mode.EndlessGameMode
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.KEY_DEATH_ROLE
import com.quasanor.composed.sp.currentIndex
import com.quasanor.composed.sp.deathRoleList
import com.quasanor.composed.sp.getDeathRoleListFlowByKey
import kotlinx.coroutines.launch

/**
 * The heroes of the normal game that died: their details, and from each the endless challenge,
 * which goes on from the hero's last endless save.
 */
class DeathPalaceFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            val records by getDeathRoleListFlowByKey(KEY_DEATH_ROLE).collectAsState(emptyList())
            GamePopup(title = stringResource(R.string.death_palace_title), onClose = { dismiss() }) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    itemsIndexed(records) { index, record ->
                        DeathRoleItem(record) {
                            GameButton(text = stringResource(R.string.endless_challenge)) {
                                startEndless(records, index)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The endless saves write into the record at currentIndex; the run plays on a copy, so the
     * record keeps the hero as it died. A hero without an endless save starts through the
     * director's start (the endless skill shop first) with the endless upgrades and no relive point
     * of the normal game; a saved one resumes at its endless progress.
     */
    private fun startEndless(records: List<DeathRole>, index: Int) {
        val activity = requireActivity()
        val record = records[index]
        deathRoleList = records
        currentIndex = index
        dismiss()
        Repository.setGameMode(EndlessGameMode())
        activity.lifecycleScope.launch {
            if (record.endlessSavedRole.raceList.isEmpty()) {
                Repository.director.value.initGame(activity) {
                    Repository.gameMode.value.getInitRole(record.role.double().copy(reliveProgress = null))
                }
            } else {
                Repository.director.value.loadGame(activity, { record.endlessSavedRole.double() }, record.endlessProgress)
            }
        }
    }
}
