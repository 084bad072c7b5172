/*
 * Shows the death-coin shop as a dialog fragment. The fragment wraps CoinShopLayout in the game's
 * dialog view and gives it a title, the "death_coin" balance key, a coin name and four upgrades.
 * It keeps no state of its own, and the shop's onClose dismisses it.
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
 * Death coins bought permanent upgrades for the normal game: attack, defense and hp of the first
 * race (Role.handleAfterChooseRace) and the starting badges (NormalGameMode.getInitRole).
 */
class DeathCoinFragment : DialogFragment() {

    /**
     * The inflater, container and saved state are not used. A new Compose view is built each time
     * the fragment creates its view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // The strings are resolved inside composition. The badge upgrade is the only entry
            // passed null in place of a drawable.
            CoinShopLayout(
                title = stringResource(R.string.use_death_coin),
                coinKey = "death_coin",
                coinName = stringResource(R.string.death_coin),
                upgrades = listOf(
                    CoinUpgrade("increase_attack", R.drawable.icon_attack, 2),
                    CoinUpgrade("increase_defense", R.drawable.icon_defense, 2),
                    CoinUpgrade("increase_hp", R.drawable.icon_hp, 40),
                    CoinUpgrade("increase_badge", null, 2),
                ),
                onClose = { dismiss() }
            )
        }
    }
}
