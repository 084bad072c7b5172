/*
 * Builds the arena info dialog as Compose content inside a DialogFragment. It draws on three
 * sources: the current game mode from Repository (read only when it is a JJCGameMode), a stored
 * ticket count collected as state, and awards computed once per mode in produceState. While the
 * awards are still null, the record text shows only the wins and losses. The first enemy, if any,
 * gets a detail button.
 */
package com.quasanor.composed.screen.jjc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.ui.theme.paddingSmall

/**
 * Arena record: wins and losses with the awards they earn so far, the trial coins held, and the
 * opponent's detail button.
 */
class JJCInfoFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // as? gives null for any other mode. That hides the record text below, but the ticket
            // line and the enemy button still show.
            val gameMode = Repository.gameMode.value as? JJCGameMode
            // collectAsState(0) shows 0 until the flow emits its first value, whatever count is
            // stored.
            val ticketCount by getIntFlowByKey("jjc_ticket_v3", 5).collectAsState(0)
            // (tickets, death coins, holy fragments) for the current record, as the game
            // over would pay them.
            val awards by produceState<Triple<Int, Int, Int>?>(null, gameMode) {
                // Keyed on gameMode, so the awards are recomputed only when the mode object
                // changes, not when winCount changes while the dialog is open. A null mode leaves
                // the value null.
                value = gameMode?.getAwards(gameMode.director.winCount, false)
            }
            GamePopup(title = stringResource(R.string.jjc_info), onClose = { dismiss() }) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(paddingSmall),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (gameMode != null) {
                        val win = gameMode.director.winCount
                        val fail = gameMode.director.failedCount
                        Text(
                            text = awards?.let { (ticket, deathCoin, holyFragment) ->
                                if (deathCoin > 0) {
                                    stringResource(R.string.jjc_awards, win, fail, deathCoin, ticket, holyFragment)
                                } else {
                                    stringResource(R.string.jjc_no_awards, win, fail)
                                }
                            } ?: stringResource(R.string.jjc_result, win, fail),
                            style = MaterialTheme.typography.h2
                        )
                    }
                    Text(
                        text = stringResource(R.string.jjc_ticket) + ticketCount,
                        style = MaterialTheme.typography.h3
                    )
                    Repository.enemies.value.firstOrNull()?.let { EnemyTextButton(it) }
                }
            }
        }
    }
}
