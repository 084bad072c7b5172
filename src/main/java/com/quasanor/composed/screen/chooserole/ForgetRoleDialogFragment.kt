/*
 * The forget layout reports either a chosen race or null. A race is removed from the player's
 * raceList in place and logged. The player is then published again as a copy with updateId one
 * higher, so observers see a changed value. In both cases the dialog closes.
 */
package com.quasanor.composed.screen.chooserole

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.gameDialogView

/**
 * Drops one of the player's races, so the race shop below can add another.
 */
class ForgetRoleDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            ForgetRaceLayout(Repository.player) { race ->
                if (race != null) {
                    val player = Repository.player.value
                    // The list is changed in place, so the copy below shares it; the raised
                    // updateId is what makes the new player differ.
                    player.raceList.remove(race)
                    Repository.addInfo(GameApplication.instance.getString(R.string.forget_race_info, race.raceName), BattleInfoType.ForgetRace)
                    Repository.player.value = player.copy(updateId = player.updateId + 1)
                }
                // Null closes the dialog without changing anything.
                dismiss()
            }
        }
    }
}
