/*
 * Shows the endless-mode coin shop as a dialog fragment. It matches DeathCoinFragment except for
 * the "endless_death_coin" key, its own strings and three upgrades, with no badge entry. Closing
 * the shop dismisses the fragment.
 */
package com.quasanor.composed.screen.coin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.screen.common.gameDialogView

/**
 * Endless cubes buy the permanent upgrades of the endless game (EndlessGameMode.getInitRole).
 */
class EndlessDeathCoinFragment : DialogFragment() {

    /**
     * The inflater, container and saved state are not used. The view is rebuilt on each creation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // The upgrade keys carry an "endless" prefix, so their stored levels are kept apart
            // from those of the normal shop.
            CoinShopLayout(
                title = stringResource(R.string.endless_death_coin_title),
                coinKey = "endless_death_coin",
                coinName = stringResource(R.string.endless_death_coin),
                upgrades = listOf(
                    CoinUpgrade("increase_endless_attack", R.drawable.icon_attack, 2),
                    CoinUpgrade("increase_endless_defense", R.drawable.icon_defense, 2),
                    CoinUpgrade("increase_endless_hp", R.drawable.icon_hp, 40),
                ),
                onClose = { dismiss() }
            )
        }
    }
}
