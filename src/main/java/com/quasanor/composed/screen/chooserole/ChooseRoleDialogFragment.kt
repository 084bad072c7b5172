package com.quasanor.composed.screen.chooserole

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.statemachine.Event
import com.quasanor.composed.util.gotoForgetRace

/**
 * Race shop: buys a race from Repository.races with badges, then the director goes on to the skill
 * shop. At the race limit a race opens the forget dialog over this one.
 */
class ChooseRoleDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Closing only through the layout, so the director always hears of the choice.
        isCancelable = false
        return gameDialogView {
            ChooseRaceLayout(title = stringResource(R.string.choose_race_dialog)) { race ->
                onRaceClick(race)
            }
        }
    }

    private fun onRaceClick(race: Race?) {
        val player = Repository.player.value
        when {
            // A player with no race yet must take one: the first race is free.
            race == null -> if (player.hasChosenRace()) goOn()
            player.hasChosenRace() && !player.ableToAddRace(race) -> gotoForgetRace()
            player.canChooseRace(race) -> {
                // The first race is free (Role.canChooseRace), later ones cost badges of their type.
                if (player.hasChosenRace()) {
                    player.consumeBadge(race, Repository.getChooseRaceNeedBadge(race))
                }
                player.addRace(race)
                player.handleAfterChooseRace()
                Repository.addInfo(BattleInfo(race.raceName, doer = player, race = race, type = BattleInfoType.ChooseRace))
                Repository.player.value = player.copy(updateId = player.updateId + 1)
                goOn()
            }
        }
    }

    /**
     * The skill offer follows the races held, so it is made again before the skill shop opens.
     */
    private fun goOn() {
        dismiss()
        Repository.genSkills()
        Repository.director.value.transition(Event.OnLearnSkill)
    }
}
